/*
 * Runs the crypto supports against certificates whose keys the soft store made: enrol builds a P10
 * through CertSupport, has a StandInCA issue for the public key taken out of it, imports the
 * result as a P7B and finds the entry by its exact certificate. Each test then signs or envelopes
 * with that entry's alias and PIN and checks the result by verifying, opening or decrypting it,
 * including refusals for a changed text, a wrong PIN, a foreign root and a cut envelope.
 * RSA_TWO.cer from the app's assets is the root that certificates from StandInCA.get() pass, while
 * createOther gives a CA they fail against.
 */
package cn.com.talvevo.mctk.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.mctk.cert.PNXCertContext;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.cert.support.CertSupport;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.crypto.exception.PNXCryptoException;
import cn.com.talvevo.mctk.crypto.support.Enevlope;
import cn.com.talvevo.mctk.crypto.support.PKCS1Signer;
import cn.com.talvevo.mctk.crypto.support.PKCS7Signer;
import cn.com.talvevo.mctk.crypto.util.SysAlgEnum;
import cn.com.talvevo.mctk.os.context.PnxContext;
import cn.com.talvevo.stubs.StandInCA;

/**
 * Signing, verifying and envelopes through PNXCryptoContext and its supports, with certificates the stand-in CA
 * issued for keys made in the soft key store.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

	/**
	 * Every enrolled key uses this PIN; refusesAWrongPin signs with a different one.
	 */
	static final String PIN = "Aa111111";
	static final byte[] TEXT = "pay 100 to bob".getBytes(StandardCharsets.UTF_8);

	PNXClientContext client;
	PNXCryptoContext crypto;
	CertSupport certs;

	@Before
	public void startSdk() throws Exception {
		client = PNXClientContext.getInstance(PnxContext.createPnxContext(RuntimeEnvironment.getApplication()), "0");
		client.initKeyStore("STORAGEAREA", "");
		certs = PNXCertContext.getInstance(client).createCertSupport();
		crypto = PNXCryptoContext.getInstance(client);
	}

	/** Key and P10 made through the SDK, certificate issued by the given CA and imported; the listed entry. */
	private CertEntry enrol(String cn, String alg, StandInCA ca) throws Exception {
		String subject = "CN=" + cn + ",O=Test";
		// 2048 is the key length for RSA; the same value is passed for SM2.
		String p10 = certs.requestP10WitchCredential(subject, PIN, 2048, alg);
		// The subject public key info is lifted from the decoded P10, so the certificate binds
		// exactly the key the store generated.
		byte[] cert = ca.issue(subject, CertificationRequest.getInstance(Base64.getMimeDecoder().decode(p10))
				.getCertificationRequestInfo().getSubjectPublicKeyInfo().getEncoded());
		assertTrue(certs.importCertWithP7b(PIN, alg, Base64.getEncoder().encodeToString(StandInCA.toP7b(cert)),
				null, null, null, null));
		// Matching on the whole Base64 certificate rather than the CN picks exactly the
		// certificate just imported; no match fails the test.
		String b64 = Base64.getEncoder().encodeToString(cert);
		for (CertEntry e : certs.getCertList()) {
			if (b64.equals(e.getBase64Cert())) {
				return e;
			}
		}
		throw new AssertionError("not listed: " + cn);
	}

	private static byte[] asset(String name) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// transferTo copies the asset to its end, and try-with-resources closes the stream.
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	private PKCS7Signer signer(String pin) {
		PKCS7Signer signer = crypto.createPKCS7Signer();
		// ATTACH selects an attached signature with SM3 as digest, and the PIN unlocks the key
		// when sign is called.
		signer.setSignType("ATTACH");
		signer.setDigestAlg("SM3");
		signer.setCertPwd(pin);
		return signer;
	}

	@Test
	public void signsPkcs7AndChecksTheSignerAgainstTheRoot() throws Exception {
		CertEntry entry = enrol("p7-signer", "SM2", StandInCA.get());
		byte[] p7 = signer(PIN).sign(TEXT, entry.getAilas());

		PKCS7Signer verifier = crypto.createPKCS7Signer();
		// verify is given the Base64 form of the signature here, while the other tests pass the
		// raw bytes; afterwards getCertEntry holds the signer's certificate.
		assertTrue(verifier.verify(Base64.getEncoder().encode(p7), TEXT));
		CertEntry signerCert = verifier.getCertEntry();
		assertEquals(entry.getBase64Cert(), signerCert.getBase64Cert());
		// The root check is made twice: on the entry with the root bytes, and statically with the
		// root as ASCII text and the signer as Base64.
		assertTrue(signerCert.verifySignRootCert(asset("RSA_TWO.cer")));
		assertTrue(CertEntry.verifyRootCert(new String(asset("RSA_TWO.cer"), StandardCharsets.US_ASCII),
				signerCert.getBase64Cert()));
		assertEquals("MCTK_CRYPTO_1.0.0", crypto.getVersion());
	}

	@Test
	public void refusesAChangedTextAndASignerOutsideTheRoot() throws Exception {
		CertEntry entry = enrol("p7-changed", "SM2", StandInCA.get());
		byte[] p7 = signer(PIN).sign(TEXT, entry.getAilas());
		PKCS7Signer verifier = crypto.createPKCS7Signer();
		// The same signature over a changed amount must not verify.
		assertFalse(verifier.verify(p7, "pay 900 to bob".getBytes(StandardCharsets.UTF_8)));

		CertEntry foreign = enrol("p7-foreign", "SM2", StandInCA.createOther("Other Root"));
		// A certificate from another root still verifies as a signature; only the two root checks
		// below reject it, so signature and trust are checked separately.
		assertTrue(verifier.verify(signer(PIN).sign(TEXT, foreign.getAilas()), TEXT));
		assertFalse(verifier.getCertEntry().verifySignRootCert(asset("RSA_TWO.cer")));
		assertFalse(CertEntry.verifyRootCert(new String(asset("RSA_TWO.cer"), StandardCharsets.US_ASCII),
				verifier.getCertEntry().getBase64Cert()));
	}

	@Test
	public void refusesAWrongPin() throws Exception {
		CertEntry entry = enrol("p7-wrongpin", "SM2", StandInCA.get());
		try {
			signer("Zz000000").sign(TEXT, entry.getAilas());
			fail("wrong PIN accepted");
		} catch (PNXCryptoException e) {
			// A wrong PIN fails signing with C0200202 rather than yielding a signature.
			assertEquals("C0200202", e.getErrorCode());
		}
	}

	@Test
	public void envelopesToACertificateAndOpensWithTheKey() throws Exception {
		CertEntry entry = enrol("env-user", "SM2", StandInCA.get());
		Enevlope enevlope = crypto.createEnevlope();
		// encrypt takes Base64 plaintext, recipient aliases and the symmetric algorithm by name;
		// decrypt returns the raw bytes, shown for SM4 and AES-128-CBC.
		byte[] env = enevlope.encrypt(Base64.getEncoder().encodeToString(TEXT), new String[]{entry.getAilas()}, "sm4");
		assertArrayEquals(TEXT, enevlope.decrypt(env, entry.getAilas(), PIN));
		byte[] aes = enevlope.encrypt(Base64.getEncoder().encodeToString(TEXT), new String[]{entry.getAilas()}, "AES-128-CBC");
		assertArrayEquals(TEXT, enevlope.decrypt(aes, entry.getAilas(), PIN));

		List<byte[]> to = Collections.singletonList(Base64.getDecoder().decode(entry.getBase64Cert()));
		// signAndEncP7 signs with SM3 under the alias and PIN, then envelopes to the given DER
		// certificates with SM4; plain decrypt still returns the text.
		byte[] signedEnv = enevlope.signAndEncP7(entry.getAilas(), PIN, to, "SM3", null, "sm4", TEXT);
		assertArrayEquals(TEXT, enevlope.decrypt(signedEnv, entry.getAilas(), PIN));

		ByteArrayOutputStream flow = new ByteArrayOutputStream();
		// The stream forms write the envelope to a stream and read it back from one, with
		// recipients given as DER certificates.
		enevlope.flowEncrypt(new ByteArrayInputStream(TEXT), to, SysAlgEnum.SM4_CBC, flow);
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		enevlope.flowDecrypt(new ByteArrayInputStream(flow.toByteArray()), plain, entry.getAilas(), PIN);
		assertArrayEquals(TEXT, plain.toByteArray());
	}

	@Test
	public void refusesATamperedEnvelope() throws Exception {
		CertEntry entry = enrol("env-tampered", "SM2", StandInCA.get());
		Enevlope enevlope = crypto.createEnevlope();
		byte[] env = enevlope.encrypt(Base64.getEncoder().encodeToString(TEXT), new String[]{entry.getAilas()}, "sm4");
		try {
			// Cutting the last 8 bytes off the envelope must make decrypt fail with C0200030.
			enevlope.decrypt(Arrays.copyOf(env, env.length - 8), entry.getAilas(), PIN);
			fail("tampered envelope opened");
		} catch (PNXCryptoException e) {
			assertEquals("C0200030", e.getErrorCode());
		}
	}

	/** The envelope carries the symmetric key; the data is encrypted as a stream with each algorithm. */
	@Test
	public void flowEncryptsWithEachSymmetricAlgorithm() throws Exception {
		CertEntry entry = enrol("env-flow", "SM2", StandInCA.get());
		Enevlope enevlope = crypto.createEnevlope();
		List<byte[]> to = Collections.singletonList(Base64.getDecoder().decode(entry.getBase64Cert()));
		for (SysAlgEnum alg : SysAlgEnum.values()) {
			ByteArrayOutputStream enc = new ByteArrayOutputStream();
			// The envelope holding the symmetric key is returned while the ciphertext goes to the
			// stream, and opening needs both; the algorithm name is the assertion message, so a
			// failure names it.
			byte[] env = enevlope.inEnevlope2flowEncrypt(to, alg, new ByteArrayInputStream(TEXT), enc);
			ByteArrayOutputStream dec = new ByteArrayOutputStream();
			enevlope.openEnevlope2flowDecrypt(env, entry.getAilas(), PIN, new ByteArrayInputStream(enc.toByteArray()), dec);
			assertArrayEquals(alg.name(), TEXT, dec.toByteArray());
		}
	}

	@Test
	public void encryptsByTspToAnRsaCertificate() throws Exception {
		CertEntry entry = enrol("tsp-user", "RSA", StandInCA.get());
		// The output is opened by plain RSA PKCS#1 decryption with the private key read through
		// SoftHandler, so encryptByTSP yields raw RSA ciphertext for the certificate's key.
		byte[] env = crypto.createEnevlope().encryptByTSP(Base64.getDecoder().decode(entry.getBase64Cert()), TEXT);
		byte[] plain = JCrypto.getInstance().openSession("JSOFT_LIB").decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"),
				new cn.com.talvevo.mctk.crypto.handler.SoftHandler(client).getKeyEntry(entry.getAilas(), PIN).getKey(), env);
		assertArrayEquals(TEXT, plain);
	}

	@Test
	public void pkcs1SignsAndVerifiesSm2AndRsa() throws Exception {
		// Each pair is a key algorithm and its digest, and each enrols its own key, so both SM2
		// and RSA entries are exercised.
		for (String[] alg : new String[][]{{"SM2", "SM3"}, {"RSA", "SHA256"}}) {
			CertEntry entry = enrol("p1-" + alg[0], alg[0], StandInCA.get());
			PKCS1Signer signer = crypto.createPKCS1Signer();
			signer.setDigestAlg(alg[1]);
			signer.setCertPwd(PIN);
			byte[] signature = signer.sign(TEXT, entry.getAilas());
			// verify takes the certificate as Base64 and verifyByCert as DER; a signature over
			// other data must fail.
			assertTrue(signer.verify(TEXT, signature, entry.getBase64Cert()));
			assertFalse(signer.verifyByCert("other".getBytes(StandardCharsets.UTF_8), signature,
					Base64.getDecoder().decode(entry.getBase64Cert())));
		}
	}

	/** sign(data) signs with the certificate the last enrolment saved. */
	@Test
	public void pkcs1SignsWithTheEnrolledCertificate() throws Exception {
		CertEntry entry = enrol("p1-enrolled", "SM2", StandInCA.get());
		PKCS1Signer signer = crypto.createPKCS1Signer();
		signer.setDigestAlg("SM3");
		signer.setCertPwd(PIN);
		assertTrue(signer.verify(TEXT, signer.sign(TEXT), entry.getBase64Cert()));
	}
}
