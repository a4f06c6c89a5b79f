package cn.com.talvevo.mctk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.keystore.HardCardManager;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.cert.support.CertSupport;
import cn.com.talvevo.mctk.common.constant.PNXConfigConstant;
import cn.com.talvevo.mctk.common.handler.HandlerTypeEnum;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.log.LogConfig;
import cn.com.talvevo.mctk.os.bussiness.lic.PropertiesUtil;
import cn.com.talvevo.mctk.os.context.PnxContext;
import cn.com.talvevo.mctk.util.FileManager;
import cn.com.talvevo.stubs.CertServerStandIn;
import cn.com.talvevo.stubs.RefusingLicenceServer;
import cn.com.talvevo.stubs.SignInServer;
import cn.com.talvevo.stubs.StandInCA;
import cn.com.talvevo.stubs.StandInServer;

/**
 * What the SDK's entry singleton MCTKModel does, as an app calls it. Each test starts the SDK as
 * a new app process does: the singleton made afresh, the key store in the new app's files.
 */
@RunWith(RobolectricTestRunner.class)
public class MCTKModelTest {

	private Application app;
	private MCTKModel sdk;
	private String store;

	@Before
	public void newProcess() throws Exception {
		// The private static holder is set to null, so getInstance below builds a new singleton
		// instead of returning the previous test's.
		Field holder = MCTKModel.class.getDeclaredField("mctkModelHolder");
		holder.setAccessible(true);
		holder.set(null, null);
		app = RuntimeEnvironment.getApplication();
		// The previous cache directory is kept so otherTestsStore can restore it.
		store = PNXConfigConstant.CACHEDIR;
		// The key store is redirected into this test app's external files directory.
		PNXConfigConstant.CACHEDIR = app.getExternalFilesDir(null).getPath();
		sdk = MCTKModel.getInstance();
	}

	@After
	public void otherTestsStore() {
		// Runs after each test, even a failed one, so the changed static CACHEDIR does not leak
		// into other tests.
		PNXConfigConstant.CACHEDIR = store;
	}

	private static Activity activity() {
		// setup drives the activity through create, start and resume, so the SDK receives a live
		// activity.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static Enum<HandlerTypeEnum> keyStore() throws Exception {
		// Reads which key store handler the client context currently uses, for comparison with
		// HandlerTypeEnum values.
		return PNXClientContext.getInstance(PnxContext.createPnxContext(RuntimeEnvironment.getApplication()), "0")
				.getHandlerType();
	}

	/** Enrols offline through the facade: P10, certificate from the stand-in CA, import; the new entry. */
	private CertEntry enrol(String cn) throws Exception {
		String p10 = sdk.requestP10WitchCredential("CN=" + cn + ",O=Test");
		Map<String, Object> answer = new CertServerStandIn().issueForP10(cn, p10);
		assertTrue(sdk.importCertWithP7b((String) answer.get("p7b"), null, null, null, null));
		assertTrue(sdk.isHaveCert());
		// Several entries may exist, so the new one is found by the CN in its subject; if none
		// matches, the enrolment counts as lost.
		for (CertEntry e : sdk.getCertEntryList()) {
			if (e.getSubject().contains("CN=" + cn)) {
				return e;
			}
		}
		throw new AssertionError("enrolled certificate not listed");
	}

	@Test
	public void initOpensTheSoftKeyStoreWithTheAppsLog() throws Exception {
		// fileSwitch is turned on beforehand, so the assertion below shows that init switches file
		// logging off.
		LogConfig.fileSwitch = true;
		sdk.startJitMCTKLog();
		assertTrue(sdk.init(app));
		assertEquals(HandlerTypeEnum.SOFT, keyStore());
		// init points the model app path at the app's external files directory.
		assertEquals(app.getExternalFilesDir(null).getAbsolutePath(), PKIConstant.getJitModelAppPath());
		assertFalse(LogConfig.fileSwitch);
		assertEquals(app.getPackageName(), LogConfig.apkPackage);
		assertEquals("MCTK_CRYPTO_1.0.0", sdk.getVersion());
	}

