package cn.com.talvevo.mctk.auth;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.support.AuthAskSupport;
import cn.com.talvevo.mctk.cert.PNXCertContext;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.cert.support.CertSupport;
import cn.com.talvevo.mctk.common.constant.PNXConfigConstant;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.os.context.PnxContext;
import cn.com.talvevo.stubs.SignInServer;
import cn.com.talvevo.stubs.StandInCA;

/**
 * Starts the SDK as an app does (soft key store, in a fresh folder each test), puts a certificate in it (key and P10
 * made through the SDK, certificate issued by the stand-in CA) and runs the sign-in stand-in with one app: a TCP
 * echo service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AuthTestBase {

	protected static final String PIN = "Aa111111";
	protected static final String USER = "alice";

	protected static SignInServer server;
	protected static ServerSocket echo;

	@Rule
	public TemporaryFolder store = new TemporaryFolder();
	private String cacheDir;

	protected PnxContext pnx;
	protected PNXClientContext client;
	/** alias of the user's certificate in the soft key store */
	protected String alias;
	/** the certificate last issued by issueCert (DER) */
	protected byte[] certDer;

	@BeforeClass
	public static void startServers() throws Exception {
		echo = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (!echo.isClosed()) {
				try (Socket s = echo.accept()) {
					InputStream in = s.getInputStream();
					OutputStream out = s.getOutputStream();
					byte[] buf = new byte[256];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} catch (Exception e) {
					// next
				}
			}
		});
		t.setDaemon(true);
		t.start();
		server = SignInServer.start();
		server.addApp("echo", "ECHO01", "127.0.0.1", "127.0.0.1", echo.getLocalPort(), echo.getLocalPort(),
				Collections.singletonMap("department", "R&D"));
	}

	@AfterClass
	public static void stopServers() throws Exception {
		server.stop();
		echo.close();
	}

	@Before
	public void startSdk() throws Exception {
		pnx = PnxContext.createPnxContext(RuntimeEnvironment.getApplication());
		client = PNXClientContext.getInstance(pnx, "0");
		cacheDir = PNXConfigConstant.CACHEDIR;
		PNXConfigConstant.CACHEDIR = store.getRoot().getPath();
		client.initKeyStore("STORAGEAREA", "");
		alias = issueCert(USER);
	}

	@After
	public void restoreStore() {
		PNXConfigConstant.CACHEDIR = cacheDir;
	}

	/** Makes a key and P10 through the SDK, has the stand-in CA issue the certificate, imports it; the alias. */
	protected String issueCert(String cn) throws Exception {
		CertSupport certs = PNXCertContext.getInstance(client).createCertSupport();
		String subject = "CN=" + cn + ",O=Test";
		String p10 = certs.requestP10WitchCredential(subject, PIN, 2048, "RSA");
		byte[] spki = CertificationRequest.getInstance(Base64.getMimeDecoder().decode(p10))
				.getCertificationRequestInfo().getSubjectPublicKeyInfo().getEncoded();
		byte[] cert = StandInCA.get().issue(subject, spki);
		certDer = cert;
		assertTrue(certs.importCertWithP7b(PIN, "RSA", Base64.getEncoder().encodeToString(StandInCA.toP7b(cert)),
				null, null, null, null));
		String b64 = Base64.getEncoder().encodeToString(cert);
		for (CertEntry e : certs.getCertList()) {
			if (b64.equals(e.getBase64Cert())) {
				return e.getAilas();
			}
		}
		throw new AssertionError("imported certificate not listed");
	}

	protected AuthAskSupport ask() throws Exception {
		return PNXAuthContext.getInstance(client).createAuthAskSupport();
	}

	protected static String host() {
		return server.host();
	}

	protected static int port() {
		return server.port();
	}

	/** Sends a line through a local proxy bind address "127.0.0.1:port" and reads the echo. */
	protected static String roundTrip(String bindAddress, String text) throws Exception {
		String[] hp = bindAddress.split(":");
		try (Socket s = new Socket(hp[0], Integer.parseInt(hp[1]))) {
			s.setSoTimeout(10000);
			s.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
			s.shutdownOutput();
			return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	protected interface Call {
		void run() throws Exception;
	}

	/** Runs the call, which must fail with PNXAuthClientException; returns it. */
	protected static PNXAuthClientException refused(Call call) throws Exception {
		try {
			call.run();
		} catch (PNXAuthClientException e) {
			return e;
		}
		fail("expected PNXAuthClientException");
		return null;
	}
}
