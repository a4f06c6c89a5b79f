/*
 * Every public operation goes through call, which resets the error code and runs the operation
 * under the instance lock. call maps a failed verification, an unsupported algorithm or any other
 * exception to the three error codes. Outputs land in the caller's HandleResult rather than being
 * returned. A multi-part cipher needs Init, which gives the handle, then Update calls, then Final,
 * which drops the session. After closeInstance every call reports UNKNOWN_ERROR.
 */
package cn.com.talvevo.platform.pki;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

/**
 * STAND-IN for the GM/T 0018 SDF crypto device (the native library JSDFLib loads from
 * SDFLibraryPath/SDFConfigFile). This machine has no such device: this is an in-memory device
 * doing its operations with BouncyCastle. Internal key pairs (SM2, RSA) and internal symmetric
 * keys are created at first use of an index and live until closeInstance; multi-part cipher
 * sessions are kept by handle.
 * Formats: SM2 public keys are the point 04||X||Y, SM2 private keys the scalar d (32 bytes) or the
 * soft library's SEQUENCE {1, d, X||Y}; SM2 ciphertext is SEQUENCE {INTEGER x, INTEGER y,
 * OCTET STRING C3, OCTET STRING C2}; SM2 signatures are DER SEQUENCE {r, s}; RSA keys are PKCS#1
 * when generated, X.509/PKCS#8 accepted; symmetric algorithms are named by JCE transformations.
 * Results carry GM/T 0018 error codes.
 */
public class PKIToolkits {

	/** SDR_UNKNOWERR */
	static final int UNKNOWN_ERROR = 0x01000001;

	/** SDR_NOTSUPPORT */
	static final int NOT_SUPPORTED = 0x01000002;

	/** SDR_VERIFYERR */
	static final int VERIFY_ERROR = 0x0100000E;

	private static final int SM2 = 1;

	private static final BouncyCastleProvider BC = new BouncyCastleProvider();

	private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");

