/*
 * Implements JCryptoLib in software on BouncyCastle's post-quantum classes: XMSS and Dilithium for
 * signatures, Kyber for encryption. Keys cross the interface in encoded form, X.509
 * SubjectPublicKeyInfo for public keys and PKCS#8 for private keys, and are parsed anew on each
 * call, so the algorithm name only labels keys and error messages. Kyber encryption is hybrid: a
 * fresh KEM secret, cut to the requested AES key length, encrypts the data in AES-GCM with a
 * random 12-byte nonce. Signing with an XMSS key rewrites the caller's key object, so callers must
 * keep the updated key after each signature.
 */
package cn.com.talvevo.cryptolib;

import cn.com.talvevo.exception.PKIToolException;
import cn.com.talvevo.pkitool.crypto.params.KeyParameter;
import cn.com.talvevo.pkitool.crypto.params.ParametersWithLength;
import cn.com.talvevo.pkitool.pqc.crypto.crystals.dilithium.DilithiumKeyGenerationParameters;
import cn.com.talvevo.pkitool.pqc.crypto.crystals.kyber.KyberKeyGenerationParameters;
import cn.com.talvevo.pkitool.pqc.crypto.xmss.XMSSKeyGenerationParameters;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.SecretWithEncapsulation;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumKeyPairGenerator;
import org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumPublicKeyParameters;
import org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumSigner;
import org.bouncycastle.pqc.crypto.crystals.kyber.KyberKEMExtractor;
import org.bouncycastle.pqc.crypto.crystals.kyber.KyberKEMGenerator;
import org.bouncycastle.pqc.crypto.crystals.kyber.KyberKeyPairGenerator;
import org.bouncycastle.pqc.crypto.crystals.kyber.KyberPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.util.PrivateKeyFactory;
import org.bouncycastle.pqc.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.pqc.crypto.util.PublicKeyFactory;
import org.bouncycastle.pqc.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.pqc.crypto.xmss.XMSSKeyPairGenerator;
import org.bouncycastle.pqc.crypto.xmss.XMSSParameters;
import org.bouncycastle.pqc.crypto.xmss.XMSSPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.xmss.XMSSPublicKeyParameters;
import org.bouncycastle.pqc.crypto.xmss.XMSSSigner;

/**
 * 软件后量子密码库 over BouncyCastle's lightweight PQC classes: XMSS (SHA-256, SHA-512,
 * SHAKE128, SHAKE256 tree digests) and CRYSTALS-Dilithium signatures, and CRYSTALS-Kyber
 * encryption. Kyber encryption encapsulates a shared secret to the public key and encrypts the
 * data under it with AES-GCM; the result is encapsulation || 12-byte nonce || AES-GCM output.
 * BouncyCastle has no XMSS over SM3, so XMSS-SM3 is refused.
 */
public class JSoftPQCCryptoLib implements JCryptoLib {

	/**
	 * encrypt and decrypt both use this length to place and find the nonce right after the
	 * encapsulation.
	 */
	private static final int NONCE_LEN = 12;

	public KeyPair generateKeyPair(String algorithm, Object keyGenParams) throws PKIToolException {
		AsymmetricCipherKeyPair kp;
		try {
			// The generator is chosen by the parameter object's class, not by the algorithm
			// string; the project parameter types are copied into BouncyCastle's own.
			if (keyGenParams instanceof XMSSKeyGenerationParameters) {
				XMSSKeyGenerationParameters p = (XMSSKeyGenerationParameters) keyGenParams;
				XMSSKeyPairGenerator g = new XMSSKeyPairGenerator();
				// Height and tree digest come from the project parameters; an unsupported digest
				// name throws from xmssDigest before any key work.
				g.init(new org.bouncycastle.pqc.crypto.xmss.XMSSKeyGenerationParameters(new XMSSParameters(
						p.getParameters().getHeight(), xmssDigest(p.getParameters().getTreeDigest())), random(p.getRandom())));
				kp = g.generateKeyPair();
			} else if (keyGenParams instanceof DilithiumKeyGenerationParameters) {
				DilithiumKeyGenerationParameters p = (DilithiumKeyGenerationParameters) keyGenParams;
				// Without a parameter set the branch stops with its own message rather than a
				// generic wrapped error.
				if (p.getParameters() == null)
					throw new PKIToolException("Dilithium parameters are empty");
				DilithiumKeyPairGenerator g = new DilithiumKeyPairGenerator();
				g.init(new org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumKeyGenerationParameters(
						random(p.getRandom()), p.getParameters().getParameters()));
				kp = g.generateKeyPair();
			} else if (keyGenParams instanceof KyberKeyGenerationParameters) {
				KyberKeyGenerationParameters p = (KyberKeyGenerationParameters) keyGenParams;
				if (p.getParameters() == null)
					throw new PKIToolException("Kyber parameters are empty");
				KyberKeyPairGenerator g = new KyberKeyPairGenerator();
				g.init(new org.bouncycastle.pqc.crypto.crystals.kyber.KyberKeyGenerationParameters(
						random(p.getRandom()), p.getParameters().getParameters()));
				kp = g.generateKeyPair();
			} else {
				throw new PKIToolException("unsupported key generation parameters for " + algorithm);
			}
			// Both halves become EncodedKey with the same algorithm label, so the KeyPair carries
			// encodings, not BouncyCastle parameter objects.
			return new KeyPair(
					new EncodedKey(algorithm, SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(kp.getPublic()).getEncoded()),
					new EncodedKey(algorithm, PrivateKeyInfoFactory.createPrivateKeyInfo(kp.getPrivate()).getEncoded()));
		} catch (PKIToolException e) {
			// Own exceptions are rethrown unchanged so their messages are not wrapped again;
			// anything else, e.g. a runtime error from BouncyCastle, becomes a key generation
			// failure.
			throw e;
		} catch (Exception e) {
			throw new PKIToolException(algorithm + " key generation failed", e);
		}
	}

