package cn.com.talvevo.mctk.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.pojo.CertChange;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.cert.pojo.QryMcsCert;
import cn.com.talvevo.mctk.cert.support.CertSupport;
import cn.com.talvevo.mctk.cert.support.UIASCertSupport;
import cn.com.talvevo.mctk.cert.util.UnlockUtil;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.os.context.PnxContext;
import cn.com.talvevo.stubs.CertServerStandIn;

/**
 * The online certificate jobs against the certificate-server stand-in, reached through the host and port the
 * SDK is given: the RA and UMS lifecycle in XML and JSON, UIAS certificates and PIN unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class CertOnlineTest {

	/**
	 * Shared by every test, so certificates and codes from one test stay on it; the tests use
	 * distinct user names.
	 */
	static CertServerStandIn server;

	PnxContext pnx;
	PNXClientContext client;
	CertSupport certs;

	@BeforeClass
	public static void startServer() {
		server = new CertServerStandIn().start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void startSdk() throws Exception {
		pnx = PnxContext.createPnxContext(RuntimeEnvironment.getApplication());
		client = PNXClientContext.getInstance(pnx, "0");
		client.initKeyStore("STORAGEAREA", "");
		certs = PNXCertContext.getInstance(client).createCertSupport();
	}

	@After
	public void xmlMode() {
		// The field is static, so without this reset a JSON test's path would carry into the next
		// test.
		CertUrlUtil.JSONMODEL_PATH = "";
	}

	/**
	 * Apply, get the identifier, have the certificate made from a new key's (SM2 or RSA) P10, renew it, list it
	 * on the server, change its PIN and revoke it. The key PIN is the appKey (the port) as RequestCertModel sets it.
	 */
	private void lifecycle(String type, String alg, String user) throws Exception {
		String host = server.host();
		String port = server.port();
		certs.clientApply(host, port, "13800000000", user, "SM2", "device-1", type, new HashMap<String, String>());
		certs.clientGetAuthCode(host, port, user, "SM2", "id-1", type, new HashMap<String, String>());
		String identifier = server.identifierFor(user);
		assertNotNull(identifier);

		// the P10 carries the identifier as its CN; the certificate names the applicant
		assertTrue(certs.requestCert(host, port, user, identifier, alg, "", type, new HashMap<String, String>()));
		CertEntry entry = CertSupportTest.find(certs, user);
		assertNotNull(entry);
		assertNotNull(server.issued(entry.getStringSerialNumber()));

		// renewal: the new key's P10 carries the server's random as its CN; the certificate keeps the subject
		assertTrue(certs.updateCert(host, port, entry.getAilas(), port, "update", type));
		assertNull(bySerial(entry.getStringSerialNumber()));
		CertEntry renewed = null;
		// The renewal is the issued record for the same user with another serial; if there are
		// several, the last wins, and renewed stays null if there are none.
		for (CertServerStandIn.Issued issued : server.issued()) {
			if (issued.uniqueSign.equals(user) && !issued.sn.equals(entry.getStringSerialNumber())) {
				renewed = bySerial(issued.sn);
			}
		}
		assertEquals(entry.getSubject(), renewed.getSubject());

		List<QryMcsCert> listed = certs.queryAppliedCertList(host, port, user, "SM2", "", type,
				new HashMap<String, String>());
		// Two certificates: the first one and its renewal.
		assertEquals(2, listed.size());

		// After the PIN change, deletion needs the new PIN.
		assertTrue(certs.modifyCertPassword(renewed.getAilas(), port, "Cc333333"));
		certs.revokeServerCert(host, port, renewed.getStringSerialNumber(), CertChange.Reason.KEYCOMPROMISE,
				"lost", type);
		assertTrue(server.issued(renewed.getStringSerialNumber()).revoked);
		assertTrue(certs.deleteCert(renewed.getAilas(), "Cc333333"));
	}

	/**
	 * Linear scan of the local store by serial; returns null when absent.
	 */
	private CertEntry bySerial(String sn) throws PNXCertException {
		for (CertEntry e : certs.getCertList()) {
			if (sn.equals(e.getStringSerialNumber())) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void raLifecycleXml() throws Exception {
		lifecycle("RA", "SM2", "ra-xml");
	}

	@Test
	public void raLifecycleJsonRsa() throws Exception {
		// Setting the path switches the SDK to JSON requests, and the @After method sets it back.
		CertUrlUtil.JSONMODEL_PATH = "api/mcs/v1";
		lifecycle("RA", "RSA", "ra-json");
	}

	@Test
	public void umsLifecycleXml() throws Exception {
		lifecycle("UMS", "SM2", "ums-xml");
	}

	@Test
	public void umsLifecycleJson() throws Exception {
		CertUrlUtil.JSONMODEL_PATH = "api/mcs/v1";
		lifecycle("UMS", "SM2", "ums-json");
	}

	@Test
	public void xmlRequestCarriesAUserMapValueWithAnAmpersand() throws Exception {
		// Unlike lifecycle this skips clientApply; the ampersand in the user map must survive the
		// XML request.
		certs.clientGetAuthCode(server.host(), server.port(), "ra-amp", "SM2", "id-1", "RA", new HashMap<String, String>());
		HashMap<String, String> userMap = new HashMap<String, String>();
		userMap.put("department", "R&D");
		assertTrue(certs.requestCert(server.host(), server.port(), "ra-amp", server.identifierFor("ra-amp"), "SM2", "",
				"RA", userMap));
	}

	@Test
	public void serverErrorGivesItsCode() throws Exception {
		for (String path : new String[]{"", "api/mcs/v1"}) {
			CertUrlUtil.JSONMODEL_PATH = path;
			try {
				certs.requestCert(server.host(), server.port(), "nobody", "00000000", "SM2", "", "RA", null);
				fail("unknown identifier accepted");
			} catch (PNXCertException e) {
				assertEquals("NE013", e.getErrorCode());
				assertEquals(CertServerStandIn.ERR_IDENTIFIER, e.getNetErrorCode());
			}
			assertNull(CertSupportTest.find(certs, "00000000"));
		}
	}

	@Test
	public void uiasMakesSm2AndRsaCertificates() throws Exception {
		// UIAS takes the server address from PKIConstant's static settings, not from call
		// arguments.
		PKIConstant.setJServerIp(server.host());
		PKIConstant.setJServerPort(server.port());
		UIASCertSupport uias = PNXCertContext.getInstance(client).createUIASCertSupport();
		assertEquals("0", uias.sendSmsWithIdentifyCode("SM2", "uias-user", 0).getErrCode());
		assertNotNull(server.smsCode("uias-user"));
		assertTrue(uias.requestSM2Cert("uias-user", "Dd444444", "SM2", 365));
		assertTrue(uias.requestCert("uias-user", "Dd444444", "RSA", 2048, 365));
		int found = 0;
		for (CertEntry e : uias.getCertList()) {
			if (e.getSubject().contains("CN=uias-user")) {
				found++;
			}
		}
		// One SM2 and one RSA certificate for the same CN.
		assertEquals(2, found);
	}

	@Test
	public void unlocksWithTheCodeFromTheServerOnly() throws Exception {
		UnlockUtil unlock = new UnlockUtil(client);
		assertTrue(unlock.sendRequestForUnLock(server.host(), Integer.parseInt(server.port()), "alice",
				"13800000000", "forgot my PIN"));
		String code = server.unlockCode(pnx.getDevIDFilter());
		try {
			// The code with a digit appended is refused with C0100801 in the message before the
			// real code succeeds.
			unlock.unLock(code + "0", "Ee555555");
			fail("wrong unlock code accepted");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("C0100801"));
		}
		assertTrue(unlock.unLock(code, "Ee555555"));
	}
}
