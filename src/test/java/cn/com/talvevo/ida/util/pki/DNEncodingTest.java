/*
 * Makes one SM2 key pair on the soft session for all tests, then checks DN string types in two
 * ways. A request built by PKCS10 passes checkSubRules; one assembled by hand with a
 * PrintableString CN fails it, and its subject reads back with CN first. A CRL generator given a
 * rule mapping cn to PrintableString writes its issuer with C, O and CN in encoded order and with
 * the chosen types.
 */
package cn.com.talvevo.ida.util.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1PrintableString;
import org.bouncycastle.asn1.ASN1UTF8String;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.TestPKI;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.crl.X509CRLGenerator;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;

/**
 * How DN strings are encoded and how read DNs are judged: C as PrintableString and the rest as
 * UTF8String by default, DN rules choosing other string types, RDNs encoded in reverse order.
 */
public class DNEncodingTest {

	/**
	 * Shared by all tests and set once in keys() before any of them runs.
	 */
	private static Session s;
	private static JKeyPair sm2;

	@BeforeClass
	public static void keys() throws Exception {
		s = TestPKI.session();
		sm2 = s.generateKeyPair(new Mechanism("SM2"), 256);
	}

	@Test
	public void requestSubjectsAreCheckedForTheirValueTypes() throws Exception {
		PKCS10 p10 = new PKCS10(s);
		// The CN holds Chinese characters, which PrintableString cannot carry, so this subject
		// only passes checkSubRules if CN is written as UTF8String.
		p10.load(p10.generateCertificationRequestData_DER(TestPKI.SM3_SM2, "CN=张三,O=Test,C=CN",
				sm2.getPublicKey(), null, sm2.getPrivateKey()));
		assertTrue(p10.checkSubRules());

		// a subject whose CN is a PrintableString breaks the rule
		X500Name subject = new X500Name(new RDN[] { new RDN(BCStyle.C, new DERPrintableString("CN")),
				new RDN(BCStyle.CN, new DERPrintableString("User")) });
		CertificationRequestInfo info = new CertificationRequestInfo(subject,
				SubjectPublicKeyInfo.getInstance(sm2.getPublicKey().getKey()), new DERSet());
		// The algorithm identifier is the same SM3 with SM2 OID used elsewhere, but the signature
		// is just 64 zero bytes, so this request serves only to carry its subject.
		byte[] req = new CertificationRequest(info, new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.501")),
				new DERBitString(new byte[64])).getEncoded();
		PKCS10 other = new PKCS10(s);
		other.load(req, "false");
		assertEquals("CN=User,C=CN", other.getSubject());
		assertFalse(other.checkSubRules());
	}

	@Test
	public void crlIssuerIsWrittenReversedWithTheDnRules() throws Exception {
		X509CRLGenerator gen = new X509CRLGenerator();
		HashMap rules = new HashMap();
		// Keyed by the identifier that X509Name.DefaultLookUp holds for lowercase cn; the value
		// names the ASN.1 string type to write for that attribute.
		rules.put(X509Name.DefaultLookUp.get("cn"), "PrintableString");
		gen.SetDnRules(rules);
		gen.setIssuer("CN=CA,O=Test,C=CN");
		gen.setThisUpdate(new Date());
		gen.setSignatureAlg(TestPKI.SM3_SM2);
		// The DER from generateCRL is parsed with BouncyCastle's CertificateList to read the
		// issuer exactly as encoded.
		X500Name issuer = CertificateList.getInstance(gen.generateCRL(sm2.getPrivateKey(), s)).getIssuer();

		RDN[] rdns = issuer.getRDNs();
		// setIssuer got CN, O, C, and the encoding reverses that order: index 0 is C, index 1 is O
		// and index 2 is CN.
		assertEquals(BCStyle.C, rdns[0].getFirst().getType());
		assertEquals(BCStyle.CN, rdns[2].getFirst().getType());
		// C stays PrintableString and O keeps the UTF8String default. CN becomes PrintableString
		// only because of the rule.
		assertTrue(rdns[0].getFirst().getValue() instanceof ASN1PrintableString);
		assertTrue(rdns[1].getFirst().getValue() instanceof ASN1UTF8String);
		assertTrue(rdns[2].getFirst().getValue() instanceof ASN1PrintableString);
	}
}
