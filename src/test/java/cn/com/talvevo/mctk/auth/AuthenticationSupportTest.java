/*
 * Builds credential XML through AuthenticationSupport with the soft-store certificate and takes
 * the PKCS#7 SignedData out of the attach element. It checks the signed content, the signer
 * certificate and the RSA signature by hand, then checks the variants that add the PIN or set
 * version 1.0.
 */
package cn.com.talvevo.mctk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.junit.Test;

import cn.com.talvevo.stubs.StandInCA;

import cn.com.talvevo.mctk.auth.support.AuthenticationSupport;

/**
 * Offline authentication credentials, an XML holding a PKCS#7 signature by the user's key.
 */
public class AuthenticationSupportTest extends AuthTestBase {

	@Test
	public void credentialsCarryASignatureByTheUsersKey() throws Exception {
		AuthenticationSupport auth = PNXAuthContext.getInstance(client).createAuthenticationSupport();
		String xml = auth.createAuthCredential(alias, PIN, "app1", "hello");
		assertTrue(xml, xml.contains("<version>1.1</version>") && xml.contains("<appId>app1</appId>"));
		// The attach element holds MIME Base64 of a ContentInfo that wraps the SignedData.
		SignedData p7 = SignedData.getInstance(ContentInfo.getInstance(
				Base64.getMimeDecoder().decode(between(xml, "<attach>", "</attach>"))).getContent());
		byte[] content = ASN1OctetString.getInstance(p7.getContentInfo().getContent()).getOctets();
		assertEquals("hello", new String(content, StandardCharsets.UTF_8));
		X509Certificate cert = StandInCA.toX509(p7.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded());
		assertTrue(cert.getSubjectX500Principal().getName().contains("CN=" + USER));
		SignerInfo signer = SignerInfo.getInstance(p7.getSignerInfos().getObjectAt(0));
		Signature verify = Signature.getInstance("SHA256withRSA");
		verify.initVerify(cert);
		// With signed attributes the signature covers their DER SET encoding instead of the
		// content; without them it covers the content itself.
		verify.update(signer.getAuthenticatedAttributes() == null ? content
				: signer.getAuthenticatedAttributes().getEncoded(ASN1Encoding.DER));
		assertTrue(verify.verify(signer.getEncryptedDigest().getOctets()));
		// a generated original when there is no text; the PIN inserted after <body>
		assertTrue(auth.createAuthCredentialWithPin(alias, PIN, "app1").contains("<body><key_pin>" + PIN + "</key_pin>"));
		assertTrue(auth.authCredentialXMLAddPin(alias, PIN, "app1", "x").contains("<body><key_pin>" + PIN + "</key_pin><appId>"));
		assertTrue(auth.createAuthXmlWithVersion(alias, PIN, "app1", "x").contains("<version>1.0</version>"));
		assertEquals("C0200706", refused(() -> auth.createAuthCredential(alias, "wrong", "app1")).getErrorCode());
	}

	/**
	 * Returns the text between the first from and the next to after it; both markers must be
	 * present.
	 */
	private static String between(String s, String from, String to) {
		int i = s.indexOf(from) + from.length();
		return s.substring(i, s.indexOf(to, i));
	}
}
