package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * SignedAndEnvelopedData ::= SEQUENCE { version INTEGER, recipientInfos, digestAlgorithms,
 * encryptedContentInfo, certificates [0] IMPLICIT OPTIONAL, crls [1] IMPLICIT OPTIONAL, signerInfos }
 * (PKCS#7, and GM/T 0010 alike). It is built by PKCS7.get_SignEnvObj and kept as given, so it encodes
 * back to the same DER.
 */
public class SignedAndEnvelopedData extends ASN1Encodable {

	private final ASN1Sequence seq;

	public SignedAndEnvelopedData(ASN1Sequence seq) {
		this.seq = seq;
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
