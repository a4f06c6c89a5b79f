/*
 * Exercises the main jobs of the JSOFT_LIB session, which all tests share and which is opened once
 * before them. It covers SM2 signing and encryption, and SM4 and AES ciphers in one-shot,
 * multi-part and streamed form. It also covers RSA, HMAC-SM3, ECDH, digests, key derivation, key
 * envelopes, raw signatures and device key formats. Bouncy Castle or the JDK supplies the expected
 * result where one can be computed; elsewhere round trips and tampered inputs decide. Multi-part
 * calls follow the order init, any number of updates, then final on the handle that init returned.
 * The last test checks refusal codes and that shared Mechanisms constants cannot be changed.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.cloud.util.deriveKey.DeriveKeyParam;
import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.lib.LoadBalanceSession;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.CCMParam;
import cn.com.talvevo.ida.util.pki.cipher.param.OAEPParam;
import cn.com.talvevo.ida.util.pki.cipher.param.XTSParam;
import cn.com.talvevo.ida.util.pki.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.BigIntegers;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The soft session's jobs, reached as the SDK reaches them: JCrypto.initialize("JSOFT_LIB") and
 * openSession("JSOFT_LIB").
 */
public class SoftSessionTest {

	private static Session s;

	private static final byte[] DATA = "The quick brown fox jumps over the lazy dog, twice over.".getBytes();

	@BeforeClass
	public static void open() throws Exception {
		JCrypto.getInstance().initialize("JSOFT_LIB", null);
		s = JCrypto.getInstance().openSession("JSOFT_LIB");
	}

	@Test
	public void sm2SignVerifyAndTamper() throws Exception {
		JKeyPair kp = s.generateKeyPair(Mechanisms.SM2, 256);
		byte[] sig = s.sign(Mechanisms.SM3_SM2, kp.getPrivateKey(), DATA);
		assertTrue(s.verifySign(Mechanisms.SM3_SM2, kp.getPublicKey(), DATA, sig));
		byte[] bad = DATA.clone();
		bad[0] ^= 1;
		// The flipped first bit must make verification fail.
		assertFalse(s.verifySign(Mechanisms.SM3_SM2, kp.getPublicKey(), bad, sig));
		// the streamed verify reads the same signature
		assertTrue(s.verifySign(Mechanisms.SM3_SM2, kp.getPublicKey(), new ByteArrayInputStream(DATA), sig));
	}

	@Test
	public void sm2EncryptDecrypt() throws Exception {
		JKeyPair kp = s.generateKeyPair(Mechanisms.SM2, 256);
		byte[] enc = s.encrypt(Mechanisms.SM2_RAW, kp.getPublicKey(), DATA);
		// A fresh mechanism carries the verify-hash flag, because the shared Mechanisms constants
		// refuse setters, as errorPaths shows for setPad.
		Mechanism check = new Mechanism("SM2_RAW").setVerifyHash(true);
		assertArrayEquals(DATA, s.decrypt(check, kp.getPrivateKey(), enc));
		// streamed, each 1024-byte piece becomes a longer SM2 ciphertext
		byte[] big = new byte[3000];
		// The fixed seed makes the 3000 bytes the same on every run. They split into pieces of
		// 1024, 1024 and 952 bytes.
		new java.util.Random(7).nextBytes(big);
		ByteArrayOutputStream encOut = new ByteArrayOutputStream();
		s.encrypt(Mechanisms.SM2_RAW, kp.getPublicKey(), new ByteArrayInputStream(big), encOut);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Decryption reads the three ciphertexts back from one concatenated stream, so it must
		// find where each one ends.
		s.decrypt(check, kp.getPrivateKey(), new ByteArrayInputStream(encOut.toByteArray()), out);
		assertArrayEquals(big, out.toByteArray());
	}

	@Test
	public void loadBalanceSessionTurnsOverItsSessions() throws Exception {
		// Key generation, signing and verification all go through the wrapper. It holds the shared
		// session and a second session opened on the same library.
		Session lb = new LoadBalanceSession(s, JCrypto.getInstance().openSession("JSOFT_LIB"));
		JKeyPair kp = lb.generateKeyPair(Mechanisms.SM2, 256);
		byte[] sig = lb.sign(Mechanisms.SM3_SM2, kp.getPrivateKey(), DATA);
		assertTrue(lb.verifySign(Mechanisms.SM3_SM2, kp.getPublicKey(), DATA, sig));
	}

