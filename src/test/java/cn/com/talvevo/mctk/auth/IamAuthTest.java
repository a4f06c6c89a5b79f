package cn.com.talvevo.mctk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import cn.com.talvevo.mctk.auth.pojo.AuthFirstResult;
import cn.com.talvevo.mctk.auth.pojo.PassData;
import cn.com.talvevo.mctk.auth.pojo.UpdatePwdData;
import cn.com.talvevo.mctk.auth.pojo.UserPassResponse;
import cn.com.talvevo.mctk.auth.support.AuthAskSupport;
import cn.com.talvevo.mctk.auth.utils.UiasUtil;

/**
 * IAM logins (one and two steps, the 3.7.3 API), self-service passwords and UIAS device binding.
 */
public class IamAuthTest extends AuthTestBase {

	@Test
	public void iamLoginsByCertificatePasswordAndSms() throws Exception {
		AuthAskSupport ask = ask();
		// bob has only a password; USER and its certificate come from AuthTestBase.
		server.addUser("bob", "pw1");
		assertTrue(server.isTokenValid(ask.authIAMLoginShare(host(), port(), alias, PIN).getToken()));
		String token = ask.authIAMUserLoginShare(host(), port(), "bob", "pw1").getToken();
		assertTrue(server.isTokenValid(token));
		assertEquals("0", ask.getMobileAppList(host(), port(), token, "uiasDemo").getCode());
		// The attribute call returns raw JSON bytes describing the token's user.
		assertTrue(new String(ask.getIasAuthAttr(host(), port(), "client1", "secret", token), StandardCharsets.UTF_8)
				.contains("\"userName\":\"bob\""));
		ask.getSMSCode(host(), port(), "bob", "uiasDemo");
		assertTrue(server.isTokenValid(ask.authIAMSMSLoginShare(host(), port(), "bob", server.smsCode("bob")).getToken()));
	}

	@Test
	public void aServerErrorCodeComesBackWithTheCode() throws Exception {
		AuthAskSupport ask = ask();
		server.addUser("bob", "pw1");
		// The server's own error code leads the description in brackets.
		String desc = refused(() -> ask.authIAMUserLoginShare(host(), port(), "bob", "nope")).getErrorDesc();
		assertTrue(desc, desc.startsWith("[E1002]"));
	}

	@Test
	public void twoStepLoginNeedsBothFactors() throws Exception {
		AuthAskSupport ask = ask();
		server.addUser("bob", "pw1");
		AuthFirstResult first = ask.authFirstUserPwd(host(), port(), "bob", "pw1");
		assertEquals("0", first.getCode());
		ask.getSMSCode(host(), port(), "bob", "uiasDemo");
		String sms = server.smsCode("bob");
		// A made-up auth code is refused with E1010.
		assertEquals("E1010", ask.authSecondUserSMS(host(), port(), "bob", sms, "forged").getErrorcode());
		first = ask.authFirstCert(host(), port(), alias, PIN);
		// An auth code from a certificate first step is refused with E1011, even though the SMS
		// code is bob's.
		assertEquals("E1011", ask.authSecondUserSMS(host(), port(), "bob", sms, first.getData().getAuthCode()).getErrorcode());
		// A new password step and a newly requested SMS code give a valid token.
		first = ask.authFirstUserPwd(host(), port(), "bob", "pw1");
		ask.getSMSCode(host(), port(), "bob", "uiasDemo");
		String token = ask.authSecondUserSMS(host(), port(), "bob", server.smsCode("bob"), first.getData().getAuthCode()).getToken();
		assertTrue(server.isTokenValid(token));
	}

