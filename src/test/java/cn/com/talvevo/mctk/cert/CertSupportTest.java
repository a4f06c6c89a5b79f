/*
 * Drives the soft key store through CertSupport end to end: each test opens STORAGEAREA in
 * startSdk, makes a P10 from a new SM2 key, has CertServerStandIn or StandInCA issue for it and
 * imports the resulting P7B. enrol and find are the shared path: enrol returns the listed entry by
 * matching its CN in the subject, so each test uses a distinct CN. The static CA keeps its single
 * or double certificate mode between tests, so every test that calls enrol with it sets that mode
 * first. Later steps (envelopes, PIN change, deletion) work on the alias of the listed entry.
 */
package cn.com.talvevo.mctk.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;

import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.cert.support.CertSupport;
import cn.com.talvevo.mctk.common.constant.PNXConfigConstant;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.crypto.PNXCryptoContext;
import cn.com.talvevo.mctk.crypto.support.Enevlope;
import cn.com.talvevo.mctk.os.context.PnxContext;
import cn.com.talvevo.stubs.CertServerStandIn;
import cn.com.talvevo.stubs.StandInCA;

/**
 * Offline enrolment on the soft key store as an app does it through PNXCertContext/CertSupport: P10 from a new
 * SM2 key, import of the issued P7B (single and double certificate), listing, PIN change and deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class CertSupportTest {

	/**
	 * The same PIN protects the key when the P10 is made and unlocks it for import, envelope
	 * opening and deletion; only changesThePinThenDeletes moves it to Bb222222.
	 */
	public static final String PIN = "Aa111111";

	/** used only to issue for P10s (not started) */
	static final CertServerStandIn CA = new CertServerStandIn();

	PNXClientContext client;
	CertSupport certs;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void startSdk() throws Exception {
		client = PNXClientContext.getInstance(
				PnxContext.createPnxContext(RuntimeEnvironment.getApplication()), "0");
		// STORAGEAREA with an empty second argument selects the soft key store, as
		// PNXClientContextTest checks through getHandlerType.
		client.initKeyStore("STORAGEAREA", "");
		certs = PNXCertContext.getInstance(client).createCertSupport();
	}

	/** Enrols offline: P10 through the SDK, certificate from the stand-in CA, imported; returns its entry. */
	public static CertEntry enrol(CertSupport certs, CertServerStandIn server, String cn) throws Exception {
		// The key length argument is 0 here for SM2, while CryptoTest passes 2048 for both SM2 and
		// RSA.
		String p10 = certs.requestP10WitchCredential("CN=" + cn + ",O=Test", PIN, 0, "SM2");
		// issueForP10 signs for the key in the P10 directly, without the server being started; the
		// map keys read below carry the P7B and the double certificate values that import takes.
		Map<String, Object> answer = server.issueForP10(cn, p10);
		assertTrue(certs.importCertWithP7b(PIN, "SM2", (String) answer.get("p7b"), (String) answer.get("doubleP7b"),
				(String) answer.get("doubleEncryptedPrivateKey"), (String) answer.get("sessionKeyAlg"), null));
		// The entry is looked up afresh from getCertList, so the caller sees what the store lists
		// after import, not what the server returned.
		return find(certs, cn);
	}

	/**
	 * Returns the first listed entry whose subject contains CN=cn, or null when none does; the
	 * match is by substring, so a CN that prefixes another listed CN would match both.
	 */
	public static CertEntry find(CertSupport certs, String cn) throws PNXCertException {
		for (CertEntry e : certs.getCertList()) {
			if (e.getSubject().contains("CN=" + cn)) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void enrolsOfflineAndListsTheCertificate() throws Exception {
		CertEntry entry = enrol(certs, CA.setDoubleCert(false), "offline-single");
		assertNotNull(entry);
		assertEquals("SM2", entry.getKeyType());
		assertTrue(entry.getIssuer().contains("Stand-in Root CA"));
		// With a single certificate no encryption certificate is stored, so its Base64 form stays
		// null.
		assertNull(entry.getBase64EncCert());
	}

	@Test
	public void importsTheDoubleCertificateWithItsEnvelopedKey() throws Exception {
		CertEntry entry = enrol(certs, CA.setDoubleCert(true), "offline-double");
		// Double mode stores an encryption certificate with its public key alongside the signing
		// one.
		assertNotNull(entry.getBase64EncCert());
		assertNotNull(entry.getEncryptPubKey());
		// an envelope goes to the encryption certificate and opens with the enveloped key
		Enevlope enevlope = PNXCryptoContext.getInstance(client).createEnevlope();
		byte[] text = "pay 100 to bob".getBytes(StandardCharsets.UTF_8);
		// encrypt takes the plaintext as Base64 and a list of recipient aliases, while decrypt
		// with the same alias and PIN gives back the raw bytes.
		byte[] env = enevlope.encrypt(Base64.getEncoder().encodeToString(text), new String[]{entry.getAilas()}, "sm4");
		assertArrayEquals(text, enevlope.decrypt(env, entry.getAilas(), PIN));
	}

	@Test
	public void listsTheEncryptionCertificateInAStoreNamedCert() throws Exception {
		String store = PNXConfigConstant.CACHEDIR;
		// CACHEDIR is a static read by all tests, so it is swapped for a temporary folder named
		// app.cert and put back in finally even when enrolment fails.
		PNXConfigConstant.CACHEDIR = tmp.newFolder("app.cert").getPath();
		try {
			assertNotNull(enrol(certs, CA.setDoubleCert(true), "store-cert").getBase64EncCert());
		} finally {
			PNXConfigConstant.CACHEDIR = store;
		}
	}

	@Test
	public void changesThePinThenDeletes() throws Exception {
		String alias = enrol(certs, CA.setDoubleCert(true), "offline-pin").getAilas();
		assertTrue(certs.changeCertPassword(alias, PIN, "Bb222222"));
		try {
			// Deleting needs the current PIN: the old one must now be refused with C0100202, which
			// also shows the change took effect.
			certs.deleteCert(alias, PIN);
			fail("old PIN accepted");
		} catch (PNXCertException e) {
			assertEquals("C0100202", e.getErrorCode());
		}
		// Only the new PIN deletes, and find then returns null because the entry is gone from the
		// list.
		assertTrue(certs.deleteCert(alias, "Bb222222"));
		assertNull(find(certs, "offline-pin"));
	}

	@Test
	public void refusesACertificateWhoseKeyIsNotTheP10s() throws Exception {
		// The P10 text is not used; the call matters only for the key it makes in the store.
		certs.requestP10WitchCredential("CN=mismatch,O=Test", PIN, 0, "SM2");
		// A second sm2p256v1 key is made outside the SDK with BouncyCastle, so the certificate
		// below carries the same subject but another public key.
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", new org.bouncycastle.jce.provider.BouncyCastleProvider());
		kpg.initialize(new java.security.spec.ECGenParameterSpec("sm2p256v1"));
		byte[] other = StandInCA.get().issue("CN=mismatch,O=Test", kpg.generateKeyPair().getPublic().getEncoded());
		try {
			// Import must fail with C0100112 because the certificate's key differs from the key
			// the P10 was made for; no double certificate values are passed.
			certs.importCertWithP7b(PIN, "SM2", Base64.getEncoder().encodeToString(StandInCA.toP7b(other)),
					null, null, null, null);
			fail("certificate for another key imported");
		} catch (PNXCertException e) {
			assertEquals("C0100112", e.getErrorCode());
		}
		// A refused import leaves no entry behind.
		assertNull(find(certs, "mismatch"));
	}

	@Test
	public void refusesAWrongPinOnPinChange() throws Exception {
		String alias = enrol(certs, CA.setDoubleCert(false), "offline-wrongpin").getAilas();
		try {
			certs.changeCertPassword(alias, "wrong-pin", "Bb222222");
			fail("wrong PIN accepted");
		} catch (PNXCertException e) {
			assertEquals("C0100402", e.getErrorCode());
		}
		// Deleting with the first PIN afterwards shows the refused change left the PIN as it was,
		// and removes the entry.
		assertTrue(certs.deleteCert(alias, PIN));
	}

	@Test
	public void p10CarriesTheSubjectAndAnSm2Key() throws Exception {
		String p10 = certs.requestP10WitchCredential("CN=p10-only,O=Test", PIN, 0, "SM2");
		// The MIME decoder is used because it accepts line breaks inside the Base64 P10.
		CertificationRequest req = CertificationRequest.getInstance(Base64.getMimeDecoder().decode(p10));
		assertTrue(req.getCertificationRequestInfo().getSubject().toString().contains("CN=p10-only"));
		// The key's algorithm parameters must be the SM2 curve identifier, which shows the
		// requested SM2 key went into the request.
		assertEquals("1.2.156.10197.1.301",
				req.getCertificationRequestInfo().getSubjectPublicKeyInfo().getAlgorithm().getParameters().toString());
		assertFalse(p10.isEmpty());
	}
}
