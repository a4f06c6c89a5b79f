/*
 * Robolectric tests of the hardware-card session: each test starts with card type JITMODEL_CO, an
 * open HardCardManager and a JHARD_ANDROID session from JCrypto, and Finalize runs afterwards.
 * Card keys are checked against software signing and encryption, PKCS7 envelopes are made and
 * opened with a card key, a closed or unset card and bad PINs must raise PKIException, and
 * KeyPermissionInvoke is driven up to its native call. PKIConstant's context and card type are set
 * before the manager is built, since an empty type makes its constructor throw.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.keystore.HardCardManager;
import cn.com.talvevo.android.ida.util.pki.pkcs.PKCS7Android;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.stubs.StandInCA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The external card session (JHARD_ANDROID) opened by HardCardManager; its
 * private keys stay in the card and are used through their CKID.
 */
@RunWith(RobolectricTestRunner.class)
public class JExtCardLibTest {

	/**
	 * Owner of the card connection; the after method finalizes it, and tests that finalize it
	 * early open a fresh one so that call has one to close.
	 */
	private HardCardManager manager;
	private Session card;

	@Before
	public void openCard() throws Exception {
		PKIConstant.setAndroidContext(RuntimeEnvironment.getApplication());
		PKIConstant.setJHardType("JITMODEL_CO");
		manager = new HardCardManager();
		// Opened after the manager; closedOrUnsetCardIsRefused shows this session refuses to sign
		// once the manager is finalized.
		card = JCrypto.getInstance().openSession(JCrypto.JHARD_ANDROID);
	}

	@After
	public void closeCard() throws Exception {
		manager.Finalize();
	}

	@Test
	public void cardKeysSignAndDecrypt() throws Exception {
		// opening the card set up the safe model: the JNI library, its config in the app path
		assertEquals("libJITSafeModel.so", PKIConstant.getJitModelPath());
		assertTrue(new File(PKIConstant.getJitModelAppPath(), "SafeModelConfig.ini").isFile());

		Session soft = JCrypto.getSoftSession();
		byte[] data = "card data".getBytes();
		Mechanism sm2Sign = new Mechanism("SM3withSM2Encryption");
		// The private key reports type SM2_Private with a 32-byte value; signing uses it inside
		// the card while the software session verifies with the public key.
		JKeyPair sm2 = card.generateKeyPair(new Mechanism("SM2"), 256);
		assertEquals("SM2_Private", sm2.getPrivateKey().getKeyType());
		assertEquals(32, sm2.getPrivateKey().getKey().length);
		assertTrue(soft.verifySign(sm2Sign, sm2.getPublicKey(), data, card.sign(sm2Sign, sm2.getPrivateKey(), data)));

		Mechanism pkcs1 = new Mechanism("RSA/ECB/PKCS1PADDING");
		JKeyPair rsa = card.generateKeyPair(new Mechanism("RSA"), 1024);
		byte[] enc = soft.encrypt(pkcs1, rsa.getPublicKey(), data);
		// The four-argument decrypt names the key algorithm: RSA decrypts, while naming SM2 for an
		// RSA card key must throw PKIException.
		assertArrayEquals(data, ((JExtCardLib) card).decrypt(pkcs1, rsa.getPrivateKey(), enc, new Mechanism("RSA")));
		try {
			((JExtCardLib) card).decrypt(pkcs1, rsa.getPrivateKey(), enc, new Mechanism("SM2"));
			fail();
		} catch (PKIException expected) {
		}

		// keys that are not the card's are used in software
		JKeyPair softRsa = soft.generateKeyPair(new Mechanism("RSA"), 1024);
		// This is the three-argument decrypt of the Session interface, not the card-specific one.
		assertArrayEquals(data, card.decrypt(pkcs1, softRsa.getPrivateKey(), soft.encrypt(pkcs1, softRsa.getPublicKey(), data)));
	}

