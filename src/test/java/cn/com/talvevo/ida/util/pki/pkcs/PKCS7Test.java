/*
 * Generates and opens the PKCS#7 signed, enveloped and signed-and-enveloped messages of the PKCS7
 * class with SM2 and RSA keys. One session, an SM2 CA key and two user certificates issued by that
 * key are made once for the class; the CA key itself is not kept. Every generated message is read
 * back through the load helper and opened with verifyP7Env, which returns the content. GetP7Cnt
 * then exposes the signer certificates and the content cipher.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.TestPKI;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;

import org.junit.BeforeClass;
import org.junit.Test;

public class PKCS7Test {

	private static final String CA = "CN=CA,O=Test,C=CN";
	private static final byte[] DATA = "PKCS7 content".getBytes();
	private static Session s;
	private static JKeyPair sm2, rsa;
	private static X509Cert sm2Cert, rsaCert;

	@BeforeClass
	public static void keys() throws Exception {
		s = TestPKI.session();
		JKeyPair ca = s.generateKeyPair(new Mechanism("SM2"), 256);
		sm2 = s.generateKeyPair(new Mechanism("SM2"), 256);
		rsa = s.generateKeyPair(new Mechanism("RSA"), 1024);
		sm2Cert = new X509Cert(TestPKI.cert(s, "CN=SM2 User", CA, 1, sm2.getPublicKey(), ca.getPrivateKey(), TestPKI.SM3_SM2));
		// The RSA user's certificate is also signed by the SM2 CA key, so only the user key
		// algorithm differs between the two certificates.
		rsaCert = new X509Cert(TestPKI.cert(s, "CN=RSA User", CA, 2, rsa.getPublicKey(), ca.getPrivateKey(), TestPKI.SM3_SM2));
	}

	/**
	 * Each message is loaded into a fresh PKCS7, so no state left from generation takes part in
	 * the check.
	 */
	private static PKCS7 load(byte[] p7) throws PKIException {
		PKCS7 loaded = new PKCS7(s);
		loaded.load(p7);
		return loaded;
	}

	@Test
	public void signedDataVerifiesAndCarriesTheSignerCertificate() throws Exception {
		P7Param param = new P7Param();
		param.SetSignParam(sm2.getPrivateKey(), new Mechanism(TestPKI.SM3_SM2), new X509Cert[] { sm2Cert }, null, null, null);
		PKCS7 p7 = new PKCS7(s);
		// The SM flag is set only for the SM2 messages; the RSA messages use a PKCS7 without it.
		p7.setIsSMP7(true);
		// The content is embedded: verifyP7Env below is given no data, yet it returns DATA.
		byte[] signed = p7.genP7_Sign(DATA, new P7Param[] { param }, true);
		PKCS7 loaded = load(signed);
		assertArrayEquals(DATA, loaded.verifyP7Env(null, null));
		assertEquals(sm2Cert.getSubject(), loaded.GetP7Cnt().GetSignCerts()[0].getSubject());
		// a bundle of certificates is read by P7B
		assertEquals(sm2Cert.getSubject(), new P7B().parseP7b(signed)[0].getSubject());

		// RSA signature; a changed byte of the content fails the check
		param.SetSignParam(rsa.getPrivateKey(), new Mechanism("SHA1withRSAEncryption"), new X509Cert[] { rsaCert }, null, null, null);
		byte[] rsaSigned = new PKCS7(s).genP7_Sign(DATA, new P7Param[] { param }, true);
		assertArrayEquals(DATA, load(rsaSigned).verifyP7Env(null, null));
		// The first occurrence of DATA is the embedded content; flipping one bit there keeps the
		// structure parseable while the content no longer matches its signature.
		int at = indexOf(rsaSigned, DATA);
		rsaSigned[at] ^= 0x01;
		try {
			load(rsaSigned).verifyP7Env(null, null);
			fail("changed content verified");
		} catch (PKIException expected) {
		}
	}

	@Test
	public void envelopeOpensOnlyForItsRecipient() throws Exception {
		P7Param param = new P7Param();
		// A 16-byte SM4 key encrypts the content, and sm2Cert is the only recipient.
		param.SetEnvParam(s.generateKey(new Mechanism("SM4"), 16), new Mechanism("SM4_ECB"), new X509Cert[] { sm2Cert },
				new Mechanism[] { new Mechanism("SM2_RAW") });
		PKCS7 p7 = new PKCS7(s);
		p7.setIsSMP7(true);
		byte[] env = p7.genP7_Env(DATA, param);
		assertArrayEquals(DATA, load(env).verifyP7Env(new p7recCertKey[] { new p7recCertKey(sm2.getPrivateKey(), sm2Cert) }, null));
		try {
			// The RSA user's key and certificate are not among the recipients, so this attempt
			// must raise PKIException.
			load(env).verifyP7Env(new p7recCertKey[] { new p7recCertKey(rsa.getPrivateKey(), rsaCert) }, null);
			fail("opened for another recipient");
		} catch (PKIException expected) {
		}

		Mechanism des3 = new Mechanism("DESede/CBC/PKCS7Padding");
		CBCParam iv = new CBCParam();
		// Triple DES has an 8-byte block, so its CBC IV is 8 bytes; all zeros is enough for a
		// round trip.
		iv.setIv(new byte[8]);
		des3.setParam(iv);
		// 24 random bytes form a three-key DESede key.
		param.SetEnvParam(new JKey("DESede", s.generateRandom(Mechanisms.RANDOM, 24)), des3, new X509Cert[] { rsaCert },
				new Mechanism[] { new Mechanism("RSA/ECB/PKCS1PADDING") });
		byte[] rsaEnv = new PKCS7(s).genP7_Env(DATA, param);
		PKCS7 loaded = load(rsaEnv);
		assertArrayEquals(DATA, loaded.verifyP7Env(new p7recCertKey[] { new p7recCertKey(rsa.getPrivateKey(), rsaCert) }, null));
		// The content cipher named in the message is read back after opening and must keep its
		// full transformation string.
		assertEquals("DESede/CBC/PKCS7Padding", loaded.GetP7Cnt().GetEncMech().getMechanismType());
	}

	@Test
	public void signedAndEnvelopedDataOpensAndVerifies() throws Exception {
		P7Param param = new P7Param();
		// In this call the first certificate array names the recipient and the last names the
		// signer, as the assertions require: rsaCert's key opens the message and sm2Cert is
		// reported as the signer.
		param.SetSignEnvParam(sm2.getPrivateKey(), new Mechanism(TestPKI.SM3_SM2), new X509Cert[] { rsaCert }, null, null,
				null, s.generateKey(new Mechanism("SM4"), 16), new Mechanism("SM4_ECB"), new Mechanism("RSA/ECB/PKCS1PADDING"),
				new X509Cert[] { sm2Cert });
		byte[] p7 = new PKCS7(s).genP7_SignEnv(DATA, new P7Param[] { param });
		PKCS7 loaded = load(p7);
		assertArrayEquals(DATA, loaded.verifyP7Env(new p7recCertKey[] { new p7recCertKey(rsa.getPrivateKey(), rsaCert) }, null));
		assertEquals(sm2Cert.getSubject(), loaded.GetP7Cnt().GetSignCerts()[0].getSubject());
	}

	/**
	 * Naive search for the first offset at which part occurs in full, returning -1 when it does
	 * not; an empty part matches at 0.
	 */
	private static int indexOf(byte[] in, byte[] part) {
		for (int i = 0; i + part.length <= in.length; i++) {
			boolean same = true;
			for (int j = 0; same && j < part.length; j++) {
				// same turns false at the first differing byte, which ends the inner loop.
				same = in[i + j] == part[j];
			}
			if (same) {
				return i;
			}
		}
		return -1;
	}
}
