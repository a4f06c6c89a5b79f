/*
 * Encodes one PKCS#7 SignerInfo. The constructor keeps the seven fields as given, and toASN1Object
 * lays them out in grammar order, adding the two optional attribute sets only when they are
 * non-null. An IssuerAndSerialNumber identifies the signer's certificate.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/**
 * SignerInfo ::= SEQUENCE { version INTEGER, issuerAndSerialNumber, digestAlgorithm,
 * authenticatedAttributes [0] IMPLICIT Attributes OPTIONAL, digestEncryptionAlgorithm,
 * encryptedDigest OCTET STRING, unauthenticatedAttributes [1] IMPLICIT Attributes OPTIONAL } (PKCS#7)
 */
public class SignerInfo extends ASN1Encodable {

	private final DERInteger version;
	private final IssuerAndSerialNumber issuerAndSerialNumber;
	private final AlgorithmIdentifier digAlgorithm;
	private final ASN1Set authenticatedAttributes;
	private final AlgorithmIdentifier digEncryptionAlgorithm;
	private final ASN1OctetString encryptedDigest;
	private final ASN1Set unauthenticatedAttributes;

	/**
	 * @param authenticatedAttributes may be null
	 * @param unauthenticatedAttributes may be null
	 */
	public SignerInfo(DERInteger version, IssuerAndSerialNumber issuerAndSerialNumber,
			AlgorithmIdentifier digAlgorithm, ASN1Set authenticatedAttributes,
			AlgorithmIdentifier digEncryptionAlgorithm, ASN1OctetString encryptedDigest,
			ASN1Set unauthenticatedAttributes) {
		this.version = version;
		this.issuerAndSerialNumber = issuerAndSerialNumber;
		this.digAlgorithm = digAlgorithm;
		this.authenticatedAttributes = authenticatedAttributes;
		this.digEncryptionAlgorithm = digEncryptionAlgorithm;
		this.encryptedDigest = encryptedDigest;
		this.unauthenticatedAttributes = unauthenticatedAttributes;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(issuerAndSerialNumber);
		v.add(digAlgorithm);
		if (authenticatedAttributes != null) {
			// The false flag makes tag [0] implicit, so it replaces the SET tag, and a decoder
			// learns from the position alone that a SET of attributes follows.
			v.add(new DERTaggedObject(false, 0, authenticatedAttributes));
		}
		// The digest encryption algorithm and the encrypted digest always follow the optional [0]
		// element, so omitting the authenticated attributes shifts nothing after them.
		v.add(digEncryptionAlgorithm);
		v.add(encryptedDigest);
		if (unauthenticatedAttributes != null) {
			// The unauthenticated attributes take implicit tag [1] and come last; when both
			// optional sets are null, the sequence has five elements instead of seven.
			v.add(new DERTaggedObject(false, 1, unauthenticatedAttributes));
		}
		return new DERSequence(v);
	}
}
