/*
 * Builds a PFX with the JDK KeyStore API and the Bouncy Castle provider, then reads it back with
 * the library's PKCS12 class. The certificate has serial 7 and is signed by its own RSA key, so
 * the recovered key and certificate are checked against each other by a sign-and-verify round
 * trip. The same PFX is also loaded from a byte array and must refuse another password.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.TestPKI;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

public class PKCS12Test {

	@Test
	public void pfxGivesItsCertificateAndPrivateKeyForThePassword() throws Exception {
		Session s = TestPKI.session();
		JKeyPair rsa = s.generateKeyPair(new Mechanism("RSA"), 1024);
		byte[] der = TestPKI.cert(s, "CN=RSA User", "CN=CA", 7, rsa.getPublicKey(), rsa.getPrivateKey(), TestPKI.SHA256_RSA);
		KeyStore ks = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
		// A KeyStore must be loaded before entries can be set; null input creates an empty store.
		ks.load(null, null);
		Certificate c = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		ks.setKeyEntry("user", KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(rsa.getPrivateKey().getKey())),
				"secret".toCharArray(), new Certificate[] { c });
		ByteArrayOutputStream pfx = new ByteArrayOutputStream();
		ks.store(pfx, "secret".toCharArray());

		PKCS12 p12 = new PKCS12();
		p12.load(new ByteArrayInputStream(pfx.toByteArray()));
		// The certificate and key are read only after decrypt has run with the right password.
		p12.decrypt("secret".toCharArray());
		assertEquals(7, p12.getCertificate().getSerialNumber().intValue());
		Mechanism m = new Mechanism(TestPKI.SHA256_RSA);
		byte[] sig = s.sign(m, p12.getPrivateKey(), der);
		assertTrue(s.verifySign(m, p12.getCertificate().getPublicKey(), der, sig));

		PKCS12 wrong = new PKCS12();
		// This uses the byte-array load form, so both load forms are exercised.
		wrong.load(pfx.toByteArray());
		try {
			// A wrong password must raise PKIException; any other exception, or none, fails the
			// test.
			wrong.decrypt("other".toCharArray());
			throw new AssertionError("wrong password accepted");
		} catch (PKIException expected) {
		}
	}
}