	@Test
	public void envelopeFlowsOpenWithTheCardKey() throws Exception {
		JKeyPair rsa = card.generateKeyPair(new Mechanism("RSA"), 1024);
		// Both certificates carry the same RSA public key under different subjects, so only
		// certificate matching tells them apart when the envelope is opened.
		X509Cert cert = new X509Cert(StandInCA.get().issue("CN=card", rsa.getPublicKey().getKey()));
		X509Cert other = new X509Cert(StandInCA.get().issue("CN=other", rsa.getPublicKey().getKey()));
		JKey sm4 = JCrypto.getSoftSession().generateKey(new Mechanism("SM4"), 16);
		P7Param param = new P7Param();
		// SM4 content key from the software session, SM4 in ECB mode for the data, wrapped for the
		// one recipient with RSA PKCS1 padding.
		param.SetEnvParam(sm4, new Mechanism("SM4_ECB"), new X509Cert[] { cert },
				new Mechanism[] { new Mechanism("RSA/ECB/PKCS1PADDING") });
		// A 5000-byte all-zero payload, so the round trip checks length as well as content.
		byte[] data = new byte[5000];
		ByteArrayOutputStream env = new ByteArrayOutputStream();
		long envLen = new PKCS7Android(card).genP7_Env_flow(param, new ByteArrayInputStream(data), env);
		// The returned length equals the number of bytes written to env.
		assertEquals(env.size(), envLen);

		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		// Returns the count of plaintext bytes written, 5000 here.
		assertEquals(data.length, new PKCS7Android(card).verifyP7Env_flow(
				new p7recCertKey[] { new p7recCertKey(rsa.getPrivateKey(), cert) }, null,
				new ByteArrayInputStream(env.toByteArray()), plain));
		assertArrayEquals(data, plain.toByteArray());

		// a certificate that does not match the recipient opens it only when matching is ignored
		PKCS7Android p7 = new PKCS7Android(card);
		p7.load(env.toByteArray());
		try {
			// With matching on, the other certificate does not match the envelope's recipient, so
			// the call throws even though the private key is right.
			p7.verifyP7Env(new p7recCertKey[] { new p7recCertKey(rsa.getPrivateKey(), other) }, null);
			fail();
		} catch (PKIException expected) {
		}
		p7.setIgnoreMatchCert(true);
		// With matching ignored, the same key opens the envelope and the 5000 bytes come back.
		assertArrayEquals(data, p7.verifyP7Env(new p7recCertKey[] { new p7recCertKey(rsa.getPrivateKey(), other) }, null));
	}

	@Test
	public void closedOrUnsetCardIsRefused() throws Exception {
		JKeyPair sm2 = card.generateKeyPair(new Mechanism("SM2"), 256);
		// Finalizing the manager while the session is still held makes the next card signing fail
		// with PKIException.
		manager.Finalize();
		try {
			card.sign(new Mechanism("SM3withSM2Encryption"), sm2.getPrivateKey(), "x".getBytes());
			fail();
		} catch (PKIException expected) {
		}
		// An empty card type makes the HardCardManager constructor throw; the type is then
		// restored and a new manager opened for the after method.
		PKIConstant.setJHardType("");
		try {
			new HardCardManager();
			fail();
		} catch (PKIException expected) {
		}
		PKIConstant.setJHardType("JITMODEL_CO");
		manager = new HardCardManager();
	}

	@Test
	public void pinIsResetWithTheCodeOrTheAdminPin() throws Exception {
		// Requests a reset code for a user and plugin given as JSON; only that the call completes
		// is checked.
		HardCardManager.GetResetCode("{\"userCode\":\"user@mail.example\",\"pluginId\":\"emailPlugin\"}");
		try {
			// A reset code the card does not accept makes ResetPinWithCode throw.
			HardCardManager.ResetPinWithCode("{\"resetCode\":\"00000000x\"}", "123456");
			fail();
		} catch (PKIException expected) {
		}
		// With an empty JSON object the reset goes by the admin PIN from PKIConstant; a wrong one
		// throws, and finally clears it back to null.
		PKIConstant.setJAdminPassword("not-the-admin-pin");
		try {
			HardCardManager.ResetPinWithCode("{}", "123456");
			fail();
		} catch (PKIException expected) {
		} finally {
			PKIConstant.setJAdminPassword(null);
		}
		// With the admin PIN back to null, the reset succeeds and sets the user PIN to 123456.
		HardCardManager.ResetPinWithCode("{}", "123456");
		manager.Finalize();
		// the old PIN no longer opens the card, the new one does
		try {
			new HardCardManager();
			fail();
		} catch (PKIException expected) {
		}
		// The new PIN opens a manager; resetting the card to an empty PIN inside try and clearing
		// PKIConstant's PIN in finally leave both at empty for the tests that follow.
		PKIConstant.setJHardPassword("123456");
		try {
			manager = new HardCardManager();
			HardCardManager.ResetPinWithCode("{}", "");
		} finally {
			PKIConstant.setJHardPassword("");
		}
	}

	@Test
	public void envSetupGivesThePackageName() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		assertEquals(pkg, KeyPermissionInvoke.setupEnv(RuntimeEnvironment.getApplication()));
		// auth reaches the native setter, whose library this machine lacks
		try {
			// The native failure arrives wrapped: the InvocationTargetException must carry
			// UnsatisfiedLinkError as its cause.
			KeyPermissionInvoke.auth(RuntimeEnvironment.getApplication(), "dev", "SetPackageName", 0);
			fail();
		} catch (java.lang.reflect.InvocationTargetException e) {
			assertTrue(e.getCause() instanceof UnsatisfiedLinkError);
		}
	}
}
