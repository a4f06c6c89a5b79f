/*
 * Models a PKCS#10 request that is either built from its three parts or read from a sequence. A
 * read request keeps its sequence, and toASN1Object returns that sequence unchanged. A built
 * request is assembled from its fields on each call. The getters return the fields in both cases.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/**
 * CertificationRequest ::= SEQUENCE { certificationRequestInfo CertificationRequestInfo,
 * signatureAlgorithm AlgorithmIdentifier, signature BIT STRING } (PKCS#10)
 */
public class CertificationRequest extends ASN1Encodable {

	protected CertificationRequestInfo reqInfo;
	protected AlgorithmIdentifier sigAlgId;
	protected DERBitString sigBits;
	/**
	 * Set only by the parsing constructor; null marks a request built from its parts.
	 */
	private ASN1Sequence seq;

	public CertificationRequest(CertificationRequestInfo requestInfo, AlgorithmIdentifier algorithm,
			DERBitString signature) {
		this.reqInfo = requestInfo;
		this.sigAlgId = algorithm;
		this.sigBits = signature;
	}

	/**
	 * @throws IllegalArgumentException when the sequence is no CertificationRequest
	 */
	public CertificationRequest(ASN1Sequence seq) {
		// The sequence must hold exactly three elements, read in the fixed order info, algorithm,
		// signature.
		if (seq.size() != 3) {
			throw new IllegalArgumentException("Bad sequence size: " + seq.size());
		}
		this.seq = seq;
		this.reqInfo = CertificationRequestInfo.getInstance(seq.getObjectAt(0));
		this.sigAlgId = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
		this.sigBits = DERBitString.getInstance(seq.getObjectAt(2));
	}

	public CertificationRequestInfo getCertificationRequestInfo() {
		return reqInfo;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return sigAlgId;
	}

	public DERBitString getSignature() {
		return sigBits;
	}

	public DERObject toASN1Object() {
		// Returning the read sequence as it is keeps the output identical to the input and ignores
		// any later change to the protected fields.
		if (seq != null) {
			return seq;
		}
		// The sequence is built again on each call, so it reflects the fields' values at the time
		// of the call.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(reqInfo);
		v.add(sigAlgId);
		v.add(sigBits);
		return new DERSequence(v);
	}
}