	@Test
	public void sm4CbcOneShotAndMultiPart() throws Exception {
		JKey key = s.generateKey(Mechanisms.SM4, 16);
		assertEquals(16, key.getKey().length);
		CBCParam iv = new CBCParam();
		iv.setIv(s.generateRandom(Mechanisms.RANDOM, 16));
		Mechanism m = new Mechanism("SM4_CBC", iv);
		byte[] enc = s.encrypt(m, key, DATA);
		// 56 data bytes padded to the next 16-byte block give 64.
		assertEquals(64, enc.length);
		assertArrayEquals(DATA, s.decrypt(m, key, enc));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JHandle h = s.encryptInit(m, key);
		// Ten-byte pieces cross block boundaries: six of them, the last only 6 bytes long. An
		// update may hold bytes back and return null, which is skipped.
		for (int i = 0; i < DATA.length; i += 10) {
			byte[] part = s.encryptUpdate(h, m, java.util.Arrays.copyOfRange(DATA, i, Math.min(i + 10, DATA.length)));
			if (part != null)
				out.write(part);
		}
		// Final with an empty array returns the held bytes and the padding. The joined output must
		// equal the one-shot ciphertext, so chaining carries across updates.
		out.write(s.encryptFinal(h, m, new byte[0]));
		assertArrayEquals(enc, out.toByteArray());

		out.reset();
		h = s.decryptInit(m, key);
		for (int i = 0; i < enc.length; i += 16) {
			// 64 is a multiple of 16, so every slice is a full block and copyOfRange never reads
			// past the end.
			byte[] part = s.decryptUpdate(h, m, java.util.Arrays.copyOfRange(enc, i, i + 16));
			if (part != null)
				out.write(part);
		}
		// Final returns what the updates held back, with padding removed.
		out.write(s.decryptFinal(h, m, new byte[0]));
		assertArrayEquals(DATA, out.toByteArray());

		// streamed, over more than one 1024-byte chunk
		byte[] big = new byte[3000];
		ByteArrayOutputStream encOut = new ByteArrayOutputStream();
		// The chunks are 1024, 1024 and 952 bytes. The chained result must still decrypt back to
		// the 3000 zero bytes.
		s.encrypt(m, key, new ByteArrayInputStream(big), encOut);
		out.reset();
		s.decrypt(m, key, new ByteArrayInputStream(encOut.toByteArray()), out);
		assertArrayEquals(big, out.toByteArray());
	}

	@Test
	public void aesGcmAndXts() throws Exception {
		JKey key = s.generateKey(Mechanisms.AES_KEY, 128);
		// CCMParam also serves GCM here: a 12-byte zero nonce, a 16-byte tag and the associated
		// data.
		Mechanism gcm = new Mechanism("AES/GCM/NoPadding", new CCMParam(new byte[12], 16, "ad".getBytes()));
		assertArrayEquals(DATA, s.decrypt(gcm, key, s.encrypt(gcm, key, DATA)));

		// IEEE 1619 XTS-AES-128 vector 1: zero keys, data unit 0, 32 zero bytes
		JKey zero = new JKey("AES", new byte[32]);
		Mechanism xts = new Mechanism("AES/XTS/NoPadding", new XTSParam(512, 0));
		assertEquals("917cf69ebd68b2ec9b9fe9a3eadda692cd43d2f59598ed858c02c2652fbf922e",
				Hex.toHexString(s.encrypt(xts, zero, new byte[32])));
		// a ragged length goes through ciphertext stealing
		JKey k2 = new JKey("SM4", s.generateRandom(Mechanisms.RANDOM, 32));
		Mechanism sm4xts = new Mechanism("SM4/XTS/NoPadding");
		byte[] enc = s.encrypt(sm4xts, k2, DATA);
		// 56 bytes are three full blocks plus 8, so the last partial block is handled without
		// growing the output.
		assertEquals(DATA.length, enc.length);
		assertArrayEquals(DATA, s.decrypt(sm4xts, k2, enc));
	}

