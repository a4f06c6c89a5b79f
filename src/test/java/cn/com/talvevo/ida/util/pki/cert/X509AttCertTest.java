/*
 * Builds a version 2 attribute certificate by hand with BouncyCastle, signs it with a fresh SM2
 * key under SM3 with SM2, and reads it back through X509AttCert. The checks cover holder and
 * issuer names, the hex serial, a validity window around now and a single role attribute. verify
 * must pass with the signing key and fail with another key.
 */
package cn.com.talvevo.ida.util.pki.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.math.BigInteger;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AttCertIssuer;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.AttributeCertificateInfo;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.Holder;
import org.bouncycastle.asn1.x509.RoleSyntax;
import org.bouncycastle.asn1.x509.V2AttributeCertificateInfoGenerator;
import org.junit.Test;

public class X509AttCertTest {

	@Test
	public void attributeCertificateGivesItsFieldsRoleAndVerifies() throws Exception {
		Session s = TestPKI.session();
		JKeyPair aa = s.generateKeyPair(new Mechanism("SM2"), 256);
		// This OID matches TestPKI.SM3_SM2 and goes into both the info and the outer sequence.
		AlgorithmIdentifier alg = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.501"));
		long now = System.currentTimeMillis();
		V2AttributeCertificateInfoGenerator g = new V2AttributeCertificateInfoGenerator();
		g.setHolder(new Holder(new GeneralNames(new GeneralName(new X500Name("CN=Holder,C=CN")))));
		g.setIssuer(new AttCertIssuer(new GeneralNames(new GeneralName(new X500Name("CN=AA,C=CN")))));
		// Serial 255 reads back as the hex string FF.
		g.setSerialNumber(new ASN1Integer(BigInteger.valueOf(255)));
		g.setSignature(alg);
		// The window runs from one minute before now to one hour after, so the later comparison
		// with new Date() falls inside it.
		g.setStartDate(new ASN1GeneralizedTime(new Date(now - 60000)));
		g.setEndDate(new ASN1GeneralizedTime(new Date(now + 3600000)));
		// One attribute holding a single RoleSyntax named auditor; getAttributeCount counts this
		// one and getRoleName returns its name.
		g.addAttribute(new Attribute(new ASN1ObjectIdentifier("2.5.4.72"), new org.bouncycastle.asn1.DERSet(new RoleSyntax("auditor"))));
		AttributeCertificateInfo info = g.generateAttributeCertificateInfo();
		// The signature covers only the DER of the info, and the outer sequence holds info,
		// algorithm and signature bits in that order.
		byte[] sig = s.sign(new Mechanism(TestPKI.SM3_SM2), aa.getPrivateKey(), info.getEncoded(ASN1Encoding.DER));
		byte[] der = new DERSequence(new ASN1Encodable[] { info, alg, new DERBitString(sig) }).getEncoded(ASN1Encoding.DER);

		X509AttCert ac = new X509AttCert(der);
		assertTrue(ac.getHolder(), ac.getHolder().contains("Holder"));
		assertTrue(ac.getIssuer(), ac.getIssuer().contains("AA"));
		assertEquals("FF", ac.getStringSerialNumber());
		assertTrue(ac.getNotBefore().before(new Date()) && ac.getNotAfter().after(new Date()));
		assertEquals("auditor", ac.getRoleName());
		assertEquals(1, ac.getAttributeCount());
		assertTrue(ac.verify(aa.getPublicKey(), s));
		// A newly generated key pair did not sign the certificate, so verify returns false instead
		// of throwing.
		assertFalse(ac.verify(s.generateKeyPair(new Mechanism("SM2"), 256).getPublicKey(), s));
	}
}
