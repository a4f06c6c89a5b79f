package cn.com.talvevo.mctk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.junit.Test;

import com.google.gson.Gson;

import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.pojo.AuthResult;
import cn.com.talvevo.mctk.auth.pojo.ProxyServerRequest;
import cn.com.talvevo.mctk.auth.support.AuthAskSupport;
import cn.com.talvevo.stubs.StandInCA;

/**
 * Certificate login to the gateway and what hangs on it (OAuth, QR, logout and token check, local
 * proxies, offline and card OTP), and the refusals on these paths.
 */
public class AuthAskSupportTest extends AuthTestBase {

	@Test
	public void certificateLoginGivesTokenUserAndApps() throws Exception {
		AuthAskSupport ask = ask();
		assertTrue(ask.authLogin(host(), port(), alias, PIN));
		AuthResult result = ask.getAuthResult();
		assertTrue(server.isTokenValid(result.getToken()));
		assertEquals(server.user(USER).userId, result.getUserid());
		assertEquals("echo", result.getAppinfos()[0].getAppname());
		// A successful login also writes the user id into the client settings under "opt_userid",
		// so it can be read later without the AuthResult.
		assertEquals(server.user(USER).userId, pnx.getSettingsParam("opt_userid"));
		// the default key (no alias), and the token alone
		assertTrue(ask.authLogin(host(), port(), PIN));
		assertTrue(server.isTokenValid(ask.getAuthorizCodeByLogin(host(), port(), alias, PIN)));
	}

	@Test
	public void loginWithASignatureTheCallerMade() throws Exception {
		AuthAskSupport ask = ask();
		KeyPair kp = rsa();
		byte[] cert = StandInCA.get().issue("CN=carol,O=Test", kp.getPublic().getEncoded());
		String original = ask.getOriginal(host(), port());
		// The original comes back as Base64 and is signed in its decoded form; the caller's
		// certificate, original and signature are passed in, so the SDK key store takes no part.
		assertTrue(ask.authLogin(host(), port(), original, cert, sign(kp, Base64.getDecoder().decode(original))));
		assertTrue(server.isTokenValid(ask.getAuthResult().getToken()));
	}

	@Test
	public void aSignatureOverOtherDataIsRefused() throws Exception {
		AuthAskSupport ask = ask();
		KeyPair kp = rsa();
		byte[] cert = StandInCA.get().issue("CN=carol,O=Test", kp.getPublic().getEncoded());
		String original = ask.authToken(host(), port());
		PNXAuthClientException e = refused(() -> ask.authLogin(host(), port(), original, cert,
				sign(kp, "other".getBytes(StandardCharsets.UTF_8))));
		// The signature covered "other" instead of the original, so the login is refused;
		// afterwards the support object holds the same code and no AuthResult.
		assertEquals("C0200501", e.getErrorCode());
		assertTrue(e.getErrorDesc(), e.getErrorDesc().startsWith("[E0104]"));
		assertEquals("C0200501", ask.getErrorCode());
		assertNull(ask.getAuthResult());
	}

	@Test
	public void aWrongPinIsACertificatePasswordError() throws Exception {
		AuthAskSupport ask = ask();
		// A wrong PIN gives the same code in the thrown exception and in getErrorCode afterwards.
		assertEquals("C0200706", refused(() -> ask.authLogin(host(), port(), alias, "wrong")).getErrorCode());
		assertEquals("C0200706", ask.getErrorCode());
	}

	@Test
	public void oauthLoginGivesAnAuthorizationCode() throws Exception {
		AuthAskSupport ask = ask();
		AuthResult result = ask.authLogin(host(), port(), "client1", "https://app.example/cb", alias, PIN);
		assertNotNull(result.getAuthorizationCode());
		assertTrue(server.isTokenValid(result.getToken()));
		assertNotNull(ask.oAuthForCode(host(), port(), result.getToken(), "client1", "https://app.example/cb"));
		assertTrue(server.isTokenValid(ask.authLoginForOAuth(host(), port(), alias, PIN).getToken()));
		assertEquals("C0200503", refused(() -> ask.oAuthForCode(host(), port(), "bad", "client1", "x")).getErrorCode());
	}

