/*
 * Exercises more algorithms of the JSOFT_LIB session, which all tests share and which is opened
 * once before them. It covers DSA, ECDSA, Ed25519, Ed448 and RSA-PSS signatures, X25519 and X448
 * agreement, ECIES, AES stream modes, SM4/CCM, password-based ciphers and random bytes. Where an
 * independent result can be computed, the session's output is compared with Bouncy Castle through
 * plain JCE calls using the same key, IV or derived secret. Elsewhere, round trips and tampered
 * inputs carry the check.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.CCMParam;
import cn.com.talvevo.ida.util.pki.cipher.param.IESParam;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The soft session's other key pairs, signatures, agreements and ciphers, opened as SoftSessionTest
 * opens it.
 */
public class SoftSessionAlgorithmsTest {

	private static Session s;

	private static final byte[] DATA = "The quick brown fox jumps over the lazy dog, twice over.".getBytes();

	@BeforeClass
	public static void open() throws Exception {
		JCrypto.getInstance().initialize("JSOFT_LIB", null);
		s = JCrypto.getInstance().openSession("JSOFT_LIB");
	}

	@Test
	public void signVerifyAndTamper() throws Exception {
		// Each row holds the key-pair mechanism, the size passed to generateKeyPair and the
		// signing mechanism. The size is 0 where the curve or scheme fixes it. Ed25519 and Ed448
		// use one mechanism for both jobs.
		Object[][] cases = { { Mechanisms.DSA, 2048, Mechanisms.SHA256_DSA },
				{ new Mechanism("ECDSA", "secp256r1"), 0, Mechanisms.SHA256_EC_DSA },
				{ Mechanisms.ED25519, 0, Mechanisms.ED25519 }, { Mechanisms.ED448, 0, Mechanisms.ED448 },
				{ Mechanisms.RSA, 2048, Mechanisms.SHA256_RSA_PSS } };
		byte[] bad = DATA.clone();
		// Flipping the lowest bit of the first byte gives a message that every scheme must reject.
		bad[0] ^= 1;
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(DATA);
		for (Object[] c : cases) {
			JKeyPair kp = s.generateKeyPair((Mechanism) c[0], (Integer) c[1]);
			Mechanism m = (Mechanism) c[2];
			byte[] sig = s.sign(m, kp.getPrivateKey(), DATA);
			assertTrue(m.toString(), s.verifySign(m, kp.getPublicKey(), DATA, sig));
			assertFalse(m.toString(), s.verifySign(m, kp.getPublicKey(), bad, sig));
			// The identity comparison works because the rows hold the shared Mechanisms constants
			// themselves.
			if (m == Mechanisms.SHA256_EC_DSA || m == Mechanisms.SHA256_RSA_PSS) {
				// the hash forms sign the SHA-256 value and meet the whole-message forms
				sig = s.signHash(m, kp.getPrivateKey(), hash);
				assertTrue(m.toString(), s.verifySign(m, kp.getPublicKey(), DATA, sig));
				// Checks the reverse direction: a whole-message signature must pass verifySignHash
				// on the precomputed SHA-256 value.
				assertTrue(m.toString(), s.verifySignHash(m, kp.getPublicKey(), hash, s.sign(m, kp.getPrivateKey(), DATA)));
				assertFalse(m.toString(), s.verifySignHash(m, kp.getPublicKey(), MessageDigest.getInstance("SHA-256").digest(bad), sig));
			}
		}
	}

	@Test
	public void xdhBothSidesAgree() throws Exception {
		for (Mechanism type : new Mechanism[] { Mechanisms.X25519, Mechanisms.X448 }) {
			JKeyPair a = s.generateKeyPair(type, 0);
			JKeyPair b = s.generateKeyPair(type, 0);
			byte[] ab = s.keyAgreement(Mechanisms.XDH, b.getPublicKey(), a.getPrivateKey(), 0);
			// X25519 yields a 32-byte secret and X448 a 56-byte one.
			assertEquals(type == Mechanisms.X25519 ? 32 : 56, ab.length);
			assertArrayEquals(ab, s.keyAgreement(Mechanisms.XDH, a.getPublicKey(), b.getPrivateKey(), 0));
			// a shorter key, asked for in bits, is the tail of the secret
			assertArrayEquals(Arrays.copyOfRange(ab, ab.length - 16, ab.length),
					s.keyAgreement(Mechanisms.XDH, a.getPublicKey(), b.getPrivateKey(), 128));
			try {
				// Only the last four digits of the code are checked. Here they are 0406, where
				// SoftSessionTest's ECDH with an X25519 key gives 0405.
				s.keyAgreement(Mechanisms.ECDH, a.getPublicKey(), b.getPrivateKey(), 0);
				fail();
			} catch (PKIException e) {
				assertTrue(e.getErrorCode().endsWith("0406"));
			}
		}
	}

