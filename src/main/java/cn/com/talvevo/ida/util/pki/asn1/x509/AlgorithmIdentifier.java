/*
 * Adapts the BouncyCastle AlgorithmIdentifier by holding a BouncyCastle instance that is built
 * from an object identifier, with or without parameters, or parsed from a sequence.
 * CertificateList and EncryptedPrivateKeyInfo read identifiers through getInstance, and the
 * getters convert back through DERObject.fromBC.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }
 */
public class AlgorithmIdentifier extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.AlgorithmIdentifier bc;

	/**
	 * An identifier without parameters.
	 */
	public AlgorithmIdentifier(DERObjectIdentifier objectId) {
		this.bc = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
				(org.bouncycastle.asn1.ASN1ObjectIdentifier) objectId.toASN1Primitive());
	}

	/**
	 * @param parameters may be null for none
	 */
	public AlgorithmIdentifier(DERObjectIdentifier objectId, DEREncodable parameters) {
		this.bc = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
				(org.bouncycastle.asn1.ASN1ObjectIdentifier) objectId.toASN1Primitive(),
				parameters == null ? null : parameters.toASN1Primitive());
	}

	public AlgorithmIdentifier(ASN1Sequence seq) {
		this.bc = org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(seq.toASN1Primitive());
	}

	/**
	 * @throws IllegalArgumentException when obj is no AlgorithmIdentifier
	 */
	public static AlgorithmIdentifier getInstance(Object obj) {
		// Null maps to null and an existing instance is returned as is; anything else must convert
		// to a sequence.
		if (obj == null || obj instanceof AlgorithmIdentifier) {
			return (AlgorithmIdentifier) obj;
		}
		return new AlgorithmIdentifier(ASN1Sequence.getInstance(obj));
	}

	public DERObjectIdentifier getObjectId() {
		return (DERObjectIdentifier) DERObject.fromBC(bc.getAlgorithm());
	}

	/**
	 * @return the parameters, null when absent
	 */
	public DEREncodable getParameters() {
		return DERObject.fromBC(bc.getParameters());
	}

	public DERObject toASN1Object() {
		return DERObject.fromBC(bc.toASN1Primitive());
	}
}
