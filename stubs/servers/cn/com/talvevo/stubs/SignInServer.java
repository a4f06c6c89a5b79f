/*
 * Keeps every piece of sign-in state in in-memory maps shared by all handlers, so the calls only
 * work in sequence on one running instance: a challenge from clientAsk or getIds is consumed once
 * by clientAuth or the certificate factor; each successful login mints a token, through newToken,
 * that logout, checkToken, appAttr, getMobileAppList, qr_authorization and the proxy port all look
 * up, and tokens stay valid until logout removes them. A first-step authCode is removed by the
 * first userSecondAuth that presents it. A QR code made by newQr moves from "new" to "scanned"
 * (jit_qrcode_scanning) and then to "login:user" (clientAuth with authmode 11) or
 * "authorized:user" (qr_authorization). The self-service calls depend on order:
 * queryUserPassInfoByName sets the session id that sendIdentifyingCodeApp checks, and that call
 * sets the code that updatePwdApp consumes. Construction binds the proxy port, start() starts the
 * HTTPS routes and a daemon accept thread, and stop() closes both.
 */
package cn.com.talvevo.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.com.talvevo.stubs.StandInServer.Reply;
import cn.com.talvevo.stubs.StandInServer.Request;

/**
 * Stand-in for the sign-in services the SDK's authentication talks to, which this machine lacks: the CA gateway
 * (XML replies), the IAM authentication centre (JSON) and the UIAS device-binding service, all on one HTTPS
 * {@link StandInServer} on 127.0.0.1, plus the gateway's proxy port (a plain TCP listener).
 * <ul>
 * <li>Gateway: {@code clientAsk} issues a one-time challenge (Base64 "original" inside the Base64 pluginconfig);
 * {@code clientAuth} checks that the ORIGINAL was issued here (or is a QR code for authmode 11), that CERTB64
 * was issued by {@link StandInCA} and is in date, and that SIGNDATA verifies over the decoded ORIGINAL with that
 * certificate (RSA/SHA256 or SM2/SM3). It answers with a token, an encrypted OTP seed, the user id (certificate
 * CN), the proxy port and the apps set up with {@link #addApp}; with client_id it answers in the OAuth form.
 * Also {@code jit_oauth_authorization}, {@code [authcenter/]jit_qrcode_scanning}, {@code [authcenter/]qr_authorization},
 * {@code [authcenter/]jit_client/logoutService}, {@code authcenter/checkTokenValid}, {@code uap/v1/api/app/attr}.</li>
 * <li>IAM: {@code authcenter/getIds}, {@code userClientAuth}, {@code userFirstAuth}/{@code userSecondAuth}
 * (certificate, password, SM3-TOTP soft/hard OTP over the user's seed, SMS code, face data), {@code getSMSCode}
 * (the code is kept for {@link #smsCode}), {@code getMobileAppList}, and the self-service password calls
 * ({@code selfUser/v1/common/...}: the paramJson is AES-CBC under SHA256(userId); {@code pass/v1/addUserPassAPI}:
 * the passToken is AES-ECB under MD5hex(passAccount)[8..24]).</li>
 * <li>UIAS: {@code uias/uias/custom/bindDevice.do} and {@code removeDevice.do} (form guid, deviceId).</li>
 * <li>Proxy port: each connection sends {@code CONNECT host:port HTTP/1.1} and a {@code token:} line; a valid
 * token gets {@code 200} and the connection is piped to host:port, else {@code 403}.</li>
 * </ul>
 * Errors come back as the services' own error codes: gateway {@code result errorcode="E..."} with the message as
 * its first child, IAM {@code {"code":"E...","message":...}} (the login calls with an empty {@code data}), QR
 * {@code <code>E...</code>}.
 */
public class SignInServer {

	/** A user known to the services. Certificate logins add the certificate's CN as a user. */
	public static class User {
		public final String name;
		public final String userId;
		public String password;
		public String faceData;
		public final byte[] otpSeed = new byte[20];
		public final Map<String, String> passes = new ConcurrentHashMap<String, String>();
		String smsCode;
		String identifyingCode;
		String sessionId;