	public byte[] sign(String algorithm, KeyParameter key, byte[] data) throws PKIToolException {
		// Parsing happens outside the try, so a bad encoding reports "bad private key" rather than
		// a sign failure.
		AsymmetricKeyParameter priv = privateKey(key);
		try {
			if (priv instanceof XMSSPrivateKeyParameters) {
				XMSSSigner signer = new XMSSSigner();
				signer.init(true, priv);
				byte[] sig = signer.generateSignature(data);
				// XMSS私钥有状态, 签名后写回更新的私钥
				key.setKey(PrivateKeyInfoFactory.createPrivateKeyInfo(signer.getUpdatedPrivateKey()).getEncoded());
				return sig;
			}
			if (priv instanceof DilithiumPrivateKeyParameters) {
				DilithiumSigner signer = new DilithiumSigner();
				signer.init(true, priv);
				return signer.generateSignature(data);
			}
		} catch (Exception e) {
			throw new PKIToolException(algorithm + " sign failed", e);
		}
		// Reached when the key parses but is neither XMSS nor Dilithium, e.g. a Kyber private key.
		throw new PKIToolException(algorithm + " sign: unsupported private key");
	}

	public boolean verifySign(String algorithm, KeyParameter key, byte[] data, byte[] sign) throws PKIToolException {
		AsymmetricKeyParameter pub = publicKey(key);
		try {
			if (pub instanceof XMSSPublicKeyParameters) {
				XMSSSigner signer = new XMSSSigner();
				signer.init(false, pub);
				return signer.verifySignature(data, sign);
			}
			if (pub instanceof DilithiumPublicKeyParameters) {
				DilithiumSigner signer = new DilithiumSigner();
				signer.init(false, pub);
				return signer.verifySignature(data, sign);
			}
		} catch (Exception e) {
			throw new PKIToolException(algorithm + " verify failed", e);
		}
		throw new PKIToolException(algorithm + " verify: unsupported public key");
	}

	public byte[] encrypt(String algorithm, ParametersWithLength key, byte[] data) throws PKIToolException {
		AsymmetricKeyParameter pub = publicKey(key.getParameters());
		try {
			// A new encapsulation per call gives a fresh shared secret; a public key that is not
			// Kyber makes the generator throw, reported as an encrypt failure.
			SecretWithEncapsulation sw = new KyberKEMGenerator(new SecureRandom()).generateEncapsulated(pub);
			byte[] enc = sw.getEncapsulation();
			byte[] nonce = new byte[NONCE_LEN];
			new SecureRandom().nextBytes(nonce);
			byte[] ct = gcm(true, secret(sw.getSecret(), key.getLength()), nonce, data, 0, data.length);
			// Layout worked through for Kyber768: a 1088-byte encapsulation, the 12-byte nonce
			// and, for 100 bytes of data, 116 bytes of GCM output (data plus 16-byte tag) give
			// 1216 bytes.
			byte[] out = new byte[enc.length + NONCE_LEN + ct.length];
			System.arraycopy(enc, 0, out, 0, enc.length);
			System.arraycopy(nonce, 0, out, enc.length, NONCE_LEN);
			System.arraycopy(ct, 0, out, enc.length + NONCE_LEN, ct.length);
			return out;
		} catch (Exception e) {
			throw new PKIToolException(algorithm + " encrypt failed", e);
		}
	}

