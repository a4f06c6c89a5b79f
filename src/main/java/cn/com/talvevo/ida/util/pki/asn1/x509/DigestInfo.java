/*
 * Encodes a DigestInfo by handing the algorithm identifier and the digest bytes to BouncyCastle,
 * then converting its encoding back through DERObject.fromBC.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * DigestInfo ::= SEQUENCE { digestAlgorithm AlgorithmIdentifier, digest OCTET STRING }
 */
public class DigestInfo extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.DigestInfo bc;

	public DigestInfo(AlgorithmIdentifier algId, byte[] digest) {
		this.bc = new org.bouncycastle.asn1.x509.DigestInfo(
				org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(algId.toASN1Primitive()), digest);
	}

	public DERObject toASN1Object() {
		return DERObject.fromBC(bc.toASN1Primitive());
	}
}
