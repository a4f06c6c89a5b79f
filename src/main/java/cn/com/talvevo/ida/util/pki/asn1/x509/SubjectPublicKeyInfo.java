package cn.com.talvevo.ida.util.pki.asn1.x509;

import java.io.IOException;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * SubjectPublicKeyInfo ::= SEQUENCE { algorithm AlgorithmIdentifier, publicKey BIT STRING }
 */
public class SubjectPublicKeyInfo extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.SubjectPublicKeyInfo bc;

	/**
	 * @param publicKey the key structure, whose DER encoding becomes the key bits
	 */
	public SubjectPublicKeyInfo(AlgorithmIdentifier algId, DEREncodable publicKey) {
		this.bc = build(algId, publicKey);
	}

	public SubjectPublicKeyInfo(AlgorithmIdentifier algId, byte[] publicKey) {
		this.bc = new org.bouncycastle.asn1.x509.SubjectPublicKeyInfo(
				org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(algId.toASN1Primitive()), publicKey);
	}

	public SubjectPublicKeyInfo(ASN1Sequence seq) {
		this.bc = org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(seq.toASN1Primitive());
	}

	private static org.bouncycastle.asn1.x509.SubjectPublicKeyInfo build(AlgorithmIdentifier algId,
			DEREncodable publicKey) {
		try {
			return new org.bouncycastle.asn1.x509.SubjectPublicKeyInfo(
					org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(algId.toASN1Primitive()), publicKey);
		} catch (IOException e) {
			throw new IllegalArgumentException("unable to encode public key: " + e.getMessage(), e);
		}
	}

	/**
	 * @throws IllegalArgumentException when obj is no SubjectPublicKeyInfo
	 */
	public static SubjectPublicKeyInfo getInstance(Object obj) {
		if (obj == null || obj instanceof SubjectPublicKeyInfo) {
			return (SubjectPublicKeyInfo) obj;
		}
		return new SubjectPublicKeyInfo(ASN1Sequence.getInstance(obj));
	}

	public AlgorithmIdentifier getAlgorithmId() {
		return AlgorithmIdentifier.getInstance(bc.getAlgorithm());
	}

	/**
	 * @return the key bits read as an ASN.1 object (e.g. the RSAPublicKey SEQUENCE)
	 * @throws IOException when the key bits are no encoding
	 */
	public DERObject getPublicKey() throws IOException {
		return DERObject.fromBC(bc.parsePublicKey());
	}

	public DERBitString getPublicKeyData() {
		return (DERBitString) DERObject.fromBC(bc.getPublicKeyData());
	}

	public DERObject toASN1Object() {
		return DERObject.fromBC(bc.toASN1Primitive());
	}
}
