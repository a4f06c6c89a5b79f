/*
 * Helpers shared by the PKI tests. session initializes the JSOFT_LIB library and opens a session
 * on it. cert builds a version 3 TBS certificate with BouncyCastle, signs its DER bytes through
 * that session, and wraps TBS, algorithm and signature in the outer certificate sequence. Any
 * sigAlg other than the SM3 with SM2 name gets the RSA identifier.
 */
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

import java.math.BigInteger;
import java.util.Date;

/**
 * Test data for the PKI format tests: the soft session, and X.509 certificates whose TBS part is
 * signed through that session with a CA key the test generated.
 */
public final class TestPKI {

	public static final String SM3_SM2 = "SM3withSM2Encryption";
	public static final String SHA256_RSA = "SHA256withRSAEncryption";
	/**
	 * Milliseconds in a day: 24 * 3600 * 1000 = 86,400,000. It is a long so that 365 * DAY,
	 * 31,536,000,000, does not overflow int.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private TestPKI() {
	}

	public static Session session() throws Exception {
		// Every call initializes the library again before opening a new session.
		JCrypto.getInstance().initialize("JSOFT_LIB", null);
		return JCrypto.getInstance().openSession("JSOFT_LIB");
	}

	/** A certificate for subjectPub, signed by issuerPriv with sigAlg (SM3withSM2Encryption or SHA256withRSAEncryption). */
	public static byte[] cert(Session s, String subject, String issuer, long serial, JKey subjectPub,
			JKey issuerPriv, String sigAlg) throws Exception {
		// The SM3 with SM2 identifier has no parameters while the RSA one carries DERNull; any
		// other sigAlg string falls into the RSA branch.
		AlgorithmIdentifier alg = SM3_SM2.equals(sigAlg)
				? new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.501"))
				: new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"), DERNull.INSTANCE);
		V3TBSCertificateGenerator g = new V3TBSCertificateGenerator();
		g.setSerialNumber(new ASN1Integer(BigInteger.valueOf(serial)));
		g.setIssuer(new X500Name(issuer));
		g.setSubject(new X500Name(subject));
		// Validity runs from one day before now to 365 days after, so tests comparing against the
		// current date see a valid certificate.
		g.setStartDate(new Time(new Date(System.currentTimeMillis() - DAY)));
		g.setEndDate(new Time(new Date(System.currentTimeMillis() + 365 * DAY)));
		g.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(subjectPub.getKey()));
		// The same identifier goes into the TBS part and into the outer sequence, since X.509
		// requires the two to match.
		g.setSignature(alg);
		TBSCertificate tbs = g.generateTBSCertificate();
		// The signature covers only the DER encoding of the TBS part.
		byte[] sig = s.sign(new Mechanism(sigAlg), issuerPriv, tbs.getEncoded(ASN1Encoding.DER));
		return new DERSequence(new ASN1Encodable[] { tbs, alg, new DERBitString(sig) }).getEncoded(ASN1Encoding.DER);
	}
}
