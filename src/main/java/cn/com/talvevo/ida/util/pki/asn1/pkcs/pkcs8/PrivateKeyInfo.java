package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs8;

import java.io.IOException;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/**
 * PrivateKeyInfo ::= SEQUENCE { version INTEGER, privateKeyAlgorithm AlgorithmIdentifier, privateKey
 * OCTET STRING, attributes [0] IMPLICIT SET OF Attribute OPTIONAL } (PKCS#8)
 */
public class PrivateKeyInfo extends ASN1Encodable {

	private final org.bouncycastle.asn1.pkcs.PrivateKeyInfo bc;

	/**
	 * @param privateKey the key structure, whose DER encoding becomes the key octets
	 */
	public PrivateKeyInfo(AlgorithmIdentifier algId, DERObject privateKey) {
		try {
			this.bc = new org.bouncycastle.asn1.pkcs.PrivateKeyInfo(
					org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(algId.toASN1Primitive()), privateKey);
		} catch (IOException e) {
			throw new IllegalArgumentException("unable to encode private key: " + e.getMessage(), e);
		}
	}

	/**
	 * @throws IllegalArgumentException when the sequence is no PrivateKeyInfo
	 */
	public PrivateKeyInfo(ASN1Sequence seq) {
		this.bc = org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(seq.toASN1Primitive());
	}

	public AlgorithmIdentifier getAlgorithmId() {
		return AlgorithmIdentifier.getInstance(bc.getPrivateKeyAlgorithm());
	}

	/**
	 * @return the key octets read as an ASN.1 object (e.g. the RSAPrivateKey SEQUENCE)
	 * @throws IllegalArgumentException when the octets are no encoding
	 */
	public DERObject getPrivateKey() {
		try {
			return DERObject.fromBC(bc.parsePrivateKey());
		} catch (IOException e) {
			throw new IllegalArgumentException("unable to parse private key: " + e.getMessage(), e);
		}
	}

	public DERObject toASN1Object() {
		return DERObject.fromBC(bc.toASN1Primitive());
	}
}
