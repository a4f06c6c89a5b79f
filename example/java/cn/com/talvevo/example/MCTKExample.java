package cn.com.talvevo.example;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.talvevo.mctk.JIDMsg;
import cn.com.talvevo.mctk.MCTKModel;
import cn.com.talvevo.mctk.auth.support.AuthAskSupport;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.cert.support.CertSupport;
import cn.com.talvevo.stubs.CertServerStandIn;
import cn.com.talvevo.stubs.SignInServer;

/**
 * Example: what an app does with the SDK, run on Robolectric (the Android host here) against the stand-in
 * certificate and sign-in servers of stubs/servers on 127.0.0.1. It starts the SDK, enrols a certificate
 * online, lists it, signs a text and verifies the signature, and logs in with the certificate, printing each
 * result. Run it with: mvn -B -q test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class MCTKExample {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MCTKModel sdk = MCTKModel.getInstance();
		print("init", sdk.init(context));

		CertServerStandIn certServer = new CertServerStandIn().start();
		SignInServer signIn = SignInServer.start();
		print("certificate server", certServer.host() + ":" + certServer.port());
		print("sign-in server", signIn.host() + ":" + signIn.port());
		try {
			// Online enrolment (RA): the server is reached through the host and port given as appId and appKey.
			// First the auth code, which the server sends to the user out of band (here: read from the stand-in).
			String host = certServer.host();
			String port = certServer.port();
			String user = "alice";
			CertSupport certs = sdk.getCertSupport();
			certs.clientGetAuthCode(host, port, user, "SM2", "alice@mail.example", "RA", new HashMap<String, String>());
			String authCode = certServer.identifierFor(user);
			print("auth code", authCode);
			// then a new SM2 key and its P10; the server issues the certificate. The key's PIN is the appKey.
			print("enrol", certs.requestCert(host, port, user, authCode, "SM2", "", "RA", new HashMap<String, String>()));
			String pin = port;

			List<CertEntry> list = sdk.getCertEntryList();
			for (CertEntry entry : list) {
				print("certificate", entry.getSubject() + " | issuer " + entry.getIssuer() + " | SN "
						+ entry.getStringSerialNumber() + " | alias " + entry.getAilas());
			}

			String text = "Transfer 100 to Bob";
			String p7 = sdk.signByCert(text, pin);
			print("signByCert", p7);
			JIDMsg verified = sdk.VerifyCert(context, Base64.getMimeDecoder().decode(p7),
					text.getBytes(StandardCharsets.UTF_8));
			print("VerifyCert", verified.isResult() + " (" + verified.getErrCode() + " " + verified.getMsg() + ")");

			AuthAskSupport auth = sdk.getAuthAskSupport();
			boolean loggedIn = auth.authLogin(signIn.host(), signIn.port(), list.get(0).getAilas(), pin);
			print("authLogin", loggedIn + " (user " + auth.getAuthResult().getUserid() + ", token "
					+ auth.getAuthResult().getToken() + ")");
		} finally {
			signIn.stop();
			certServer.stop();
		}
	}

	private static void print(String step, Object result) {
		System.out.println("[example] " + step + ": " + result);
	}
}
