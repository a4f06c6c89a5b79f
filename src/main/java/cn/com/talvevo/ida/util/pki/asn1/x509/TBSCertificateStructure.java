package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * TBSCertificate ::= SEQUENCE { version [0] EXPLICIT Version DEFAULT v1, serialNumber INTEGER,
 * signature AlgorithmIdentifier, issuer Name, validity Validity, subject Name, subjectPublicKeyInfo,
 * issuerUniqueID [1] IMPLICIT OPTIONAL, subjectUniqueID [2] IMPLICIT OPTIONAL, extensions [3]
 * EXPLICIT OPTIONAL }. The sequence is kept as given, so it encodes back to the bytes that were signed.
 */
public class TBSCertificateStructure extends ASN1Encodable {

	private final ASN1Sequence seq;
	private final org.bouncycastle.asn1.x509.TBSCertificate bc;

	public TBSCertificateStructure(ASN1Sequence seq) {
		this.seq = seq;
		this.bc = org.bouncycastle.asn1.x509.TBSCertificate.getInstance(seq.toASN1Primitive());
	}

	/**
	 * @throws IllegalArgumentException when obj is no TBSCertificate
	 */
	public static TBSCertificateStructure getInstance(Object obj) {
		if (obj == null || obj instanceof TBSCertificateStructure) {
			return (TBSCertificateStructure) obj;
		}
		return new TBSCertificateStructure(ASN1Sequence.getInstance(obj));
	}

	/**
	 * @return the version number (1, 2 or 3)
	 */
	public int getVersion() {
		return bc.getVersionNumber();
	}

	public DERInteger getSerialNumber() {
		return DERInteger.getInstance(bc.getSerialNumber());
	}

	public X509Name getIssuer() {
		return X509Name.getInstance(bc.getIssuer());
	}

	public Time getStartDate() {
		return Time.getInstance(bc.getStartDate());
	}

	public Time getEndDate() {
		return Time.getInstance(bc.getEndDate());
	}

	public X509Name getSubject() {
		return X509Name.getInstance(bc.getSubject());
	}

	public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
		return SubjectPublicKeyInfo.getInstance(bc.getSubjectPublicKeyInfo());
	}

	/**
	 * @return the extensions, null when absent
	 */
	public X509Extensions getExtensions() {
		return bc.getExtensions() == null ? null : X509Extensions.getInstance(bc.getExtensions());
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
