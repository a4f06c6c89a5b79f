/*
 * Reads a certificate made by TestPKI.cert through X509Cert, once from Base64 text and once from a
 * stream. It checks version, serial, names, algorithm name, validity, key type and the exact DER
 * bytes. Input that is no certificate makes the constructor throw PKIException.
 */
package cn.com.talvevo.ida.util.pki.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.util.Date;

import org.junit.Test;

public class X509CertTest {

	@Test
	public void readsFieldsOfACertificateFromBase64AndStream() throws Exception {
		Session s = TestPKI.session();
		JKeyPair ca = s.generateKeyPair(new Mechanism("SM2"), 256);
		JKeyPair user = s.generateKeyPair(new Mechanism("SM2"), 256);
		byte[] der = TestPKI.cert(s, "CN=User,O=Test,C=CN", "CN=CA,O=Test,C=CN", 0x1A2B, user.getPublicKey(),
				ca.getPrivateKey(), TestPKI.SM3_SM2);

		X509Cert cert = new X509Cert(Base64.encode(der));
		// The V3 generator encodes version 3, and X509Cert reports it as 3.
		assertEquals(3, cert.getVersion());
		assertEquals(0x1A2B, cert.getSerialNumber().intValue());
		// 0x1A2B is 6699 as an int, and getStringSerialNumber gives it as uppercase hex, 1A2B.
		assertEquals("1A2B", cert.getStringSerialNumber());
		assertTrue(cert.getSubject(), cert.getSubject().contains("CN=User"));
		assertTrue(cert.getIssuer(), cert.getIssuer().contains("CN=CA"));
		assertEquals("SM3withSM2Encryption", cert.getSignatureAlgName());
		Date now = new Date();
		assertTrue(cert.getNotBefore().before(now) && cert.getNotAfter().after(now));
		assertEquals("SM2_Public", cert.getPublicKey().getKeyType());
		// getEncoded returns the same bytes that were Base64-encoded for the constructor, so
		// reading does not re-encode the certificate.
		assertArrayEquals(der, cert.getEncoded());

		X509Cert fromStream = new X509Cert(new ByteArrayInputStream(der));
		assertEquals(cert.getSubject(), fromStream.getSubject());
		// the public key read back verifies what the user key signs
		byte[] sig = s.sign(new Mechanism(TestPKI.SM3_SM2), user.getPrivateKey(), der);
		assertTrue(s.verifySign(new Mechanism(TestPKI.SM3_SM2), fromStream.getPublicKey(), der, sig));
	}

	@Test(expected = PKIException.class)
	public void rejectsDataThatIsNoCertificate() throws Exception {
		new X509Cert(new byte[] { 0x30, 0x03, 0x02, 0x01, 0x01 });
	}
}
