/*
 * Checks the post-quantum jobs of one JPQC_LIB session that all tests share. The session is
 * initialized and opened once before any test runs. Each test then makes its own key pair through
 * it, so no test relies on another. XMSS and Dilithium signing and Kyber encryption are each
 * checked with a round trip and with a changed input that must fail. XMSS is also checked to
 * change its private key on every signature and to refuse an SM3 parameter set.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.param.DilithiumParam;
import cn.com.talvevo.ida.util.pki.cipher.param.KyberParam;
import cn.com.talvevo.ida.util.pki.cipher.param.XMSSParam;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Post-quantum jobs of the JPQC_LIB session: XMSS and Dilithium signatures, Kyber encryption.
 */
public class PQCSessionTest {

	private static Session s;

	private static final byte[] DATA = "post-quantum message".getBytes();

	@BeforeClass
	public static void open() throws Exception {
		JCrypto.getInstance().initialize("JPQC_LIB", null);
		s = JCrypto.getInstance().openSession("JPQC_LIB");
	}

	@Test
	public void xmssSignAdvancesTheKey() throws Exception {
		// The size argument is 0 because the tree settings come from the XMSSParam.
		JKeyPair kp = s.generateKeyPair(new Mechanism("XMSS", new XMSSParam(XMSSParam.SHA256, 4)), 0);
		JKey priv = kp.getPrivateKey();
		// The copy is taken before signing so the check below sees the key as it was. Each XMSS
		// signature uses up one state, so signing must change the private key's bytes.
		byte[] before = priv.getKey().clone();
		byte[] sig1 = s.sign(Mechanisms.XMSS_SHA256, priv, DATA);
		assertFalse(java.util.Arrays.equals(before, priv.getKey()));
		byte[] sig2 = s.sign(Mechanisms.XMSS_SHA256, priv, DATA);
		// Two signatures over the same data differ because each came from a different key state,
		// yet both must still verify below.
		assertFalse(java.util.Arrays.equals(sig1, sig2));
		assertTrue(s.verifySign(Mechanisms.XMSS_SHA256, kp.getPublicKey(), DATA, sig1));
		assertTrue(s.verifySign(Mechanisms.XMSS_SHA256, kp.getPublicKey(), DATA, sig2));
		assertFalse(s.verifySign(Mechanisms.XMSS_SHA256, kp.getPublicKey(), "other".getBytes(), sig2));
	}

	@Test
	public void dilithiumSignVerify() throws Exception {
		JKeyPair kp = s.generateKeyPair(new Mechanism("Dilithium", DilithiumParam.LEVEL3), 0);
		byte[] sig = s.sign(Mechanisms.Dilithium, kp.getPrivateKey(), DATA);
		assertTrue(s.verifySign(Mechanisms.Dilithium, kp.getPublicKey(), DATA, sig));
		assertFalse(s.verifySign(Mechanisms.Dilithium, kp.getPublicKey(), "other".getBytes(), sig));
	}

	@Test
	public void kyberRoundTrip() throws Exception {
		JKeyPair kp = s.generateKeyPair(new Mechanism("KYBER", KyberParam.kyber768), 0);
		byte[] enc = s.encrypt(Mechanisms.KYBER, kp.getPublicKey(), DATA);
		assertArrayEquals(DATA, s.decrypt(Mechanisms.KYBER, kp.getPrivateKey(), enc));
		// Flipping the lowest bit of the last ciphertext byte must make decryption throw rather
		// than return altered data. The code is the same 8121 that a tampered SM4/CCM ciphertext
		// gives in SoftSessionAlgorithmsTest.
		enc[enc.length - 1] ^= 1;
		try {
			s.decrypt(Mechanisms.KYBER, kp.getPrivateKey(), enc);
			fail();
		} catch (PKIException e) {
			assertEquals("8121", e.getErrorCode());
		}
	}

	@Test
	public void xmssOverSm3IsRefused() throws Exception {
		try {
			// The refusal comes at key generation. It carries the same 8111 code that an unknown
			// key type gets in SoftSessionTest.
			s.generateKeyPair(new Mechanism("XMSS", XMSSParam.SM3_10), 0);
			fail();
		} catch (PKIException e) {
			assertEquals("8111", e.getErrorCode());
		}
	}
}
