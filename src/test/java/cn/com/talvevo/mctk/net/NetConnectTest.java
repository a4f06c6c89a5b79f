/*
 * Robolectric tests that drive the SDK's HTTP stack end to end against StandInServer instances on
 * 127.0.0.1. send builds a ConnectParam with a Service-Type header and a body and runs it through
 * the NetExecutors HTTP executor. echo adds a route that answers with the method, that header and
 * the body. ConnectEnv settings, NetConstant.MODEL_SSL and the default locale are static and
 * changed by several tests, so tearDown stops the current server and restores them after each
 * test.
 */
package cn.com.talvevo.mctk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.talvevo.mctk.net.connect.ConnectEnv;
import cn.com.talvevo.mctk.net.constant.NetConstant;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.executor.NetExecutors;
import cn.com.talvevo.mctk.os.context.PnxContext;
import cn.com.talvevo.stubs.StandInCA;
import cn.com.talvevo.stubs.StandInServer;
import cn.com.talvevo.stubs.StandInServer.Reply;

/**
 * The SDK's requests (ConnectParam → NetExecutors → HttpConnect) against stand-in servers on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class NetConnectTest {

	/**
	 * Milliseconds per day, used to place certificate validity windows relative to now.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	/**
	 * Captured when the test instance is built so tearDown can restore it after
	 * failedRequestsGiveTheirCode switches locales.
	 */
	private final Locale locale = Locale.getDefault();
	private StandInServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		// connectEnvSettingsReachTheConnection sets (40, 1) to make a slow reply fail; this puts
		// back (40, 300), under which the other requests succeed.
		ConnectEnv.setEnv(40, 300);
		ConnectEnv.setDomain(null);
		ConnectEnv.setProxy(null, 0);
		ConnectEnv.setPkiCheck(null, false);
		NetConstant.MODEL_SSL = NetConstant.RSA_HCLIENT;
		Locale.setDefault(locale);
	}

	private static StandInServer echo(StandInServer s) {
		// Example: POST with Service-Type clientAskService and body "<a>1</a>" answers
		// "POST|clientAskService|" then the body on the next line.
		return s.route("/echo", req -> Reply.ok(req.method + "|" + req.header("Service-Type") + "|\n" + req.bodyString())).start();
	}

	private static byte[] send(StandInServer s, String path, String body) throws NetException {
		ConnectParam param = new ConnectParam(s.host(), s.port(), path, s.isHttps() ? 1 : 0);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Service-Type", "clientAskService");
		param.setHeaderParams(headers);
		param.setBodyParams(body);
		return NetExecutors.getHttpExecutor().execute(param);
	}

	private static boolean causedBy(Throwable e, Class<? extends Throwable> type) {
		// Walks the whole cause chain, because the certificate failure reaches the test wrapped in
		// a NetException, possibly several levels down.
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (type.isInstance(t)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void httpAndHttpsRequestsSendHeadersAndBodyAndReadTheAnswer() throws Exception {
		for (StandInServer s : new StandInServer[] {StandInServer.http(), StandInServer.https()}) {
			server = echo(s);
			// the answer's lines come back joined
			assertEquals("POST|clientAskService|<a>1</a>", new String(send(server, "/echo", "<a>1</a>"), StandardCharsets.UTF_8));
			// A null body makes the request a GET, and a path without a leading slash still
			// reaches /echo.
			assertEquals("GET|clientAskService|", new String(send(server, "echo", null), StandardCharsets.UTF_8));
			server.stop();
		}
		// Cleared because the loop already stopped the last server, so tearDown has nothing to
		// stop.
		server = null;
	}

	@Test
	public void theConnectionIsPickedByTheSslModel() throws Exception {
		server = echo(StandInServer.http());
		send(server, "echo", "x");
		// The User-Agent shows which connection class sent the request: the default model sends
		// one value, RSA_HCONNECT the other.
		assertEquals("Sample Http Client/Android", server.last().header("User-Agent"));
		NetConstant.MODEL_SSL = NetConstant.RSA_HCONNECT;
		assertEquals("POST|clientAskService|x", new String(send(server, "echo", "x"), StandardCharsets.UTF_8));
		assertEquals("Example Http Client/Android", server.last().header("User-Agent"));
	}

	@Test
	public void theUrlConnectionSendsANonAsciiBodyAsUtf8() throws Exception {
		server = echo(StandInServer.http());
		NetConstant.MODEL_SSL = NetConstant.RSA_HCONNECT;
		send(server, "echo", "<a>中文</a>");
		// The server decodes the received body as UTF-8, so matching the original Chinese text
		// shows it was sent in that encoding.
		assertEquals("<a>中文</a>", server.last().bodyString());
	}

	@Test
	public void formPostsSendTheirFields() throws Exception {
		server = echo(StandInServer.http());
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("user", "a b");
		String url = "http://" + server.host() + ":" + server.port() + "/echo";
		// Both HttpUrlConnect classes are checked. Neither sends Service-Type, so the echo shows
		// null, and the field is form-encoded, with "a b" becoming "a+b".
		assertEquals("POST|null|user=a+b", cn.com.talvevo.mctk.net.connect.HttpUrlConnect.myPost(url, fields));
		assertEquals("POST|null|user=a+b", cn.com.talvevo.mctk.net.utils.HttpUrlConnect.myPost(url, fields));
	}

	@Test
	public void failedRequestsGiveTheirCode() throws Exception {
		int closedPort;
		// Port 0 gives a free port; closing the socket at once leaves nothing listening there, so
		// the connection is refused.
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closedPort = s.getLocalPort();
		}
		ConnectParam refused = new ConnectParam("127.0.0.1", closedPort, "clientAsk", 0);
		// The message follows the default locale: the same NE002 comes in Chinese under CHINA and
		// in English under US.
		Locale.setDefault(Locale.CHINA);
		try {
			NetExecutors.getHttpExecutor().execute(refused);
			fail();
		} catch (NetException e) {
			assertEquals("NE002", e.getErrorCode());
			assertEquals("服务器拒绝访问！", e.getErrorMsg());
		}
		Locale.setDefault(Locale.US);
		try {
			NetExecutors.getHttpExecutor().execute(refused);
			fail();
		} catch (NetException e) {
			assertEquals("NE002", e.getErrorCode());
			assertEquals("Server access denied!", e.getErrorMsg());
		}
		// a status other than 200 answers null
		server = StandInServer.http().route("/busy", req -> Reply.status(503, "busy")).start();
		assertNull(send(server, "busy", "x"));
	}

	@Test
	public void connectEnvSettingsReachTheConnection() throws Exception {
		server = StandInServer.http().route("/slow", req -> {
			Thread.sleep(3000);
			return Reply.ok("late");
		}).route("/authcenter/clientAsk", req -> Reply.ok("in context")).start();
		// With a second value of 1, the three-second /slow reply arrives too late and the request
		// fails with NE005.
		ConnectEnv.setEnv(40, 1);
		try {
			send(server, "slow", null);
			fail();
		} catch (NetException e) {
			assertEquals("NE005", e.getErrorCode());
		}
		ConnectEnv.setEnv(40, 300);
		// The domain becomes a path prefix: "/clientAsk" is served by the /authcenter/clientAsk
		// route.
		ConnectEnv.setDomain("authcenter");
		assertEquals("in context", new String(send(server, "/clientAsk", null), StandardCharsets.UTF_8));
		ConnectEnv.setDomain(null);

		// through a proxy: the request for an unreachable host arrives at the proxy
		StandInServer proxy = StandInServer.http().route("/clientAsk", req -> Reply.ok("via proxy")).start();
		try {
			ConnectEnv.setProxy(proxy.host(), proxy.port());
			// gateway.example is not reachable here, so the answer can only come from the proxy,
			// and the proxy sees the original host and port in Host.
			ConnectParam param = new ConnectParam("gateway.example", 8443, "clientAsk", 0);
			assertEquals("via proxy", new String(NetExecutors.getHttpExecutor().execute(param), StandardCharsets.UTF_8));
			assertEquals("gateway.example:8443", proxy.last().header("Host"));
		} finally {
			proxy.stop();
		}
	}

	@Test
	public void pkiCheckTrustsOnlyValidServersChainingToTheShippedCertificates() throws Exception {
		ConnectEnv.setPkiCheck(PnxContext.createPnxContext(RuntimeEnvironment.getApplication()), true);
		server = echo(StandInServer.https());
		assertEquals("POST|clientAskService|ok", new String(send(server, "echo", "ok"), StandardCharsets.UTF_8));
		server.stop();

		long now = System.currentTimeMillis();
		// The validity ran from 400 to 30 days ago, so the check must fail with
		// CertificateExpiredException somewhere in the cause chain.
		server = echo(new StandInServer(StandInCA.get().serverContext(new Date(now - 400 * DAY), new Date(now - 30 * DAY))));
		try {
			send(server, "echo", "expired");
			fail();
		} catch (NetException e) {
			assertTrue(causedBy(e, CertificateExpiredException.class));
		}
		server.stop();

		server = echo(new StandInServer(StandInCA.createOther("Elsewhere CA").serverContext()));
		try {
			send(server, "echo", "elsewhere");
			fail();
		} catch (NetException e) {
			assertTrue(causedBy(e, CertificateException.class));
		}
		// The handshake fails before any request is sent, so the untrusted server records none.
		assertEquals(0, server.requests().size());
	}
}