		User(String name, String password) {
			this.name = name;
			this.userId = "U" + hex(sha256(name.getBytes(StandardCharsets.UTF_8))).substring(0, 12);
			this.password = password;
			RANDOM.nextBytes(otpSeed);
		}
	}

	/** An app behind the gateway: the addresses and ports it covers and its attributes. */
	public static class App {
		final String name, flag, ipStart, ipEnd;
		final int portStart, portEnd;
		final Map<String, String> attributes;

		App(String name, String flag, String ipStart, String ipEnd, int portStart, int portEnd, Map<String, String> attributes) {
			this.name = name;
			this.flag = flag;
			this.ipStart = ipStart;
			this.ipEnd = ipEnd;
			this.portStart = portStart;
			this.portEnd = portEnd;
			this.attributes = attributes;
		}
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final BouncyCastleProvider BC = new BouncyCastleProvider();
	private static final Gson GSON = new Gson();

	private final StandInServer http;
	private final ServerSocket proxy;
	private final Map<String, User> users = new ConcurrentHashMap<String, User>();
	private final List<App> apps = Collections.synchronizedList(new ArrayList<App>());
	private final Set<String> challenges = ConcurrentHashMap.newKeySet();
	/** token -> user name */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** token -> SM4 key (Base64) given with it */
	private final Map<String, String> encKeys = new ConcurrentHashMap<String, String>();
	/** QR code -> state: "new", "scanned", "authorized:<user>" */
	private final Map<String, String> qrCodes = new ConcurrentHashMap<String, String>();
	/** OAuth codes and first-step codes -> user name */
	private final Map<String, String> authCodes = new ConcurrentHashMap<String, String>();
	/** UIAS guid -> deviceId */
	private final Map<String, String> devices = new ConcurrentHashMap<String, String>();

	private SignInServer() throws IOException {
		proxy = new ServerSocket();
		proxy.bind(new InetSocketAddress(InetAddress.getByName(StandInServer.HOST), 0));
		http = StandInServer.https();
		http.route("/clientAsk", r -> Reply.ok(clientAsk()))
				.route("/clientAuth", this::clientAuth)
				.route("/jit_oauth_authorization", this::oauthCode)
				.route("/jit_qrcode_scanning", this::qrScan)
				.route("/authcenter/jit_qrcode_scanning", this::qrScan)
				.route("/qr_authorization", this::qrAuthorize)
				.route("/authcenter/qr_authorization", this::qrAuthorize)
				.route("/jit_client/logoutService", this::logout)
				.route("/authcenter/jit_client/logoutService", this::logout)
				.route("/authcenter/checkTokenValid", this::checkToken)
				.route("/uap/v1/api/app/attr", this::appAttr)
				.route("/authcenter/getIds", r -> Reply.ok(getIds()))
				.route("/authcenter/userClientAuth", r -> Reply.ok(iamAuth(r, false)))
				.route("/authcenter/userFirstAuth", r -> Reply.ok(iamAuth(r, true)))
				.route("/authcenter/userSecondAuth", this::iamSecond)
				.route("/authcenter/getSMSCode", this::smsSend)
				.route("/authcenter/getMobileAppList", this::mobileApps)
				.route("/selfUser/v1/common/queryUserPassInfoByName", this::passInfo)
				.route("/selfUser/v1/common/sendIdentifyingCodeApp", this::sendIdentifying)
				.route("/selfUser/v1/common/updatePwdApp", this::updatePwd)
				.route("/pass/v1/addUserPassAPI", this::addPass)
				.route("/uias/uias/custom/bindDevice.do", r -> uias(r, true))
				.route("/uias/uias/custom/removeDevice.do", r -> uias(r, false));
	}