	@Test
	public void rsaOaep() throws Exception {
		JKeyPair kp = s.generateKeyPair(Mechanisms.RSA, 2048);
		// The label is bound into the OAEP padding, so decryption must use a mechanism with the
		// same label.
		Mechanism m = new Mechanism("RSA/ECB/OAEPWithSHA256AndMGF1Padding", new OAEPParam("label".getBytes()));
		byte[] enc = s.encrypt(m, kp.getPublicKey(), DATA);
		assertArrayEquals(DATA, s.decrypt(m, kp.getPrivateKey(), enc));
	}

	@Test
	public void rsaSignHashVerifiesAsSignature() throws Exception {
		JKeyPair kp = s.generateKeyPair(Mechanisms.RSA, 2048);
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(DATA);
		// signHash takes the already computed SHA-256 value. Its signature must verify both over
		// the message and over that value.
		byte[] sig = s.signHash(Mechanisms.SHA256_RSA, kp.getPrivateKey(), hash);
		assertTrue(s.verifySign(Mechanisms.SHA256_RSA, kp.getPublicKey(), DATA, sig));
		assertTrue(s.verifySignHash(Mechanisms.SHA256_RSA, kp.getPublicKey(), hash, sig));
	}

	@Test
	public void hmacSm3() throws Exception {
		JKey key = new JKey("HMac-SM3", "secret key".getBytes());
		// The reference below runs Bouncy Castle's HMac over SM3 with the same key bytes. Its
		// output is 32 bytes.
		byte[] mac = s.mac(Mechanisms.HMAC_SM3, key, DATA);
		HMac h = new HMac(new SM3Digest());
		h.init(new KeyParameter("secret key".getBytes()));
		h.update(DATA, 0, DATA.length);
		byte[] expect = new byte[32];
		h.doFinal(expect, 0);
		assertArrayEquals(expect, mac);
		assertTrue(s.verifyMac(Mechanisms.HMAC_SM3, key, DATA, mac));
	}

	@Test
	public void ecdhBothSidesAgree() throws Exception {
		JKeyPair a = s.generateKeyPair(Mechanisms.SECP256_r1, 256);
		JKeyPair b = s.generateKeyPair(Mechanisms.SECP256_r1, 256);
		// Each side combines its private key with the other's public key. Both must reach the same
		// 32-byte secret on the 256-bit curve.
		byte[] ab = s.keyAgreement(Mechanisms.ECDH, b.getPublicKey(), a.getPrivateKey(), 0);
		byte[] ba = s.keyAgreement(Mechanisms.ECDH, a.getPublicKey(), b.getPrivateKey(), 0);
		assertEquals(32, ab.length);
		assertArrayEquals(ab, ba);
		JKeyPair x = s.generateKeyPair(Mechanisms.X25519, 0);
		try {
			// An X25519 public key paired with a P-256 private key is refused. Only the last four
			// digits of the code are checked.
			s.keyAgreement(Mechanisms.ECDH, x.getPublicKey(), a.getPrivateKey(), 0);
			fail();
		} catch (PKIException e) {
			assertEquals("0405", e.getErrorCode().substring(e.getErrorCode().length() - 4));
		}
	}