	@Test
	public void theCardWithoutCoSigningIsRefusedByTheLicenceCheck() throws Exception {
		sdk.init(app);
		Activity activity = activity();
		StandInServer licence = RefusingLicenceServer.start();
		System.setProperty(PropertiesUtil.KEY_IP, licence.host());
		System.setProperty(PropertiesUtil.KEY_PORT, String.valueOf(licence.port()));
		// Starting at true means that a worker which never finishes or throws leaves the value
		// true and fails the assertion below.
		AtomicBoolean opened = new AtomicBoolean(true);
		try {
			// the check runs off the main thread, as it demands
			Thread worker = new Thread(() -> opened.set(sdk.initMCKTNotXieTong(activity)));
			worker.start();
			// join waits at most 60 seconds; a worker still running then has not changed opened.
			worker.join(60000);
		} finally {
			licence.stop();
			System.clearProperty(PropertiesUtil.KEY_IP);
			System.clearProperty(PropertiesUtil.KEY_PORT);
		}
		assertFalse(opened.get());
		// Exactly one request must have reached the licence server during the call.
		assertEquals(1, licence.requests().size());
		// A second call, from the test thread and with the server stopped, must also answer false.
		assertFalse(sdk.initMCKTNotXieTong(activity));
	}

	@Test
	public void theCoSigningCardOpensWithAndWithoutTheServersAddressAndIsClosed() throws Exception {
		sdk.init(app);
		Activity activity = activity();
		// The form with address also records the server IP, the port and the user code in
		// PKIConstant.
		assertTrue(sdk.initMCKTXieTong(activity, "127.0.0.1", "8443", "bob@mail.example"));
		assertEquals(HandlerTypeEnum.HADR, keyStore());
		assertEquals("127.0.0.1", PKIConstant.getJServerIp());
		assertEquals("8443", PKIConstant.getJServerPort());
		// The user code is stored inside a JSON string, so it is checked by the text of its field.
		assertTrue(PKIConstant.getJUserInfo().contains("\"userCode\":\"bob@mail.example\""));
		// the card takes the reset-code request the co-signing server would mail out
		HardCardManager.GetResetCode(PKIConstant.getJUserInfo());
		// cleanSafeModelCache closes the card, so the next reset-code request must throw
		// PKIException.
		sdk.cleanSafeModelCache();
		try {
			HardCardManager.GetResetCode(PKIConstant.getJUserInfo());
			fail("closed card answered");
		} catch (PKIException expected) {
		}
		// The form without an address must reopen the card, again as the HADR handler.
		assertTrue(sdk.initMCKTXieTong(activity));
		assertEquals(HandlerTypeEnum.HADR, keyStore());
		HardCardManager.GetResetCode(PKIConstant.getJUserInfo());
		// Closes the card again at the end of the test.
		sdk.cleanSafeModelCache();
	}

	@Test
	public void theModelPathReopensTheCardThere() throws Exception {
		sdk.init(app);
		File path = new File(app.getFilesDir(), "model-path");
		// Setting the model path creates the directory, moves the model app path there and
		// switches the key store to HADR, as the assertions check.
		sdk.setMCTKModelPath(activity(), path.getAbsolutePath());
		assertEquals(path.getAbsolutePath(), PKIConstant.getJitModelAppPath());
		assertTrue(path.isDirectory());
		assertEquals(HandlerTypeEnum.HADR, keyStore());
		sdk.cleanSafeModelCache();
	}

	@Test
	public void enrolsOfflineSignsVerifiesChangesThePinAndDeletes() throws Exception {
		sdk.init(app);
		// A fresh process starts with no entries and no certificate.
		assertTrue(sdk.getCertEntryList().isEmpty());
		assertFalse(sdk.isHaveCert());
		CertEntry entry = enrol("model-offline");
		assertEquals("SM2", entry.getKeyType());

		// signByCert returns a Base64 PKCS#7 of the text, signed with the default PIN that the
		// imported key still has.
		String p7 = sdk.signByCert("pay 100", sdk.DEFAULT_PIN);
		byte[] p7der = Base64.getDecoder().decode(p7);
		// The app-context form returns a JIDMsg: result true and error code 0 for a good
		// signature; its message is shown if the check fails.
		JIDMsg msg = sdk.VerifyCert(app, p7der, "pay 100".getBytes());
		assertTrue(msg.getMsg(), msg.isResult());
		assertEquals("0", msg.getErrCode());
		// Overloads that take a root certificate return a bare code string instead of a JIDMsg;
		// here the root comes from an app asset.
		assertEquals("1", sdk.VerifyCert(app, p7der, "pay 100".getBytes(), FileManager.loadJSONFromAsset(app, "RSA_TWO.cer")));
		ShadowLog.clear();
		// Verify reports only through the log, so the log is cleared first and then searched for
		// the isRoot line under the tag HTL.
		sdk.Verify(app, p7der, "pay 100".getBytes());
		assertTrue(ShadowLog.getLogsForTag("HTL").stream().anyMatch(l -> l.msg.equals("isRoot => true")));
		// Flipping the last bit breaks the signature; both forms, given null data, must answer
		// 10000.
		p7der[p7der.length - 1] ^= 1;
		assertEquals("10000", sdk.VerifyCert(app, p7der, null).getErrCode());
		assertEquals("10000", sdk.VerifyCert(app, p7der, null, null));

		// The two-argument form changes the PIN from the default, after which deleting with the
		// default must fail.
		assertTrue(sdk.changeCertPassword(entry.getAilas(), "Bb222222"));
		assertFalse(sdk.deleteCert(sdk.DEFAULT_PIN));
		// The three-argument form takes the old and the new PIN; deleting with the newest PIN then
		// succeeds and leaves no certificate.
		assertTrue(sdk.changeCertPassword(entry.getAilas(), "Bb222222", "Cc333333"));
		assertTrue(sdk.deleteCert("Cc333333"));
		assertFalse(sdk.isHaveCert());
	}

