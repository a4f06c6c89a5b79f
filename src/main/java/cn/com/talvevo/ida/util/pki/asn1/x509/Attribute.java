/*
 * Represents an Attribute as a type identifier with a set of values, built either from those two
 * parts or by parsing a two-element sequence. Attributes.getAttributeAt reads each entry through
 * getInstance, and toASN1Object rebuilds a new DER SEQUENCE from the two fields.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

/**
 * Attribute ::= SEQUENCE { attrType OBJECT IDENTIFIER, attrValues SET OF AttributeValue }. The cms
 * and pkcs Attribute are this class.
 */
public class Attribute extends ASN1Encodable {

	private final DERObjectIdentifier attrType;
	private final ASN1Set attrValues;

	public Attribute(DERObjectIdentifier attrType, ASN1Set attrValues) {
		this.attrType = attrType;
		this.attrValues = attrValues;
	}

	public Attribute(ASN1Sequence seq) {
		// A sequence of any other length, such as a type with no value set, is rejected before
		// either element is read.
		if (seq.size() != 2) {
			throw new IllegalArgumentException("Bad sequence size: " + seq.size());
		}
		this.attrType = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
		this.attrValues = ASN1Set.getInstance(seq.getObjectAt(1));
	}

	/**
	 * @throws IllegalArgumentException when obj is no Attribute
	 */
	public static Attribute getInstance(Object obj) {
		// Null maps to null and an existing Attribute is returned unchanged; anything else must
		// convert to a sequence.
		if (obj == null || obj instanceof Attribute) {
			return (Attribute) obj;
		}
		return new Attribute(ASN1Sequence.getInstance(obj));
	}

	public DERObjectIdentifier getAttrType() {
		return attrType;
	}

	public ASN1Set getAttrValuesSet() {
		return attrValues;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(attrType);
		v.add(attrValues);
		return new DERSequence(v);
	}
}