	@Test
	public void digests() throws Exception {
		assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
				Hex.toHexString(s.digest(Mechanisms.SM3, "abc".getBytes())));
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(DATA), s.digest(Mechanisms.SHA256, DATA));
		// One handle carries the digest across calls. Feeding "ab" and then "c" must give the
		// one-shot digest of "abc".
		JHandle h = s.DigestInit(Mechanisms.SM3);
		s.DigestUpdate(h, "ab".getBytes());
		s.DigestUpdate(h, "c".getBytes());
		assertArrayEquals(s.digest(Mechanisms.SM3, "abc".getBytes()), s.DigestFinal(h));
	}

	@Test
	public void deriveKeyIsRepeatable() throws Exception {
		JKey key = new JKey("SM4", new byte[16]);
		Mechanism m = new Mechanism("SM4_ECB");
		// All derivation inputs are fixed (a zero SM4 key, 32 zero bytes and 2), so repeated calls
		// must give equal keys. 128 bits give 16 bytes.
		m.setExtParam(new DeriveKeyParam(new byte[32], 2));
		JKey k1 = s.deriveKey(key, m, 128);
		assertEquals(16, k1.getKey().length);
		assertArrayEquals(k1.getKey(), s.deriveKey(key, m, 128).getKey());
	}

	@Test
	public void keyEnvelopes() throws Exception {
		JKeyPair kek = s.generateKeyPair(Mechanisms.SM2, 256);
		// Index 0 holds the data under SM4_ECB. Index 1 holds that SM4 key encrypted with SM2 to
		// the KEK's public key, as the two decryptions below show.
		List<byte[]> env = s.WrapKeyEnc(kek.getPublicKey(), null, new Mechanism("SM2_RAW"), new Mechanism("SM4_ECB"), DATA);
		JKey sym = new JKey("SM4", s.decrypt(Mechanisms.SM2_RAW, kek.getPrivateKey(), env.get(1)));
		assertArrayEquals(DATA, s.decrypt(Mechanisms.SM4_ECB, sym, env.get(0)));

		// a KM private key envelope: SEQUENCE {OCTET STRING SM4(4-byte header || d), SM2 cipher of the SM4 key}
		JKeyPair user = s.generateKeyPair(Mechanisms.SM2, 256);
		// asUnsignedByteArray pads d to exactly 32 bytes. A scalar with leading zero bytes
		// therefore still fills its slot after the header.
		byte[] d = BigIntegers.asUnsignedByteArray(32, ECDSAParser.convertECDSAPriKey2BigInteger(user.getPrivateKey()));
		// A 4-byte header plus the 32-byte scalar gives 36 bytes. The header is left as zeros.
		byte[] plain = new byte[36];
		System.arraycopy(d, 0, plain, 4, 32);
		JKey k = s.generateKey(Mechanisms.SM4, 16);
		// The SM2 ciphertext is parsed back into an ASN.1 object. It then nests in the sequence as
		// a structure, not inside an octet string.
		byte[] prvEnv = new DERSequence(new ASN1Encodable[] { new DEROctetString(s.encrypt(Mechanisms.SM4_ECB, k, plain)),
				ASN1Primitive.fromByteArray(s.encrypt(Mechanisms.SM2_RAW, kek.getPublicKey(), k.getKey())) }).getEncoded();
		// The opened key must sign in a way the user's public key accepts. So decryptPrvEnv has to
		// unwrap the SM4 key with the KEK and then recover the scalar.
		JKey opened = s.decryptPrvEnv(kek.getPrivateKey(), prvEnv);
		assertTrue(s.verifySign(Mechanisms.SM3_SM2, user.getPublicKey(), DATA, s.sign(Mechanisms.SM3_SM2, opened, DATA)));
	}

	@Test
	public void fidoRawSignatures() throws Exception {
		JKeyPair sm2 = s.generateKeyPair(Mechanisms.SM2, 256);
		// The raw point, wrapped in a JKey, is the key that verifies the raw form.
		JKey sm2Point = new JKey("SM2_Public", ECDSAParser.convertECDSAPubKey2Bytes(sm2.getPublicKey()));
		byte[] sig = s.sign(Mechanisms.SM3_SM2_RAW, sm2.getPrivateKey(), DATA);
		// The raw form has a fixed 64-byte length instead of a DER encoding.
		assertEquals(64, sig.length);
		assertTrue(s.verifySign(Mechanisms.SM3_SM2_RAW, sm2Point, DATA, sig));
		assertTrue(s.verifySign(Mechanisms.SM3_SM2_RAW, sm2Point, new ByteArrayInputStream(DATA), sig));

		JKeyPair ec = s.generateKeyPair(Mechanisms.SECP256_r1, 256);
		JKey ecPoint = new JKey("ECDSA_Public", ECDSAParser.convertECDSAPubKey2Bytes(ec.getPublicKey()));
		// The signature is taken from a stream and checked by the streamed verify.
		sig = s.sign(Mechanisms.SECP256_r1_RAW, ec.getPrivateKey(), new ByteArrayInputStream(DATA));
		assertEquals(64, sig.length);
		assertTrue(s.verifySign(Mechanisms.SECP256_r1_RAW, ecPoint, new ByteArrayInputStream(DATA), sig));
		sig = s.sign(Mechanisms.SECP256_r1_DER, ec.getPrivateKey(), new ByteArrayInputStream(DATA));
		assertTrue(s.verifySign(Mechanisms.SECP256_r1_DER, ec.getPublicKey(), new ByteArrayInputStream(DATA), sig));
		// Three zero bytes are not the signed data, so the DER signature must fail on them.
		assertFalse(s.verifySign(Mechanisms.SECP256_r1_DER, ec.getPublicKey(), new ByteArrayInputStream(new byte[3]), sig));
	}

	@Test
	public void deviceKeyFormatsConvert() throws Exception {
		// a device gives X||Y and d; ECDSAParser turns them into keys the session signs with
		JKeyPair kp = s.generateKeyPair(Mechanisms.SECP256_r1, 256);
		// The first byte of the encoded point is dropped below, leaving the 64-byte X||Y a device
		// supplies.
		byte[] point = ECDSAParser.convertECDSAPubKey2Bytes(kp.getPublicKey());
		// d is padded to 32 bytes, the fixed width the device form uses.
		byte[] d = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32,
				ECDSAParser.convertECDSAPriKey2BigInteger(kp.getPrivateKey()));
		JKey pub = new JKey("ECDSA_Public", ECDSAParser.customData2SoftPublicKeybyKeyType(
				java.util.Arrays.copyOfRange(point, 1, 65), "secp256r1"));
		// The private key is rebuilt from the full point and d. getECDSAPriKeyType must then
		// recover the curve name from it.
		JKey prv = new JKey("ECDSA_Private", ECDSAParser.customData2SoftSECPPrivateKeybyKeyType(point, d, "secp256r1"));
		assertEquals("secp256r1", ECDSAParser.getECDSAPriKeyType(prv));
		// Each rebuilt key is paired with the other half of the generated pair. A fault in either
		// conversion therefore fails one of these two checks.
		assertTrue(s.verifySign(Mechanisms.SHA256_EC_DSA, kp.getPublicKey(), DATA, s.sign(Mechanisms.SHA256_EC_DSA, prv, DATA)));
		assertTrue(s.verifySign(Mechanisms.SHA256_EC_DSA, pub, DATA, s.sign(Mechanisms.SHA256_EC_DSA, kp.getPrivateKey(), DATA)));

		JKeyPair sm2 = s.generateKeyPair(Mechanisms.SM2, 256);
		// Converting an SM2 private key to the ECC form and back must return the original bytes.
		byte[] ecc = ECDSAParser.jitSM2PrivateKey_to_ECCPrivateKey(sm2.getPrivateKey().getKey());
		assertArrayEquals(sm2.getPrivateKey().getKey(), ECDSAParser.eccPrivateKey_to_JitSM2PrivateKey(ecc));
	}

	@Test
	public void errorPaths() throws Exception {
		JKeyPair rsa = s.generateKeyPair(Mechanisms.RSA, 1024);
		try {
			// SM2 encryption is refused when the key is an RSA key.
			s.encrypt(Mechanisms.SM2_RAW, rsa.getPublicKey(), DATA);
			fail();
		} catch (PKIException e) {
			assertEquals("8120", e.getErrorCode());
		}
		try {
			s.digest(new Mechanism("NO-SUCH-DIGEST"), DATA);
			fail();
		} catch (PKIException e) {
			assertEquals("8122", e.getErrorCode());
		}
		try {
			s.generateKeyPair(new Mechanism("NO-SUCH-KEY"), 256);
			fail();
		} catch (PKIException e) {
			assertEquals("8111", e.getErrorCode());
		}
		try {
			// The two-argument openSession is refused when its second argument names nothing that
			// was initialized.
			JCrypto.getInstance().openSession("JSOFT_LIB", "NOT-INITIALIZED");
			fail();
		} catch (PKIException e) {
			assertEquals("8102", e.getErrorCode());
		}
		try {
			// The shared constants refuse changes. The catch then checks that the padding flag
			// kept its value.
			Mechanisms.SM4_ECB.setPad(false);
			fail();
		} catch (IllegalStateException e) {
			assertTrue(Mechanisms.SM4_ECB.isPad());
		}
		assertNull(Mechanisms.SM4_ECB.getParam());
	}
}