	@Test
	public void qrCodesAreScannedAuthorizedAndLogIn() throws Exception {
		AuthAskSupport ask = ask();
		String qr = server.newQr("OA");
		// The app name and time are parsed from the QR string itself; the time is checked only by
		// its length of 19 characters.
		assertEquals("OA", ask.GetAppNameFromQRStr(qr));
		assertEquals(19, ask.GetQRTimeFromQRStr(qr).length());
		assertTrue(ask.ScanedQRcode(qr, host(), port()));
		assertEquals("scanned", server.qrState(qr));
		assertTrue(ask.authLogin(host(), port(), alias, PIN));
		assertTrue(ask.qrAuthorize(qr, "", host(), port()));
		assertEquals("authorized:" + USER, server.qrState(qr));
		// getAuthorizeXml returns Base64 of the XML, and its qrcode element holds the second
		// comma-separated field of the QR string, not the whole string.
		String xml = new String(Base64.getMimeDecoder().decode(ask.getAuthorizeXml("tok", qr)), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<token>tok</token><qrcode>" + qr.split(",")[1] + "</qrcode>"));
		// the same XML in a PKCS#7 envelope to an app's certificate
		KeyPair app = rsa();
		byte[] appCert = StandInCA.get().issue("CN=app,O=Test", app.getPublic().getEncoded());
		// With an app certificate the same XML comes back enveloped to it, and open must recover
		// exactly the plain XML with the app's private key.
		assertEquals(xml, open(app, Base64.getMimeDecoder().decode(ask.getAuthorizeXml("tok", qr, appCert))));
		String token = ask.getAuthResult().getToken();
		String hb = server.newQr("OA");
		// The HB variants take the token as an argument instead of using the session's own.
		assertTrue(ask.ScanedQRcodeForHB(hb, host(), port()));
		assertTrue(ask.qrAuthorizeForHB(hb, "", host(), port(), token));
		assertEquals("authorized:" + USER, server.qrState(hb));
		// login by scanning a login QR code
		String login = server.newQr("portal");
		// QRAuth logs in with the certificate and PIN and marks the login QR in one call.
		assertTrue(ask.QRAuth(login, host(), port(), alias, PIN, "portal"));
		assertEquals("login:" + USER, server.qrState(login));
	}

	@Test
	public void logoutEndsTheTokenAndTheCheckSeesIt() throws Exception {
		AuthAskSupport ask = ask();
		assertTrue(ask.authLogin(host(), port(), alias, PIN));
		String token = ask.getAuthResult().getToken();
		assertEquals("0", ask.checkToken(host(), port()));
		assertTrue(ask.logout(token, host(), port()));
		assertFalse(server.isTokenValid(token));
		assertEquals("E0401", ask.checkToken(host(), port()));
		assertTrue(ask.authLogin(host(), port(), alias, PIN));
		token = ask.getAuthResult().getToken();
		// The no-argument logout ends the token of the latest login held in the AuthResult.
		assertTrue(ask.logout());
		assertFalse(server.isTokenValid(token));
		// no token: refused with the SDK's exception and its code
		assertEquals("C0000503", refused(() -> ask.logout("", host(), port())).getErrorCode());
	}

	@Test
	public void appsAreReachedThroughLocalProxies() throws Exception {
		AuthAskSupport ask = ask();
		// The echo socket's port is the one registered for the "echo" app in AuthTestBase, so app
		// + 1 matches no app and gets C0200602.
		int app = echo.getLocalPort();
		assertTrue(ask.authLogin(host(), port(), alias, PIN));
		// fetchAppAttribute returns the raw bytes of an attribute registered with the app, here
		// from the department map.
		assertEquals("R&D", new String(ask.fetchAppAttribute("127.0.0.1", app, "department"), StandardCharsets.UTF_8));
		// The result is a "host:port" bind address of a local listener; bytes sent there reach the
		// echo service and come back unchanged.
		String bind = ask.createProxyServer("127.0.0.1", app);
		assertEquals("ping", roundTrip(bind, "ping"));
		assertEquals("ECHO01", ask.getSelectedAppInfo().getAppflag());
		assertEquals(0, ask.closeProxyServer(bind));
		String gm = ask.createGMSSLProxyServer("127.0.0.1", app);
		assertEquals("gm", roundTrip(gm, "gm"));
		assertEquals(0, ask.closeGMSSLProxyServer(gm));
		ProxyServerRequest request = ask.getProxyAppInfo(host(), ask.getAuthResult().getToken(), "127.0.0.1", app);
		assertEquals(String.valueOf(server.proxyPort()), request.getGwProxyPort());
		assertEquals("json", roundTrip(ask.createProxyServer(new Gson().toJson(request)), "json"));
		assertEquals("C0200602", refused(() -> ask.createProxyServer("127.0.0.1", app + 1)).getErrorCode());
	}

	@Test
	public void anAddressOnAnotherSubnetFindsNoApp() throws Exception {
		server.addApp("lan", "LAN01", "10.1.1.5", "10.1.1.20", 80, 80, Collections.<String, String>emptyMap());
		AuthAskSupport ask = ask();
		assertTrue(ask.authLogin(host(), port(), alias, PIN));
		assertEquals("C0200602", refused(() -> ask.createProxyServer("10.1.12.7", 80)).getErrorCode());
	}

	@Test
	public void theOfflineTokenFromTheStoredSeedSignsIn() throws Exception {
		AuthAskSupport ask = ask();
		assertTrue(ask.authLogin(host(), port(), alias, PIN));
		String otp = ask.getOfflineToken(pnx, new Date());
		assertEquals(6, otp.length());
		assertTrue(server.isTokenValid(ask.authIAMSoftOtpLoginShare(host(), port(), USER, otp).getToken()));
	}

	@Test
	public void theCardOpensTheOtpKeyForAHardOtp() throws Exception {
		// The card key store replaces the soft store for this test only; finalizes in the finally
		// block releases it even when an assertion fails.
		client.initKeyStore("SDKEY", "JITMODEL_CO");
		try {
			// issueCert also sets certDer, so the seed below is encrypted to the card certificate
			// and not to the soft-store one.
			String cardAlias = issueCert(USER);
			// the OTP seed as a server hands it out: encrypted to the user's certificate
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, StandInCA.toX509(certDer).getPublicKey());
			String otpKey = Base64.getEncoder().encodeToString(rsa.doFinal(server.user(USER).otpSeed));
			AuthAskSupport ask = ask();
			// The card key opened with the PIN recovers the seed, and a six-digit code is made for
			// the given time.
			String otp = ask.getOtpCodeWithKey(otpKey, cardAlias, PIN, new Date(), 6);
			assertTrue(server.isTokenValid(ask.authIAMHardOtpLoginShare(host(), port(), USER, otp).getToken()));
		} finally {
			client.finalizes();
		}
	}