	@Test
	public void the373ApiLogsInScansAuthorizesAndLogsOut() throws Exception {
		AuthAskSupport ask = ask();
		// These calls take the port as a String and a server type, and the token is read from
		// getAppInfo instead of an AuthResult.
		String port = String.valueOf(port());
		Map<String, String> ext = Collections.singletonMap("clientName", "demo");
		assertTrue(ask.authLogin(host(), port, alias, PIN, "IAM", ext));
		String token = ask.getAppInfo().get("token");
		assertTrue(server.isTokenValid(token));
		String qr = server.newQr("OA");
		assertTrue(ask.scanedQRCode(host(), port, qr, "IAM"));
		assertTrue(ask.qrCodeScanAuth(host(), port, token, qr, "IAM", ext));
		assertEquals("authorized:" + USER, server.qrState(qr));
		// The same QR scanned with type "GW" returns false instead of throwing.
		assertFalse(ask.scanedQRCode(host(), port, qr, "GW"));
		assertTrue(ask.authLogout(host(), port, "IAM"));
		assertFalse(server.isTokenValid(token));
	}

	@Test
	public void the373LoginForAnotherServerTypeIsNoSuccess() throws Exception {
		AuthAskSupport ask = ask();
		Map<String, String> ext = Collections.singletonMap("clientName", "demo");
		assertEquals("C0200501", refused(() -> ask.authLogin(host(), String.valueOf(port()), alias, PIN, "GW", ext))
				.getErrorCode());
	}

	@Test
	public void selfServicePasswordsChangeAndAdd() throws Exception {
		AuthAskSupport ask = ask();
		server.addUser("bob", "pw1");
		// The pass info carries the user, pass and session ids, which the update must send back
		// along with the identifying code that sendIdentifying triggered.
		UserPassResponse info = ask.getIAMUserPass(host(), port(), "bob", 1);
		PassData pass = info.getData();
		assertEquals("0", ask.sendIdentifying(host(), port(), pass, 1).getCode());
		UpdatePwdData update = new UpdatePwdData();
		update.setUserId(pass.getUserId());
		update.setPassId(pass.getPassId());
		update.setSessionId(pass.getSessionId());
		update.setIdentifyingCode(server.identifyingCode("bob"));
		update.setNewPwd("pw2");
		assertEquals("0", ask.updateIAMPwd(host(), port(), update, pass.getUserId(), 1).getCode());
		assertTrue(server.isTokenValid(ask.authIAMUserLoginShare(host(), port(), "bob", "pw2").getToken()));
		// addUserPass stores a second password under the type "mail".
		assertEquals("0", ask.addUserPass(host(), port(), "bob", pass.getUserId(), "mailpw", "mail", 1).getCode());
		assertEquals("mailpw", server.user("bob").passes.get("mail"));
		// encryptPwd: AES-CBC under SHA256(pwd) (key, then IV) over the key text
		byte[] h = MessageDigest.getInstance("SHA-256").digest("pw".getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The first 16 bytes of the digest are the AES key and the last 16 are the IV.
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(h, 0, 16, "AES"), new IvParameterSpec(h, 16, 16));
		assertEquals("secret", new String(c.doFinal(Base64.getMimeDecoder().decode(ask.encryptPwd("pw", "secret"))),
				StandardCharsets.UTF_8));
	}

	@Test
	public void uiasBindingGivesTheDeviceToken() throws Exception {
		UiasUtil uias = UiasUtil.init(pnx);
		String key = "0123456789abcdef";
		// regInfo binds guid1 to dev1; getToken then yields six digits, and getTokenNoReg gives
		// the same token for the same guid, device and key.
		uias.regInfo(host(), port(), "guid1", "dev1");
		assertEquals("dev1", server.deviceBoundTo("guid1"));
		String token = uias.getToken("guid1", "dev1", key);
		assertTrue(token, token.matches("\\d{6}"));
		assertEquals(token, uias.getTokenNoReg("guid1", "dev1", key));
		// Another device for the bound guid gets C0200712; after unbinding, getToken gets C0200711
		// and a second unbind gets C0200708.
		assertEquals("C0200712", refused(() -> uias.getToken("guid1", "dev2", key)).getErrorCode());
		uias.unRegInfo(host(), port(), "guid1", "dev1");
		assertEquals(null, server.deviceBoundTo("guid1"));
		assertEquals("C0200711", refused(() -> uias.getToken("guid1", "dev1", key)).getErrorCode());
		assertEquals("C0200708", refused(() -> uias.unRegInfo(host(), port(), "guid1", "dev1")).getErrorCode());
	}
}