	private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2_CURVE.getCurve(),
			SM2_CURVE.getG(), SM2_CURVE.getN(), SM2_CURVE.getH());

	private final SecureRandom random = new SecureRandom();

	private final Map<Integer, AsymmetricCipherKeyPair> sm2Keys = new HashMap<Integer, AsymmetricCipherKeyPair>();

	private final Map<Integer, AsymmetricCipherKeyPair> rsaKeys = new HashMap<Integer, AsymmetricCipherKeyPair>();

	private final Map<Integer, byte[]> symmKeys = new HashMap<Integer, byte[]>();

	private final Map<Long, Cipher> sessions = new HashMap<Long, Cipher>();

	private final AtomicLong nextHandle = new AtomicLong(1);

	private final String libPath;

	private boolean open = true;

	private PKIToolkits(String libPath) {
		this.libPath = libPath;
	}

	/**
	 * 打开设备
	 */
	public static PKIToolkits getInstance(String libPath, String libName, String configPath) {
		return new PKIToolkits(libPath);
	}

	/**
	 * 关闭设备, 释放内部密钥与会话
	 */
	public synchronized void closeInstance() {
		open = false;
		sm2Keys.clear();
		rsaKeys.clear();
		symmKeys.clear();
		sessions.clear();
	}

	private interface Op {
		byte[] run() throws Exception;
	}

	/**
	 * Runs op and puts its output or the error code into result.
	 */
	private synchronized void call(HandleResult result, Op op) {
		result.errorCode = 0;
		try {
			if (!open)
				throw new IllegalStateException("device " + libPath + " closed");
			result.resultData = op.run();
		} catch (VerifyFailed e) {
			result.errorCode = VERIFY_ERROR;
		} catch (UnsupportedOperationException e) {
			result.errorCode = NOT_SUPPORTED;
		} catch (Exception e) {
			result.errorCode = UNKNOWN_ERROR;
		}
	}

	public void randomNumber(final int len, HandleResult result) {
		call(result, new Op() {
			public byte[] run() {
				byte[] r = new byte[len];
				random.nextBytes(r);
				return r;
			}
		});
	}

	/**
	 * 外部签名(摘要): flag bit 0 selects SM2 (the hash is e, Z already included), else RSA PKCS#1
	 * v1.5 over the DigestInfo of hash.
	 */
	public void p1DigestSign(final byte[] key, final String digest, final int flag, final byte[] hash,
			HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				if ((flag & 1) != 0)
					return sm2Sign(sm2D(key), hash);
				PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
				rsa.init(true, rsaPrivate(key));
				byte[] info = digestInfo(digest, hash);
				return rsa.processBlock(info, 0, info.length);
			}
		});
	}

	public void p1DigestVerify(final byte[] sign, final String digest, final byte[] key, final int flag,
			final byte[] hash, HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				boolean ok;
				if ((flag & 1) != 0) {
					ok = sm2Verify(SM2_CURVE.getCurve().decodePoint(sm2Point(key)), hash, sign);
				} else {
					PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
					rsa.init(false, rsaPublic(key));
					ok = java.util.Arrays.equals(rsa.processBlock(sign, 0, sign.length), digestInfo(digest, hash));
				}
				if (!ok)
					throw new VerifyFailed();
				return null;
			}
		});
	}

	private static class VerifyFailed extends Exception {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * CMAC; alg is the block cipher (AES, DESede, DES, SM4), optionally with "/NO_PADDING"
	 */
	public void calculateMAC(final String alg, final byte[] key, byte[] iv, final byte[] data, HandleResult result) {
		call(result, new Op() {
			public byte[] run() {
				String a = alg.replace("/NO_PADDING", "").toUpperCase();
				BlockCipher engine;
				if (a.equals("AES"))
					engine = new AESEngine();
				else if (a.equals("DESEDE"))
					engine = new DESedeEngine();
				else if (a.equals("DES"))
					engine = new DESEngine();
				else if (a.equals("SM4"))
					engine = new SM4Engine();
				else
					throw new UnsupportedOperationException(alg);
				CMac mac = new CMac(engine);
				mac.init(new KeyParameter(key));
				mac.update(data, 0, data.length);
				byte[] out = new byte[mac.getMacSize()];
				mac.doFinal(out, 0);
				return out;
			}
		});
	}

	/**
	 * 产生可导出密钥对: algo 0 RSA (public PKCS#1 in cert, private PKCS#1), 1 SM2 (public point in
	 * cert, private SEQUENCE {1, d, X||Y})
	 */
	public void generateKeyPair(final int algo, final int bits, final HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				AsymmetricCipherKeyPair kp = algo == SM2 ? newSM2() : newRSA(bits);
				result.cert = publicBytes(algo, kp);
				return algo == SM2 ? sm2Private(kp) : rsaPrivateBytes(kp);
			}
		});
	}

	/**
	 * 导出内部密钥对的公钥
	 */
	public void findKeyPair(final int algo, final int id, HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				return publicBytes(algo, internal(algo, id));
			}
		});
	}

	/**
	 * 生成会话密钥并用内部SM2公钥加密输出
	 */
	public void symmetricEncryptWithIPK_ECC(String keyType, final int id, final int keyLen, byte[] a, byte[] b,
			HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				byte[] k = new byte[keyLen];
				random.nextBytes(k);
				return sm2Encrypt((ECPublicKeyParameters) internal(SM2, id).getPublic(), k);
			}
		});
	}

	public void symmetricEncryptImportISK_ECC(final String alg, final byte[] keyBlob, final int id, final byte[] iv,
			final byte[] data, HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				byte[] k = sm2Decrypt(((ECPrivateKeyParameters) internal(SM2, id).getPrivate()).getD(), keyBlob);
				return cipher(true, alg, k, iv).doFinal(data);
			}
		});
	}

	public void symmetricDecryptImportISK_ECC(final String alg, final byte[] keyBlob, final int id, final byte[] iv,
			final byte[] data, HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				byte[] k = sm2Decrypt(((ECPrivateKeyParameters) internal(SM2, id).getPrivate()).getD(), keyBlob);
				return cipher(false, alg, k, iv).doFinal(data);
			}
		});
	}

	public void symmetricalEncryptionInit(String alg, byte[] key, byte[] iv, int blockSize, HandleResult result) {
		init(true, alg, key, iv, result);
	}

	public void symmetricalDecryptionInit(String alg, byte[] key, byte[] iv, int blockSize, HandleResult result) {
		init(false, alg, key, iv, result);
	}

	private void init(final boolean encrypt, final String alg, final byte[] key, final byte[] iv,
			final HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				long h = nextHandle.getAndIncrement();
				sessions.put(h, cipher(encrypt, alg, key, iv));
				result.handle = h;
				return null;
			}
		});
	}

	public void symmetricalEncryptionUpdate(long handle, byte[] data, HandleResult result) {
		update(handle, data, result);
	}

	public void symmetricalDecryptionUpdate(long handle, byte[] data, HandleResult result) {
		update(handle, data, result);
	}

	private void update(final long handle, final byte[] data, HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				byte[] out = session(handle).update(data);
				return out == null ? new byte[0] : out;
			}
		});
	}

	public void symmetricalEncryptionFinal(long handle, HandleResult result) {
		doFinal(handle, result);
	}

	public void symmetricalDecryptionFinal(long handle, HandleResult result) {
		doFinal(handle, result);
	}

	private void doFinal(final long handle, HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				byte[] out = session(handle).doFinal();
				sessions.remove(handle);
				return out;
			}
		});
	}

	public void symmetricalEncryption(final String alg, final byte[] key, final byte[] iv, int mode,
			final byte[] data, HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				return cipher(true, alg, key, iv).doFinal(data);
			}
		});
	}

	public void symmetricalDecryption(final byte[] data, final String alg, int mode, final byte[] key,
			final byte[] iv, HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				return cipher(false, alg, key, iv).doFinal(data);
			}
		});
	}

	public void symmetricalInternalKeyEncryption(final int id, final String alg, final byte[] iv, int mode,
			final byte[] data, HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				return cipher(true, alg, internalSymm(id), iv).doFinal(data);
			}
		});
	}

	public void symmetricalInternalKeyDecryption(final int id, final byte[] data, final String alg, int mode,
			final byte[] iv, HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				return cipher(false, alg, internalSymm(id), iv).doFinal(data);
			}
		});
	}

	/**
	 * 外部公钥加密: algo 4 SM2 (key is the point), 0 RSA PKCS#1 v1.5
	 */
	public void asymmetricEncryption(final byte[] key, final int algo, final byte[] data, HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				if (algo == 4)
					return sm2Encrypt(new ECPublicKeyParameters(SM2_CURVE.getCurve().decodePoint(key), SM2_DOMAIN), data);
				PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
				rsa.init(true, new ParametersWithRandom(rsaPublic(key), random));
				return rsa.processBlock(data, 0, data.length);
			}
		});
	}

	/**
	 * 外部私钥解密: algo 4 SM2 (key is d), 0 RSA PKCS#1 v1.5
	 */
	public void asymmetricDecryption(final byte[] key, final int algo, final byte[] data, HandleResult result) {
		call(result, new Op() {
			public byte[] run() throws Exception {
				if (algo == 4)
					return sm2Decrypt(new BigInteger(1, key), data);
				PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
				rsa.init(false, rsaPrivate(key));
				return rsa.processBlock(data, 0, data.length);
			}
		});
	}

	private Cipher session(long handle) {
		Cipher c = sessions.get(handle);
		if (c == null)
			throw new IllegalStateException("no session " + handle);
		return c;
	}

	private Cipher cipher(boolean encrypt, String alg, byte[] key, byte[] iv) throws Exception {
		String keyAlg = alg.split("/")[0];
		if (keyAlg.equals("SCB2") || keyAlg.equals("SF33") || keyAlg.contains("XTS"))
			throw new UnsupportedOperationException(alg);
		Cipher c = Cipher.getInstance(alg, BC);
		int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		if (iv != null && !alg.contains("/ECB"))
			c.init(mode, new SecretKeySpec(key, keyAlg), new IvParameterSpec(iv));
		else
			c.init(mode, new SecretKeySpec(key, keyAlg));
		return c;
	}

	private AsymmetricCipherKeyPair internal(int algo, int id) {
		Map<Integer, AsymmetricCipherKeyPair> m = algo == SM2 ? sm2Keys : rsaKeys;
		AsymmetricCipherKeyPair kp = m.get(id);
		if (kp == null) {
			kp = algo == SM2 ? newSM2() : newRSA(2048);
			m.put(id, kp);
		}
		return kp;
	}

	private byte[] internalSymm(int id) {
		byte[] k = symmKeys.get(id);
		if (k == null) {
			k = new byte[16];
			random.nextBytes(k);
			symmKeys.put(id, k);
		}
		return k;
	}

	private AsymmetricCipherKeyPair newSM2() {
		ECKeyPairGenerator g = new ECKeyPairGenerator();
		g.init(new ECKeyGenerationParameters(SM2_DOMAIN, random));
		return g.generateKeyPair();
	}

	private AsymmetricCipherKeyPair newRSA(int bits) {
		RSAKeyPairGenerator g = new RSAKeyPairGenerator();
		g.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), random, bits, 100));
		return g.generateKeyPair();
	}

	private static byte[] publicBytes(int algo, AsymmetricCipherKeyPair kp) throws Exception {
		if (algo == SM2)
			return ((ECPublicKeyParameters) kp.getPublic()).getQ().getEncoded(false);
		RSAKeyParameters pub = (RSAKeyParameters) kp.getPublic();
		return new RSAPublicKey(pub.getModulus(), pub.getExponent()).getEncoded(ASN1Encoding.DER);
	}

	private static byte[] rsaPrivateBytes(AsymmetricCipherKeyPair kp) throws Exception {
		RSAPrivateCrtKeyParameters k = (RSAPrivateCrtKeyParameters) kp.getPrivate();
		return new RSAPrivateKey(k.getModulus(), k.getPublicExponent(), k.getExponent(), k.getP(), k.getQ(),
				k.getDP(), k.getDQ(), k.getQInv()).getEncoded(ASN1Encoding.DER);
	}

	private static byte[] sm2Private(AsymmetricCipherKeyPair kp) throws Exception {
		byte[] q = ((ECPublicKeyParameters) kp.getPublic()).getQ().getEncoded(false);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(1));
		v.add(new DEROctetString(BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) kp.getPrivate()).getD())));
		v.add(new org.bouncycastle.asn1.DERBitString(java.util.Arrays.copyOfRange(q, 1, q.length)));
		return new DERSequence(v).getEncoded(ASN1Encoding.DER);
	}

	/**
	 * SM2私钥: 32字节d或SEQUENCE {1, d, ...}
	 */
	private static BigInteger sm2D(byte[] key) {
		if (key.length <= 32)
			return new BigInteger(1, key);
		ASN1Sequence s = ASN1Sequence.getInstance(key);
		return new BigInteger(1, ASN1OctetString.getInstance(s.getObjectAt(1)).getOctets());
	}

	/**
	 * SM2公钥: 点或X.509公钥的末65字节
	 */
	private static byte[] sm2Point(byte[] key) {
		return key.length > 65 ? java.util.Arrays.copyOfRange(key, key.length - 65, key.length) : key;
	}

	private static AsymmetricKeyParameter rsaPrivate(byte[] key) throws Exception {
		ASN1Sequence s = ASN1Sequence.getInstance(key);
		if (s.size() >= 9) {
			RSAPrivateKey k = RSAPrivateKey.getInstance(s);
			return new RSAPrivateCrtKeyParameters(k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(),
					k.getPrime1(), k.getPrime2(), k.getExponent1(), k.getExponent2(), k.getCoefficient());
		}
		return PrivateKeyFactory.createKey(key);
	}

	private static AsymmetricKeyParameter rsaPublic(byte[] key) throws Exception {
		ASN1Sequence s = ASN1Sequence.getInstance(key);
		if (s.getObjectAt(0) instanceof ASN1Integer) {
			RSAPublicKey k = RSAPublicKey.getInstance(s);
			return new RSAKeyParameters(false, k.getModulus(), k.getPublicExponent());
		}
		return PublicKeyFactory.createKey(key);
	}

	private static byte[] digestInfo(String digest, byte[] hash) throws Exception {
		ASN1ObjectIdentifier oid;
		if ("MD5".equals(digest))
			oid = PKCSObjectIdentifiers.md5;
		else if ("SHA1".equals(digest))
			oid = new ASN1ObjectIdentifier("1.3.14.3.2.26");
		else if ("SHA224".equals(digest))
			oid = NISTObjectIdentifiers.id_sha224;
		else if ("SHA256".equals(digest))
			oid = NISTObjectIdentifiers.id_sha256;
		else if ("SHA384".equals(digest))
			oid = NISTObjectIdentifiers.id_sha384;
		else if ("SHA512".equals(digest))
			oid = NISTObjectIdentifiers.id_sha512;
		else
			throw new UnsupportedOperationException(digest);
		return new DigestInfo(new AlgorithmIdentifier(oid, DERNull.INSTANCE), hash).getEncoded(ASN1Encoding.DER);
	}

	private byte[] sm2Sign(BigInteger d, byte[] hash) throws Exception {
		BigInteger n = SM2_DOMAIN.getN();
		BigInteger e = new BigInteger(1, hash);
		while (true) {
			BigInteger k = new BigInteger(n.bitLength(), random).mod(n);
			if (k.signum() == 0)
				continue;
			BigInteger x1 = SM2_DOMAIN.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
			BigInteger r = e.add(x1).mod(n);
			if (r.signum() == 0 || r.add(k).equals(n))
				continue;
			BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
			if (s.signum() == 0)
				continue;
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new ASN1Integer(r));
			v.add(new ASN1Integer(s));
			return new DERSequence(v).getEncoded(ASN1Encoding.DER);
		}
	}

	private static boolean sm2Verify(ECPoint pub, byte[] hash, byte[] sign) {
		BigInteger n = SM2_DOMAIN.getN();
		ASN1Sequence seq = ASN1Sequence.getInstance(sign);
		BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
		BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
		if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0)
			return false;
		BigInteger t = r.add(s).mod(n);
		if (t.signum() == 0)
			return false;
		BigInteger x1 = SM2_DOMAIN.getG().multiply(s).add(pub.multiply(t)).normalize().getAffineXCoord().toBigInteger();
		return new BigInteger(1, hash).add(x1).mod(n).equals(r);
	}

	private byte[] sm2Encrypt(ECPublicKeyParameters pub, byte[] data) throws Exception {
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		engine.init(true, new ParametersWithRandom(pub, random));
		byte[] c = engine.processBlock(data, 0, data.length);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(new BigInteger(1, java.util.Arrays.copyOfRange(c, 1, 33))));
		v.add(new ASN1Integer(new BigInteger(1, java.util.Arrays.copyOfRange(c, 33, 65))));
		v.add(new DEROctetString(java.util.Arrays.copyOfRange(c, 65, 97)));
		v.add(new DEROctetString(java.util.Arrays.copyOfRange(c, 97, c.length)));
		return new DERSequence(v).getEncoded(ASN1Encoding.DER);
	}

	private static byte[] sm2Decrypt(BigInteger d, byte[] der) throws Exception {
		ASN1Sequence s = ASN1Sequence.getInstance(der);
		byte[] x = BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(s.getObjectAt(0)).getPositiveValue());
		byte[] y = BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(s.getObjectAt(1)).getPositiveValue());
		byte[] c3 = ASN1OctetString.getInstance(s.getObjectAt(2)).getOctets();
		byte[] c2 = ASN1OctetString.getInstance(s.getObjectAt(3)).getOctets();
		byte[] c = new byte[65 + c3.length + c2.length];
		c[0] = 4;
		System.arraycopy(x, 0, c, 1, 32);
		System.arraycopy(y, 0, c, 33, 32);
		System.arraycopy(c3, 0, c, 65, c3.length);
		System.arraycopy(c2, 0, c, 65 + c3.length, c2.length);
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		engine.init(false, new ECPrivateKeyParameters(d, SM2_DOMAIN));
		return engine.processBlock(c, 0, c.length);
	}
}