	/** Opens a PKCS#7 EnvelopedData (RSA key transport, DESede-CBC content) with the recipient's key. */
	private static String open(KeyPair recipient, byte[] p7) throws Exception {
		// Reads EnvelopedData by position: element 1 is the recipientInfos set, whose first entry
		// holds the RSA-wrapped content key at element 3; element 2 is the encrypted content info,
		// whose algorithm parameters carry the CBC IV. These positions hold only when no
		// originatorInfo comes before recipientInfos and the first recipient uses key transport.
		ASN1Sequence env = ASN1Sequence.getInstance(ContentInfo.getInstance(p7).getContent());
		ASN1Sequence ktri = ASN1Sequence.getInstance(ASN1Set.getInstance(env.getObjectAt(1)).getObjectAt(0));
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, recipient.getPrivate());
		byte[] key = rsa.doFinal(ASN1OctetString.getInstance(ktri.getObjectAt(3)).getOctets());
		ASN1Sequence content = ASN1Sequence.getInstance(env.getObjectAt(2));
		AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(content.getObjectAt(1));
		Cipher des = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"),
				new IvParameterSpec(ASN1OctetString.getInstance(alg.getParameters()).getOctets()));
		// The ciphertext sits under an implicit [0] tag, so the octet string is read with explicit
		// set to false.
		byte[] enc = ASN1OctetString.getInstance((ASN1TaggedObject) content.getObjectAt(2), false).getOctets();
		return new String(des.doFinal(enc), StandardCharsets.UTF_8);
	}

	/**
	 * Each call makes a new 2048-bit RSA pair for a caller or app outside the SDK's key store.
	 */
	private static KeyPair rsa() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		return g.generateKeyPair();
	}

	private static byte[] sign(KeyPair kp, byte[] data) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(kp.getPrivate());
		s.update(data);
		return s.sign();
	}
}