	/** Starts the HTTPS services and the proxy port on 127.0.0.1. */
	public static SignInServer start() {
		try {
			SignInServer s = new SignInServer();
			s.http.start();
			Thread t = new Thread(s::acceptProxy, "stand-in gateway proxy");
			t.setDaemon(true);
			t.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		http.stop();
		try {
			proxy.close();
		} catch (IOException e) {
			// closed
		}
	}

	public String host() {
		return http.host();
	}

	public int port() {
		return http.port();
	}

	public int proxyPort() {
		return proxy.getLocalPort();
	}

	public StandInServer http() {
		return http;
	}

	/** Adds a user with a password (for password logins and the self-service calls). */
	public User addUser(String name, String password) {
		User u = new User(name, password);
		users.put(name, u);
		return u;
	}

	public User user(String name) {
		return users.computeIfAbsent(name, n -> new User(n, null));
	}

	/** Sets up an app: HTTP access (type 1) to ipStart..ipEnd, TCP ports portStart..portEnd. */
	public SignInServer addApp(String name, String flag, String ipStart, String ipEnd, int portStart, int portEnd,
			Map<String, String> attributes) {
		apps.add(new App(name, flag, ipStart, ipEnd, portStart, portEnd, attributes));
		return this;
	}

	/** A QR text as shown by a web page: "gatewayIP,qrcode,appName,timeMillis". */
	public String newQr(String appName) {
		String code = hex(random(16));
		qrCodes.put(code, "new");
		return host() + "," + code + "," + appName + "," + System.currentTimeMillis();
	}

	/** The state of a QR code: "new", "scanned", "authorized:user", "login:user", or null when unknown. */
	public String qrState(String qrText) {
		return qrCodes.get(qrText.split(",")[1]);
	}

	/** The SMS code last sent to the user (what the phone would show). */
	public String smsCode(String user) {
		return user(user).smsCode;
	}

	/** The verification code last sent to the user by the self-service password calls. */
	public String identifyingCode(String user) {
		return user(user).identifyingCode;
	}

	public boolean isTokenValid(String token) {
		return token != null && tokens.containsKey(token);
	}

	public String deviceBoundTo(String guid) {
		return devices.get(guid);
	}

	/** The SM3-TOTP (GM/T 0021: SM3 over seed || 16-byte message holding T = time/60s) the user's seed gives. */
	public static String sm3Totp(byte[] seed, long timeMillis, int digits) {
		byte[] message = new byte[16];
		long t = timeMillis / 60000;
		for (int i = 0; i < 8; i++) {
			message[7 - i] = (byte) (t >> (i * 8));
		}
		SM3Digest d = new SM3Digest();
		d.update(seed, 0, seed.length);
		d.update(message, 0, message.length);
		byte[] h = new byte[32];
		d.doFinal(h, 0);
		long sum = 0;
		for (int i = 0; i < 8; i++) {
			sum += ((long) (h[i * 4] & 0xff) << 24) + ((h[i * 4 + 1] & 0xff) << 16) + ((h[i * 4 + 2] & 0xff) << 8) + (h[i * 4 + 3] & 0xff);
		}
		String otp = String.format("%0" + digits + "d", sum & 0xFFFFFFFFL);
		return otp.substring(otp.length() - digits);
	}

	// ---------------------------------------------------------------- gateway

	private String clientAsk() {
		String original = newChallenge();
		String config = "<pluginconfig><settings><original val=\"" + original + "\"/></settings></pluginconfig>";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message><version>1.0</version>"
				+ "<gateway_name>Stand-in Gateway</gateway_name><result errorcode=\"0\"/>"
				+ "<authplugins><plugin authmode=\"2\" typeid=\"cert\"><pluginconfig>"
				+ b64(config.getBytes(StandardCharsets.UTF_8)) + "</pluginconfig></plugin></authplugins></message>";
	}

	private Reply clientAuth(Request r) {
		boolean oauth = r.header("client_id") != null;
		String original = r.header("ORIGINAL");
		String user;
		try {
			if ("11".equals(r.header("authmode"))) {
				if (original == null || !"new".equals(qrCodes.get(original)) && !"scanned".equals(qrCodes.get(original))) {
					throw new Refused("E0404", "unknown QR code");
				}
			} else if (original == null || !challenges.remove(original)) {
				throw new Refused("E0102", "challenge not issued or already used");
			}
			user = verifyCertSignature(r.header("CERTB64"), r.header("SIGNDATA"), original, r.header("SIGNALGID"), r.header("ALGID"));
			if ("11".equals(r.header("authmode"))) {
				qrCodes.put(original, "login:" + user);
			}
		} catch (Refused e) {
			if (oauth) {
				return Reply.ok(oauthXml(e.code, e.getMessage(), null, null));
			}
			return Reply.ok(gwError(e.code, e.getMessage()));
		}
		String token = newToken(user);
		if (oauth) {
			String code = hex(random(12));
			authCodes.put(code, user);
			return Reply.ok(oauthXml("00000000", "success", code, token));
		}
		return Reply.ok(authXml(user, token));
	}

	private Reply oauthCode(Request r) {
		Map<String, String> q = query(r.query);
		String user = tokens.get(String.valueOf(q.get("service_token")));
		if (user == null) {
			return Reply.ok(oauthXml("A00F0D09", "service token invalid or expired", null, null));
		}
		if (q.get("client_id") == null || q.get("redirect_uri") == null || !"code".equals(q.get("response_type"))) {
			return Reply.ok(oauthXml("A00F0D02", "client_id, redirect_uri and response_type=code are required", null, null));
		}
		String code = hex(random(12));
		authCodes.put(code, user);
		return Reply.ok(oauthXml("00000000", "success", code, q.get("service_token")));
	}

	private Reply qrScan(Request r) {
		String code = query(r.query).get("jit_qrcode");
		if (code == null || !qrCodes.containsKey(code)) {
			return Reply.ok(gwError("E0404", "unknown QR code"));
		}
		qrCodes.put(code, "scanned");
		return Reply.ok("<?xml version=\"1.0\" encoding=\"UTF-8\"?><message><result errorcode=\"0\"/></message>");
	}

	private Reply qrAuthorize(Request r) throws Exception {
		Element root = xml(r.body);
		String token = text(root, "token");
		String code = text(root, "qrcode");
		String user = tokens.get(String.valueOf(token));
		String result;
		if (user == null) {
			result = qrResult("E0401", "token invalid or expired");
		} else if (code == null || !qrCodes.containsKey(code)) {
			result = qrResult("E0404", "unknown QR code");
		} else {
			qrCodes.put(code, "authorized:" + user);
			result = qrResult("0", "authorized");
		}
		return Reply.ok(result);
	}

	private Reply logout(Request r) {
		String token = r.header("token");
		if (token == null || tokens.remove(token) == null) {
			return Reply.ok(gwError("E0401", "token invalid or expired"));
		}
		encKeys.remove(token);
		return Reply.ok("<?xml version=\"1.0\" encoding=\"UTF-8\"?><message><result errorcode=\"0\"/></message>");
	}

	private Reply checkToken(Request r) {
		String token = query(r.query).get("access_token");
		return Reply.ok(isTokenValid(token) ? "{\"code\":\"0\",\"message\":\"valid\"}" : "{\"code\":\"E0401\",\"message\":\"token invalid\"}");
	}

	private Reply appAttr(Request r) {
		Map<String, String> q = query(r.query);
		String user = tokens.get(String.valueOf(q.get("access_token")));
		if (user == null || q.get("client_id") == null) {
			return Reply.ok("{\"code\":\"E0401\",\"message\":\"token invalid\"}");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("userName", user);
		data.put("userId", user(user).userId);
		data.put("clientId", q.get("client_id"));
		return Reply.ok(json("0", "success", data));
	}

	// ---------------------------------------------------------------- IAM

	private String getIds() {
		Map<String, Object> cert = new LinkedHashMap<String, Object>();
		cert.put("id", "_2_");
		cert.put("original", newChallenge());
		Map<String, Object> pwd = new LinkedHashMap<String, Object>();
		pwd.put("id", "_4_");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("uap_ids", new Object[] {pwd, cert});
		data.put("pluginupgrade", "");
		return json("0", "success", data);
	}

	/** One factor of an IAM login; answers with a token, or (first step) an authCode for the second. */
	private String iamAuth(Request r, boolean firstStep) {
		Map<String, String> req = jsonMap(r.body);
		String user;
		try {
			user = checkFactor(req);
		} catch (Refused e) {
			return json(e.code, e.getMessage(), Collections.emptyMap());
		}
		if (firstStep) {
			String code = hex(random(12));
			authCodes.put(code, user);
			return json("0", "success", Collections.singletonMap("authCode", code));
		}
		return iamToken(user);
	}

	private Reply iamSecond(Request r) {
		Map<String, String> req = jsonMap(r.body);
		String first = authCodes.remove(String.valueOf(req.get("authCode")));
		if (first == null) {
			return Reply.ok(json("E1010", "first step not passed", Collections.emptyMap()));
		}
		String user;
		try {
			user = checkFactor(req);
		} catch (Refused e) {
			return Reply.ok(json(e.code, e.getMessage(), Collections.emptyMap()));
		}
		if (!first.equals(user)) {
			return Reply.ok(json("E1011", "second factor belongs to another user", Collections.emptyMap()));
		}
		return Reply.ok(iamToken(user));
	}

	private String checkFactor(Map<String, String> req) throws Refused {
		String mode = String.valueOf(req.get("authmode"));
		User u = req.get("username") == null ? null : users.get(req.get("username"));
		switch (mode) {
		case "_2_":
			String original = req.get("original");
			if (original == null || !challenges.remove(original)) {
				throw new Refused("E0102", "challenge not issued or already used");
			}
			return verifyCertSignature(req.get("certB64"), req.get("p1SignData"), original, req.get("signAlgId"), req.get("algId"));
		case "_4_":
			if (u == null || u.password == null || !u.password.equals(req.get("password"))) {
				throw new Refused("E1002", "wrong user name or password");
			}
			return u.name;
		case "_13_":
		case "_3_":
			String otp = "_13_".equals(mode) ? req.get("otpCode") : req.get("otpCode_hard");
			if (u == null || otp == null || !totpMatches(u.otpSeed, otp)) {
				throw new Refused("E1003", "wrong dynamic password");
			}
			return u.name;
		case "_5_":
			if (u == null || u.smsCode == null || !u.smsCode.equals(req.get("smsCode"))) {
				throw new Refused("E1004", "wrong SMS code");
			}
			u.smsCode = null;
			return u.name;
		case "_6_":
			if (u == null || u.faceData == null || !u.faceData.equals(req.get("faceData"))) {
				throw new Refused("E1005", "face not recognised");
			}
			return u.name;
		default:
			throw new Refused("E1001", "authmode not supported: " + mode);
		}
	}

	private String iamToken(String user) {
		User u = user(user);
		String token = newToken(user);
		Map<String, Object> attr = new LinkedHashMap<String, Object>();
		attr.put("name", user);
		attr.put("userId", u.userId);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("token", token);
		data.put("tokenTTL", "1800");
		data.put("otpSeed", encryptSeed(u));
		data.put("userId", u.userId);
		data.put("userAttr", b64(GSON.toJson(attr).getBytes(StandardCharsets.UTF_8)));
		data.put("userCode", user);
		return json("0", "success", data);
	}

	private Reply smsSend(Request r) {
		Map<String, String> req = jsonMap(r.body);
		User u = req.get("sms_name") == null ? null : users.get(req.get("sms_name"));
		if (u == null) {
			return Reply.ok(json("E1006", "unknown user", null));
		}
		u.smsCode = String.format("%06d", RANDOM.nextInt(1000000));
		return Reply.ok(json("0", "SMS code sent", null));
	}

	private Reply mobileApps(Request r) {
		Map<String, String> req = jsonMap(r.body);
		if (!isTokenValid(req.get("token"))) {
			return Reply.ok(json("E0401", "token invalid or expired", null));
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		synchronized (apps) {
			for (App a : apps) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("appName", a.name);
				m.put("appCode", a.flag);
				m.put("url", "http://" + a.ipStart + ":" + a.portStart + "/");
				list.add(m);
			}
		}
		return Reply.ok(json("0", "success", list));
	}

	private Reply passInfo(Request r) {
		Map<String, String> req = jsonMap(r.body);
		User u = req.get("userName") == null ? null : users.get(req.get("userName"));
		if (u == null) {
			return Reply.ok(json("E2001", "unknown user", null));
		}
		u.sessionId = hex(random(8));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("userId", u.userId);
		data.put("noticeType", "sms");
		data.put("passId", "P" + u.userId);
		data.put("sessionId", u.sessionId);
		return Reply.ok(json("0", "success", data));
	}

	private Reply sendIdentifying(Request r) throws Exception {
		Map<String, String> req = jsonMap(r.body);
		User u = byUserId(req.get("userId"));
		Map<String, String> p = u == null ? null : jsonMap(decryptParam(req.get("paramJson"), u.userId));
		if (p == null || u.sessionId == null || !u.sessionId.equals(p.get("sessionId")) || !u.userId.equals(p.get("userId"))) {
			return Reply.ok(json("E2002", "session invalid", null));
		}
		u.identifyingCode = String.format("%06d", RANDOM.nextInt(1000000));
		return Reply.ok(json("0", "verification code sent", null));
	}

	private Reply updatePwd(Request r) throws Exception {
		Map<String, String> req = jsonMap(r.body);
		User u = byUserId(req.get("userId"));
		Map<String, String> p = u == null ? null : jsonMap(decryptParam(req.get("paramJson"), u.userId));
		if (p == null || u.identifyingCode == null || !u.identifyingCode.equals(p.get("identifyingCode"))) {
			return Reply.ok(json("E2003", "wrong verification code", null));
		}
		if (p.get("newPwd") == null || p.get("newPwd").isEmpty()) {
			return Reply.ok(json("E2004", "new password empty", null));
		}
		u.password = p.get("newPwd");
		u.identifyingCode = null;
		return Reply.ok(json("0", "password changed", null));
	}

	private Reply addPass(Request r) throws Exception {
		Map<String, String> req = jsonMap(r.body);
		String account = req.get("passAccount");
		User u = req.get("userId") == null ? null : users.get(req.get("userId"));
		if (u == null || account == null) {
			return Reply.ok(json("E2005", "unknown user", null));
		}
		String key = md5Hex(account).substring(8, 24);
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		u.passes.put(account, new String(c.doFinal(Base64.getDecoder().decode(req.get("passToken"))), StandardCharsets.UTF_8));
		return Reply.ok(json("0", "saved", null));
	}

	// ---------------------------------------------------------------- UIAS

	private Reply uias(Request r, boolean bind) {
		Map<String, String> form = query(r.bodyString());
		String guid = form.get("guid"), device = form.get("deviceId");
		boolean ok;
		String msg;
		if (guid == null || guid.isEmpty() || device == null || device.isEmpty()) {
			ok = false;
			msg = "guid and deviceId are required";
		} else if (bind) {
			devices.put(guid, device);
			ok = true;
			msg = "bound";
		} else {
			ok = device.equals(devices.get(guid)) && devices.remove(guid) != null;
			msg = ok ? "removed" : "device not bound";
		}
		return Reply.ok("{\"success\":" + ok + ",\"message\":\"" + msg + "\"}");
	}

	// ---------------------------------------------------------------- proxy port

	private void acceptProxy() {
		while (!proxy.isClosed()) {
			try {
				Socket s = proxy.accept();
				Thread t = new Thread(() -> tunnel(s));
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void tunnel(Socket client) {
		try {
			InputStream in = client.getInputStream();
			String first = null, token = null;
			for (String line; !(line = readLine(in)).isEmpty();) {
				if (first == null) {
					first = line;
				} else if (line.toLowerCase().startsWith("token:")) {
					token = line.substring(6).trim();
				}
			}
			String[] p = first == null ? new String[0] : first.split(" ");
			OutputStream out = client.getOutputStream();
			if (p.length < 2 || !"CONNECT".equals(p[0]) || !isTokenValid(token)) {
				out.write("HTTP/1.1 403 Forbidden\r\n\r\n".getBytes(StandardCharsets.UTF_8));
				client.close();
				return;
			}
			int colon = p[1].lastIndexOf(':');
			Socket app = new Socket(p[1].substring(0, colon), Integer.parseInt(p[1].substring(colon + 1)));
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			out.flush();
			pipe(app, client);
			pipe(client, app);
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException e2) {
				// closed
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		Thread t = new Thread(() -> {
			byte[] buf = new byte[8192];
			try {
				InputStream in = from.getInputStream();
				OutputStream out = to.getOutputStream();
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					out.flush();
				}
				to.shutdownOutput();
			} catch (IOException e) {
				try {
					to.close();
				} catch (IOException e2) {
					// closed
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c == -1) {
				throw new IOException("closed");
			}
			b.write(c);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8).trim();
	}

	// ---------------------------------------------------------------- checks and replies

	private static class Refused extends Exception {
		final String code;

		Refused(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** Checks the certificate (issued by the stand-in CA, in date) and the signature over Base64-decoded original. */
	private String verifyCertSignature(String certB64, String sigB64, String original, String signAlg, String digestAlg)
			throws Refused {
		X509Certificate cert;
		try {
			cert = StandInCA.toX509(Base64.getMimeDecoder().decode(certB64));
			cert.verify(StandInCA.get().getRootCert().getPublicKey(), BC);
			cert.checkValidity();
		} catch (Exception e) {
			throw new Refused("E0103", "certificate not trusted: " + e.getMessage());
		}
		try {
			byte[] sig = Base64.getMimeDecoder().decode(sigB64);
			Signature s;
			if ("SM2".equalsIgnoreCase(signAlg)) {
				s = Signature.getInstance("SM3withSM2", BC);
				if (sig.length == 64) {
					ASN1EncodableVector v = new ASN1EncodableVector();
					v.add(new ASN1Integer(new BigInteger(1, java.util.Arrays.copyOfRange(sig, 0, 32))));
					v.add(new ASN1Integer(new BigInteger(1, java.util.Arrays.copyOfRange(sig, 32, 64))));
					sig = new DERSequence(v).getEncoded("DER");
				}
			} else if ("RSA".equalsIgnoreCase(signAlg)) {
				s = Signature.getInstance(String.valueOf(digestAlg).replace("-", "") + "withRSA", BC);
			} else {
				throw new Refused("E0105", "signature algorithm not supported: " + signAlg);
			}
			s.initVerify(cert.getPublicKey());
			s.update(Base64.getMimeDecoder().decode(original));
			if (!s.verify(sig)) {
				throw new Refused("E0104", "signature verification failed");
			}
		} catch (Refused e) {
			throw e;
		} catch (Exception e) {
			throw new Refused("E0104", "signature verification failed: " + e.getMessage());
		}
		try {
			for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns()) {
				if ("CN".equalsIgnoreCase(rdn.getType())) {
					return user(String.valueOf(rdn.getValue())).name;
				}
			}
		} catch (Exception e) {
			// no CN
		}
		throw new Refused("E0106", "certificate has no CN");
	}

	private boolean totpMatches(byte[] seed, String otp) {
		long now = System.currentTimeMillis();
		for (int drift = -1; drift <= 1; drift++) {
			if (otp.length() > 0 && otp.length() <= 9 && sm3Totp(seed, now + drift * 60000L, otp.length()).equals(otp)) {
				return true;
			}
		}
		return false;
	}

	private String newChallenge() {
		String c = b64(random(24));
		challenges.add(c);
		return c;
	}

	private String newToken(String user) {
		String token = hex(random(16));
		tokens.put(token, user);
		encKeys.put(token, b64(random(16)));
		return token;
	}

	/** The seed as the client stores it: AES-CBC, key and IV from SHA256(userId upper-cased). */
	private static String encryptSeed(User u) {
		try {
			byte[] h = sha256(u.userId.toUpperCase().getBytes(StandardCharsets.UTF_8));
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(h, 0, 16, "AES"), new IvParameterSpec(h, 16, 16));
			return b64(c.doFinal(u.otpSeed));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decryptParam(String paramJson, String userId) throws Exception {
		byte[] h = sha256(userId.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(h, 0, 16, "AES"), new IvParameterSpec(h, 16, 16));
		return new String(c.doFinal(Base64.getMimeDecoder().decode(paramJson)), StandardCharsets.UTF_8);
	}

	private User byUserId(String userId) {
		for (User u : users.values()) {
			if (u.userId.equals(userId)) {
				return u;
			}
		}
		return null;
	}

	private String authXml(String user, String token) {
		User u = user(user);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><message><result errorcode=\"0\"/><jit_settings>");
		sb.append("<token val=\"").append(token).append("\"/>");
		sb.append("<enckey val=\"").append(encKeys.get(token)).append("\"/>");
		sb.append("<otpseed val=\"").append(encryptSeed(u)).append("\"/>");
		sb.append("<userid val=\"").append(u.userId).append("\"/>");
		sb.append("<tokenTTL val=\"1800\"/>");
		sb.append("<userAttr val=\"").append(b64(("cn=" + user).getBytes(StandardCharsets.UTF_8))).append("\"/>");
		sb.append("<gateway_addr><proxyport port=\"").append(proxyPort()).append("\"/></gateway_addr>");
		sb.append("</jit_settings><applist>");
		synchronized (apps) {
			for (App a : apps) {
				StringBuilder attrs = new StringBuilder();
				for (Map.Entry<String, String> e : a.attributes.entrySet()) {
					attrs.append(e.getKey()).append(':').append(e.getValue()).append("\r\n");
				}
				sb.append("<application appname=\"").append(a.name).append("\" appflag=\"").append(a.flag)
						.append("\" alias=\"").append(a.name).append("\" url=\"http://").append(a.ipStart).append(':').append(a.portStart)
						.append("/\" access_type=\"1\" trans_mode=\"1\" protocol_type=\"http\">");
				sb.append("<attributes>").append(b64(attrs.toString().getBytes(StandardCharsets.UTF_8))).append("</attributes>");
				sb.append("<appaddress><ip start=\"").append(a.ipStart).append("\" end=\"").append(a.ipEnd)
						.append("\" isdomain=\"0\" realip=\"\"/><tcpports><port start=\"").append(a.portStart)
						.append("\" end=\"").append(a.portEnd).append("\"/></tcpports></appaddress></application>");
			}
		}
		return sb.append("</applist></message>").toString();
	}

	private static String gwError(String code, String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message><result errorcode=\"" + code + "\"><info>" + message
				+ "</info></result></message>";
	}

	private static String oauthXml(String code, String message, String authCode, String token) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message><returnCode>" + code + "</returnCode><returnMessage>" + message
				+ "</returnMessage>" + (authCode == null ? "" : "<authorizationCode>" + authCode + "</authorizationCode><tokenId>" + token
						+ "</tokenId>") + "</message>";
	}

	private static String qrResult(String code, String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><AuthorizationResponse><head><responseType>qr_authorization</responseType></head>"
				+ "<code>" + code + "</code><message>" + message + "</message></AuthorizationResponse>";
	}

	private static String json(String code, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("message", message);
		if (data != null) {
			m.put("data", data);
		}
		return GSON.toJson(m);
	}

	private static Map<String, String> jsonMap(byte[] body) {
		return jsonMap(new String(body, StandardCharsets.UTF_8));
	}

	private static Map<String, String> jsonMap(String body) {
		Map<String, Object> raw = GSON.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType());
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null) {
			for (Map.Entry<String, Object> e : raw.entrySet()) {
				m.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
			}
		}
		return m;
	}

	private static Map<String, String> query(String q) {
		Map<String, String> m = new HashMap<String, String>();
		if (q == null) {
			return m;
		}
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				try {
					m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				} catch (Exception e) {
					m.put(kv.substring(0, i), kv.substring(i + 1));
				}
			}
		}
		return m;
	}

	private static Element xml(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		return d.getDocumentElement();
	}

	private static String text(Element root, String tag) {
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equalsIgnoreCase(n.getNodeName())) {
				return n.getTextContent().trim();
			}
		}
		return null;
	}

	private static byte[] random(int n) {
		byte[] b = new byte[n];
		RANDOM.nextBytes(b);
		return b;
	}

	private static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private static byte[] sha256(byte[] b) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(b);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String md5Hex(String s) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
	}
}
