package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

/**
 * CertificationRequestInfo ::= SEQUENCE { version INTEGER { v1(0) }, subject Name,
 * subjectPKInfo SubjectPublicKeyInfo, attributes [0] IMPLICIT SET OF Attribute } (PKCS#10). A read
 * request info keeps its sequence, which is what its signature covers.
 */
public class CertificationRequestInfo extends ASN1Encodable {

	protected DERInteger version = new DERInteger(0);
	protected X509Name subject;
	protected SubjectPublicKeyInfo subjectPKInfo;
	protected ASN1Set attributes;
	private ASN1Sequence seq;

	/**
	 * @param attributes may be null, which writes an empty set
	 */
	public CertificationRequestInfo(X509Name subject, SubjectPublicKeyInfo pkInfo, ASN1Set attributes) {
		if (subject == null || pkInfo == null) {
			throw new IllegalArgumentException("Not all mandatory fields set in CertificationRequestInfo generator.");
		}
		this.subject = subject;
		this.subjectPKInfo = pkInfo;
		this.attributes = attributes;
	}

	/**
	 * @throws IllegalArgumentException when the sequence is no CertificationRequestInfo
	 */
	public CertificationRequestInfo(ASN1Sequence seq) {
		this.seq = seq;
		this.version = DERInteger.getInstance(seq.getObjectAt(0));
		this.subject = X509Name.getInstance(seq.getObjectAt(1));
		this.subjectPKInfo = SubjectPublicKeyInfo.getInstance(seq.getObjectAt(2));
		if (seq.size() > 3) {
			this.attributes = ASN1Set.getInstance((ASN1TaggedObject) seq.getObjectAt(3), false);
		}
	}

	public static CertificationRequestInfo getInstance(Object obj) {
		if (obj == null || obj instanceof CertificationRequestInfo) {
			return (CertificationRequestInfo) obj;
		}
		return new CertificationRequestInfo(ASN1Sequence.getInstance(obj));
	}

	/**
	 * @return the subject; a new object on each call
	 */
	public X509Name getSubject() {
		return seq != null ? X509Name.getInstance(seq.getObjectAt(1)) : subject;
	}

	public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
		return subjectPKInfo;
	}

	/**
	 * @return the attributes, null when absent
	 */
	public ASN1Set getAttributes() {
		return attributes;
	}

	/**
	 * @return the structure the signature of the request covers: the sequence as read, or as built
	 */
	public DERObject getVerifyDERObject() {
		return toASN1Object();
	}

	public DERObject toASN1Object() {
		if (seq != null) {
			return seq;
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(subject);
		v.add(subjectPKInfo);
		v.add(new DERTaggedObject(false, 0, attributes == null ? new DERSet() : attributes));
		return new DERSequence(v);
	}
}