	@Test
	public void eciesAndBlockModes() throws Exception {
		JKeyPair ec = s.generateKeyPair(Mechanisms.ECIES, 256);
		// The derivation and encoding values, the 256-bit MAC key, the 128-bit cipher key and the
		// zero 16-byte nonce are all fixed. Only the round trip is checked, not a known
		// ciphertext.
		Mechanism ies = new Mechanism("ECIESWITHSHA256ANDAES-CBC",
				new IESParam().setDerivation("d".getBytes()).setEncoding("e".getBytes()).setMacKeySize(256).setCipherKeySize(128).setNonce(new byte[16]));
		byte[] enc = s.encrypt(ies, ec.getPublicKey(), DATA);
		assertArrayEquals(DATA, s.decrypt(ies, ec.getPrivateKey(), enc));

		// CTR and CFB keep the length and match a plain JCE computation with the same IV
		JKey key = s.generateKey(Mechanisms.AES_KEY, 128);
		byte[] iv = s.generateRandom(Mechanisms.RANDOM, 16);
		CBCParam p = new CBCParam();
		// CBCParam carries the IV for CTR and CFB as well.
		p.setIv(iv);
		for (String mode : new String[] { "AES/CTR/NoPadding", "AES/CFB/NoPadding" }) {
			Mechanism m = new Mechanism(mode, p);
			enc = s.encrypt(m, key, DATA);
			// The expected bytes come from the BC provider, so the session must use the IV as
			// given and add no padding. The 56 data bytes give 56 ciphertext bytes.
			Cipher c = Cipher.getInstance(mode, "BC");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getKey(), "AES"), new IvParameterSpec(iv));
			assertArrayEquals(mode, c.doFinal(DATA), enc);
			assertArrayEquals(mode, DATA, s.decrypt(m, key, enc));
		}

		// CCM carries a 16-byte tag over data and associated data
		Mechanism ccm = new Mechanism("SM4/CCM/NoPadding", new CCMParam(new byte[12], 16, "ad".getBytes()));
		JKey sm4 = s.generateKey(Mechanisms.SM4, 16);
		enc = s.encrypt(ccm, sm4, DATA);
		// 56 data bytes plus the 16-byte tag give 72.
		assertEquals(DATA.length + 16, enc.length);
		assertArrayEquals(DATA, s.decrypt(ccm, sm4, enc));
		// Changing the first ciphertext byte must fail the tag check and throw, instead of
		// returning altered data.
		enc[0] ^= 1;
		try {
			s.decrypt(ccm, sm4, enc);
			fail();
		} catch (PKIException e) {
			assertEquals("8121", e.getErrorCode());
		}
	}

	@Test
	public void sm4PbeIsPbkdf2Sm3ThenSm4Cbc() throws Exception {
		PBEParam param = new PBEParam();
		Mechanism m = new Mechanism("PBEWITHSM3ANDSM4-CBC", param);
		// The password goes in as the key bytes. The salt and iteration count are read back from
		// the default PBEParam below, so the check does not depend on their values.
		byte[] enc = s.encrypt(m, new JKey("PBEWITHSM3ANDSM4-CBC", "1234".getBytes()), DATA);
		// PBKDF2 with HMAC-SM3 gives 256 bits. Bytes 0 to 15 are the SM4 key and bytes 16 to 31
		// the CBC IV.
		byte[] kiv = SecretKeyFactory.getInstance("PBKDF2WithHmacSM3", "BC")
				.generateSecret(new PBEKeySpec("1234".toCharArray(), param.getSalt(), param.getIterations(), 256)).getEncoded();
		// Encryption leaves the derived IV in the mechanism's ext param, where a caller can read
		// it.
		assertArrayEquals(Arrays.copyOfRange(kiv, 16, 32), (byte[]) m.getExtParam());
		Cipher c = Cipher.getInstance("SM4/CBC/PKCS7Padding", "BC");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(kiv, 0, 16, "SM4"), new IvParameterSpec(kiv, 16, 16));
		assertArrayEquals(c.doFinal(DATA), enc);
		// the soft library makes password keys only for the JCE PBE ciphers
		try {
			// generatePBEKey refuses this SM4 mechanism, even though encrypt accepted a raw
			// password key above.
			s.generatePBEKey(m, "1234".toCharArray());
			fail();
		} catch (PKIException e) {
			assertEquals("8112", e.getErrorCode());
		}
	}

	@Test
	public void jcePbeCbcStreamsLikeBytes() throws Exception {
		Mechanism m = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", new PBEParam());
		JKey key = s.generatePBEKey(m, "1234".toCharArray());
		byte[] enc = s.encrypt(m, key, new ByteArrayInputStream(DATA));
		// The streamed and byte forms share the same key and PBEParam. Their outputs must match
		// exactly, padding included.
		assertArrayEquals(s.encrypt(m, key, DATA), enc);
		assertArrayEquals(DATA, s.decrypt(m, key, new ByteArrayInputStream(enc)));
	}

	@Test
	public void randomBytes() throws Exception {
		byte[] r = s.generateRandom(Mechanisms.RANDOM, 32);
		assertEquals(32, r.length);
		// Two equal 32-byte draws would mean the generator repeats itself.
		assertFalse(Arrays.equals(r, s.generateRandom(Mechanisms.RANDOM, 32)));
		try {
			// A cipher mechanism is refused for random bytes.
			s.generateRandom(Mechanisms.SM4, 16);
			fail();
		} catch (PKIException e) {
			assertEquals("8113", e.getErrorCode());
		}
	}
}
