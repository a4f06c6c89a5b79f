/*
 * Wraps a BouncyCastle PKCS#8 EncryptedPrivateKeyInfo and converts types at each boundary. The
 * constructors turn the local AlgorithmIdentifier or sequence into BouncyCastle primitives, and
 * the getters and toASN1Object convert back through AlgorithmIdentifier.getInstance and
 * DERObject.fromBC.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs8;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/**
 * EncryptedPrivateKeyInfo ::= SEQUENCE { encryptionAlgorithm AlgorithmIdentifier, encryptedData OCTET
 * STRING } (PKCS#8)
 */
public class EncryptedPrivateKeyInfo extends ASN1Encodable {

	private final org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo bc;

	public EncryptedPrivateKeyInfo(AlgorithmIdentifier algId, byte[] encoding) {
		// The local identifier is re-read as a BouncyCastle AlgorithmIdentifier from its primitive
		// form, and the encrypted bytes become the OCTET STRING.
		this.bc = new org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo(
				org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(algId.toASN1Primitive()), encoding);
	}

	/**
	 * @throws IllegalArgumentException when the sequence is no EncryptedPrivateKeyInfo
	 */
	public EncryptedPrivateKeyInfo(ASN1Sequence seq) {
		this.bc = org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo.getInstance(seq.toASN1Primitive());
	}

	public AlgorithmIdentifier getEncryptionAlgorithm() {
		return AlgorithmIdentifier.getInstance(bc.getEncryptionAlgorithm());
	}

	public byte[] getEncryptedData() {
		return bc.getEncryptedData();
	}

	public DERObject toASN1Object() {
		return DERObject.fromBC(bc.toASN1Primitive());
	}
}
