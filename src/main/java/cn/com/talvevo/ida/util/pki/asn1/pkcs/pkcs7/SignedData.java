package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;

/**
 * SignedData ::= SEQUENCE { version INTEGER, digestAlgorithms SET OF AlgorithmIdentifier, contentInfo
 * ContentInfo, certificates [0] IMPLICIT SET OF Certificate OPTIONAL, crls [1] IMPLICIT SET OF
 * CertificateList OPTIONAL, signerInfos SET OF SignerInfo } (PKCS#7)
 */
public class SignedData extends ASN1Encodable {

	private final DERInteger version;
	private final ASN1Set digestAlgorithms;
	private final ContentInfo contentInfo;
	private final ASN1Set certificates;
	private final ASN1Set crls;
	private final ASN1Set signerInfos;

	/**
	 * @param certificates may be null
	 * @param crls may be null
	 */
	public SignedData(DERInteger version, ASN1Set digestAlgorithms, ContentInfo contentInfo,
			ASN1Set certificates, ASN1Set crls, ASN1Set signerInfos) {
		this.version = version;
		this.digestAlgorithms = digestAlgorithms;
		this.contentInfo = contentInfo;
		this.certificates = certificates;
		this.crls = crls;
		this.signerInfos = signerInfos;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(digestAlgorithms);
		v.add(contentInfo);
		if (certificates != null) {
			v.add(new DERTaggedObject(false, 0, certificates));
		}
		if (crls != null) {
			v.add(new DERTaggedObject(false, 1, crls));
		}
		v.add(signerInfos);
		return new DERSequence(v);
	}
}