	public byte[] decrypt(String algorithm, ParametersWithLength key, byte[] data) throws PKIToolException {
		AsymmetricKeyParameter priv = privateKey(key.getParameters());
		if (!(priv instanceof KyberPrivateKeyParameters))
			throw new PKIToolException(algorithm + " decrypt: unsupported private key");
		try {
			KyberKEMExtractor ex = new KyberKEMExtractor((KyberPrivateKeyParameters) priv);
			int encLen = ex.getEncapsulationLength();
			// This only makes sure the encapsulation and nonce are present; input too short to
			// hold the 16-byte tag fails later in GCM and is reported as a decrypt failure.
			if (data.length < encLen + NONCE_LEN)
				throw new PKIToolException(algorithm + " decrypt: data too short");
			byte[] enc = new byte[encLen];
			System.arraycopy(data, 0, enc, 0, encLen);
			byte[] nonce = new byte[NONCE_LEN];
			System.arraycopy(data, encLen, nonce, 0, NONCE_LEN);
			// Everything after the encapsulation and nonce is the GCM ciphertext with its tag; a
			// wrong key or altered data fails the tag check in doFinal.
			return gcm(false, secret(ex.extractSecret(enc), key.getLength()), nonce, data, encLen + NONCE_LEN,
					data.length - encLen - NONCE_LEN);
		} catch (PKIToolException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIToolException(algorithm + " decrypt failed", e);
		}
	}

	private static byte[] gcm(boolean encrypt, byte[] key, byte[] nonce, byte[] in, int off, int len) throws Exception {
		GCMBlockCipher c = new GCMBlockCipher(new AESEngine());
		// A 128-bit tag is used in both directions, matching the 16 extra bytes in encrypt's
		// output.
		c.init(encrypt, new AEADParameters(new org.bouncycastle.crypto.params.KeyParameter(key), 128, nonce));
		// getOutputSize is an upper bound when decrypting, so the buffer is trimmed to the bytes
		// actually produced.
		byte[] out = new byte[c.getOutputSize(len)];
		int n = c.processBytes(in, off, len, out, 0);
		n += c.doFinal(out, n);
		if (n == out.length)
			return out;
		byte[] r = new byte[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	private static byte[] secret(byte[] secret, int length) throws PKIToolException {
		// Only AES key sizes are accepted; the shared secret is cut to its first length bytes,
		// e.g. 16 gives an AES-128 key from the start of the 32-byte Kyber secret.
		if (length != 16 && length != 24 && length != 32)
			throw new PKIToolException("bad shared key length " + length);
		byte[] r = new byte[length];
		System.arraycopy(secret, 0, r, 0, length);
		return r;
	}

	private static AsymmetricKeyParameter privateKey(KeyParameter key) throws PKIToolException {
		try {
			return PrivateKeyFactory.createKey(key.getKey());
		} catch (Exception e) {
			throw new PKIToolException("bad private key", e);
		}
	}

	private static AsymmetricKeyParameter publicKey(KeyParameter key) throws PKIToolException {
		try {
			return PublicKeyFactory.createKey(key.getKey());
		} catch (Exception e) {
			throw new PKIToolException("bad public key", e);
		}
	}

	private static ASN1ObjectIdentifier xmssDigest(String name) throws PKIToolException {
		// SHA-2 names are accepted with or without the hyphen, SHAKE names in one form only; any
		// other name, SM3 included, is refused.
		if ("SHA-256".equals(name) || "SHA256".equals(name))
			return NISTObjectIdentifiers.id_sha256;
		if ("SHA-512".equals(name) || "SHA512".equals(name))
			return NISTObjectIdentifiers.id_sha512;
		if ("SHAKE128".equals(name))
			return NISTObjectIdentifiers.id_shake128;
		if ("SHAKE256".equals(name))
			return NISTObjectIdentifiers.id_shake256;
		throw new PKIToolException("XMSS tree digest " + name + " is not supported");
	}

	private static SecureRandom random(SecureRandom r) {
		// A null random in the parameters means a new SecureRandom is used.
		return r == null ? new SecureRandom() : r;
	}

	/**
	 * 编码形式的密钥(X.509公钥或PKCS#8私钥)
	 */
	private static class EncodedKey implements PublicKey, PrivateKey {

		private static final long serialVersionUID = 1L;

		private final String algorithm;

		private final byte[] encoded;

		/**
		 * One class serves as both PublicKey and PrivateKey, so it holds either encoding; which
		 * one depends only on where generateKeyPair put it.
		 */
		EncodedKey(String algorithm, byte[] encoded) {
			this.algorithm = algorithm;
			this.encoded = encoded;
		}

		public String getAlgorithm() {
			return algorithm;
		}

		public String getFormat() {
			return null;
		}

		public byte[] getEncoded() {
			// A clone is handed out so callers cannot change the stored encoding.
			return encoded.clone();
		}
	}
}
