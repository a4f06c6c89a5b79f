/*
 * Wraps a decoded certificate SEQUENCE of three elements. Accessors for the signed fields delegate
 * to the TBSCertificateStructure parsed once from the first element, while the signature algorithm
 * and value are read from the outer sequence on every call, and toASN1Object returns the sequence
 * as given.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * Certificate ::= SEQUENCE { tbsCertificate TBSCertificate, signatureAlgorithm AlgorithmIdentifier,
 * signatureValue BIT STRING }
 */
public class X509CertificateStructure extends ASN1Encodable {

	private final ASN1Sequence seq;
	private final TBSCertificateStructure tbsCert;

	public X509CertificateStructure(ASN1Sequence seq) {
		// Only the count is checked here; the second and third elements are not examined until
		// getSignatureAlgorithm or getSignature reads them.
		if (seq.size() != 3) {
			throw new IllegalArgumentException("sequence wrong size for a certificate");
		}
		this.seq = seq;
		// TBSCertificateStructure.getInstance throws IllegalArgumentException when the first
		// element is no TBSCertificate.
		this.tbsCert = TBSCertificateStructure.getInstance(seq.getObjectAt(0));
	}

	public int getVersion() {
		return tbsCert.getVersion();
	}

	public DERInteger getSerialNumber() {
		return tbsCert.getSerialNumber();
	}

	public X509Name getIssuer() {
		return tbsCert.getIssuer();
	}

	public Time getStartDate() {
		return tbsCert.getStartDate();
	}

	public Time getEndDate() {
		return tbsCert.getEndDate();
	}

	public X509Name getSubject() {
		return tbsCert.getSubject();
	}

	public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
		return tbsCert.getSubjectPublicKeyInfo();
	}

	/**
	 * @return the extensions of the TBSCertificate, null when absent
	 */
	public X509Extensions getExtensions() {
		return tbsCert.getExtensions();
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
	}

	public DERBitString getSignature() {
		return DERBitString.getInstance(seq.getObjectAt(2));
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
