/*
 * Checks the DER that the Subject Information Access and Subject Key Identifier extension classes
 * produce by parsing it back with Bouncy Castle. Access descriptions are built both with setters
 * and from an XML element. They are then read as AuthorityInformationAccess, whose value syntax is
 * the same sequence of access descriptions. The key identifier is compared with a SHA-1 computed
 * here and then followed into a generated CRL, to show that the CRL generator stores the
 * extension's encoding unchanged.
 */
package cn.com.talvevo.ida.util.pki.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.talvevo.ida.util.pki.cert.TestPKI;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.crl.X509CRLGenerator;

import java.io.StringReader;
import java.security.MessageDigest;
import java.util.Date;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.Test;
import org.xml.sax.InputSource;

public class ExtensionTest {

	@Test
	public void subjectInformationAccessEncodesEachDescription() throws Exception {
		SubjectInformationAccessExt sia = new SubjectInformationAccessExt();
		AccessDescriptionExt uri = new AccessDescriptionExt();
		uri.setAccessMethod("1.3.6.1.5.5.7.48.5");
		uri.setAccessLocationType(SubjectInformationAccessExt.URI_TYPE_NAME);
		uri.setAccessLocation("http://ca.test/repo");
		AccessDescriptionExt dn = new AccessDescriptionExt();
		dn.setAccessMethod("1.3.6.1.5.5.7.48.10");
		dn.setAccessLocationType(SubjectInformationAccessExt.DN_TYPE_NAME);
		dn.setAccessLocation("CN=Repo,C=CN");
		// The two descriptions added here must come out first and second, in the order they were
		// added.
		sia.addAccessDescription(uri);
		sia.addAccessDescription(dn);
		// Setting a method and location directly adds a further description, which the assertions
		// expect after the added ones, so three are encoded in all.
		sia.setAccessMethod("1.3.6.1.5.5.7.48.11");
		sia.setAccessLocation(SubjectInformationAccessExt.URI_TYPE_NAME, "http://ca.test/ts");
		assertEquals("1.3.6.1.5.5.7.1.11", sia.getOID());

		// Parsing as AuthorityInformationAccess works because both extensions share one value
		// syntax; an encoding that does not fit it throws here.
		AccessDescription[] read = AuthorityInformationAccess.getInstance(sia.encode()).getAccessDescriptions();
		assertEquals(3, read.length);
		assertEquals("1.3.6.1.5.5.7.48.5", read[0].getAccessMethod().getId());
		assertEquals(GeneralName.uniformResourceIdentifier, read[0].getAccessLocation().getTagNo());
		assertEquals(GeneralName.directoryName, read[1].getAccessLocation().getTagNo());
		assertEquals("1.3.6.1.5.5.7.48.11", read[2].getAccessMethod().getId());
	}

	@Test
	public void subjectInformationAccessFromXmlKeepsEachLocationType() throws Exception {
		// The type attribute is a GeneralName tag number: 6 must give a URI location and 4 a
		// directory name, as the assertions below check.
		String xml = "<SubjectInformationAccess><AccessDescription><accessMethod>1.3.6.1.5.5.7.48.5</accessMethod>"
				+ "<accessLocation type=\"6\">http://xml.example.cn/</accessLocation></AccessDescription>"
				+ "<AccessDescription><accessMethod>1.3.6.1.5.5.7.48.3</accessMethod>"
				+ "<accessLocation type=\"4\">CN=XML TSA,C=CN</accessLocation></AccessDescription></SubjectInformationAccess>";
		SubjectInformationAccessExt sia = new SubjectInformationAccessExt(DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());

		AccessDescription[] read = AuthorityInformationAccess.getInstance(sia.encode()).getAccessDescriptions();
		assertEquals(GeneralName.uniformResourceIdentifier, read[0].getAccessLocation().getTagNo());
		assertEquals(GeneralName.directoryName, read[1].getAccessLocation().getTagNo());
	}

	@Test
	public void subjectKeyIdentifierIsTheSha1OfTheKeyAndGoesIntoACRL() throws Exception {
		Session s = TestPKI.session();
		JKeyPair ca = s.generateKeyPair(new Mechanism("SM2"), 256);
		SubjectKeyIdentifierExt ski = new SubjectKeyIdentifierExt(ca.getPublicKey());
		// The identifier covers only the key bits inside the BIT STRING of SubjectPublicKeyInfo,
		// not the algorithm identifier around them.
		byte[] keyBits = SubjectPublicKeyInfo.getInstance(ca.getPublicKey().getKey()).getPublicKeyData().getBytes();
		byte[] id = MessageDigest.getInstance("SHA-1").digest(keyBits);
		assertArrayEquals(id, ASN1OctetString.getInstance(ski.encode()).getOctets());

		X509CRLGenerator gen = new X509CRLGenerator();
		gen.setIssuer("CN=CA");
		gen.setThisUpdate(new Date());
		gen.setSignatureAlg(TestPKI.SM3_SM2);
		// Only issuer, this-update time and algorithm are set, so the CRL lists no revoked entries
		// and the key identifier is the only extension added here.
		gen.addExtension(ski);
		CertificateList crl = CertificateList.getInstance(gen.generateCRL(ca.getPrivateKey(), s));
		Extension ext = crl.getTBSCertList().getExtensions().getExtension(Extension.subjectKeyIdentifier);
		// The CRL's extnValue octets must equal the extension's own encode() output byte for byte,
		// so the generator must not wrap or re-encode the value.
		assertArrayEquals(ski.encode(), ext.getExtnValue().getOctets());
	}
}
