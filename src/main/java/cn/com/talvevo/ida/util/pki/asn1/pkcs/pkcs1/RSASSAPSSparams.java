/*
 * Keeps the RSASSA-PSS parameters in a BouncyCastle RSASSAPSSparams and converts at its edges. The
 * constructors turn this package's algorithm identifiers and integers into BouncyCastle types,
 * getHashAlgorithm converts back, and toASN1Object wraps BouncyCastle's encoding through
 * DERObject.fromBC. getInstance returns a wrapper or null as it is and otherwise parses a
 * sequence.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs1;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/**
 * RSASSA-PSS-params ::= SEQUENCE { hashAlgorithm [0] DEFAULT sha1, maskGenAlgorithm [1] DEFAULT
 * mgf1SHA1, saltLength [2] DEFAULT 20, trailerField [3] DEFAULT trailerFieldBC } (RFC 8017)
 */
public class RSASSAPSSparams extends ASN1Encodable {

	private final org.bouncycastle.asn1.pkcs.RSASSAPSSparams bc;

	public RSASSAPSSparams(AlgorithmIdentifier hashAlgorithm, AlgorithmIdentifier maskGenAlgorithm,
			DERInteger saltLength, DERInteger trailerField) {
		// Every argument is dereferenced, so none may be null. The integer casts work because each
		// DERInteger constructor shown stores an ASN1Integer.
		this.bc = new org.bouncycastle.asn1.pkcs.RSASSAPSSparams(
				org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(hashAlgorithm.toASN1Primitive()),
				org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(maskGenAlgorithm.toASN1Primitive()),
				(org.bouncycastle.asn1.ASN1Integer) saltLength.toASN1Primitive(),
				(org.bouncycastle.asn1.ASN1Integer) trailerField.toASN1Primitive());
	}

	public RSASSAPSSparams(ASN1Sequence seq) {
		// Fields missing from the sequence take BouncyCastle's defaults, so getHashAlgorithm still
		// gives SHA-1 when the [0] field is absent.
		this.bc = org.bouncycastle.asn1.pkcs.RSASSAPSSparams.getInstance(seq.toASN1Primitive());
	}

	/**
	 * @throws IllegalArgumentException when obj is no RSASSA-PSS-params
	 */
	public static RSASSAPSSparams getInstance(Object obj) {
		if (obj == null || obj instanceof RSASSAPSSparams) {
			return (RSASSAPSSparams) obj;
		}
		return new RSASSAPSSparams(ASN1Sequence.getInstance(obj));
	}

	public AlgorithmIdentifier getHashAlgorithm() {
		return AlgorithmIdentifier.getInstance(bc.getHashAlgorithm());
	}

	/**
	 * BouncyCastle leaves out fields equal to their defaults, so this encoding can be shorter than
	 * one that was read with the defaults written out.
	 */
	public DERObject toASN1Object() {
		return DERObject.fromBC(bc.toASN1Primitive());
	}
}