	@Test
	public void deletingWithNoCertificateStoredAnswersFalse() throws Exception {
		sdk.init(app);
		// With nothing stored, deleteCert answers false instead of throwing.
		assertFalse(sdk.deleteCert(sdk.DEFAULT_PIN));
	}

	@Test
	public void verifyCertChecksTheSignerAgainstTheRootGiven() throws Exception {
		sdk.init(app);
		StandInCA other = StandInCA.createOther("Caller Root");
		String p10 = sdk.requestP10WitchCredential("CN=model-other,O=Test");
		// The P10 is decoded with the MIME decoder, which skips line breaks, and only its subject
		// public key info goes to the other CA.
		byte[] cert = other.issue("CN=model-other,O=Test", CertificationRequest.getInstance(Base64.getMimeDecoder()
				.decode(p10)).getCertificationRequestInfo().getSubjectPublicKeyInfo().getEncoded());
		// The bare certificate is packed into a P7B and Base64-encoded, the form importCertWithP7b
		// takes.
		assertTrue(sdk.importCertWithP7b(Base64.getEncoder().encodeToString(StandInCA.toP7b(cert)), null, null, null, null));
		byte[] p7 = Base64.getDecoder().decode(sdk.signByCert("pay 100", sdk.DEFAULT_PIN));
		assertEquals("1", sdk.VerifyCert(app, p7, "pay 100".getBytes(),
				Base64.getEncoder().encodeToString(other.getRootCertDer())));
	}

	@Test
	public void enrolsOnlineInJsonFormAndLogsIn() throws Exception {
		sdk.init(app);
		// Switches the SDK to JSON requests before any enrolment call.
		sdk.openJsonModelRequest();
		CertServerStandIn certServer = new CertServerStandIn().start();
		SignInServer signIn = SignInServer.start();
		try {
			CertSupport certs = sdk.getCertSupport();
			// getCertSupport must hand back the same instance on each call.
			assertSame(certs, sdk.getCertSupport());
			Map<String, String> params = new HashMap<String, String>();
			certs.clientGetAuthCode(certServer.host(), certServer.port(), "model-online", "SM2", "id-1", "RA", params);
			assertTrue(certServer.server().last().path.startsWith("/api/mcs/v1/"));
			String identifier = certServer.identifierFor("model-online");
			assertTrue(certs.requestCert(certServer.host(), certServer.port(), "model-online", identifier, "SM2", "",
					"RA", params));
			String alias = sdk.getCertEntryList().get(0).getAilas();
			// the key PIN of an online enrolment is the appKey given, here the server's port
			assertTrue(sdk.getAuthAskSupport().authLogin(signIn.host(), signIn.port(), alias, certServer.port()));
			assertTrue(signIn.isTokenValid(sdk.getAuthAskSupport().getAuthResult().getToken()));
		} finally {
			// Clears the static JSONMODEL_PATH and stops both servers even when an assertion
			// fails.
			CertUrlUtil.JSONMODEL_PATH = "";
			certServer.stop();
			signIn.stop();
		}
	}

	@Test
	public void hashesAFile() throws Exception {
		File file = new File(app.getFilesDir(), "data.bin");
		byte[] data = new byte[20000];
		for (int i = 0; i < data.length; i++) {
			// The cast keeps the low 8 bits, so the byte pattern repeats every 256 bytes.
			data[i] = (byte) i;
		}
		Files.write(file.toPath(), data);
		// The result must match the JDK's SHA-256 of the same bytes; calculateSHA256 is static and
		// is called here without init.
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data),
				MCTKModel.calculateSHA256(file.getAbsolutePath()));
	}
}
