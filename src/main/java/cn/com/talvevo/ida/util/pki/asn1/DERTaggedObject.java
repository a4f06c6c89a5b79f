package cn.com.talvevo.ida.util.pki.asn1;

/**
 * A context-tagged object written in DER.
 */
public class DERTaggedObject extends ASN1TaggedObject {

	/**
	 * An explicitly tagged object.
	 */
	public DERTaggedObject(int tagNo, DEREncodable obj) {
		this(true, tagNo, obj);
	}

	public DERTaggedObject(boolean explicit, int tagNo, DEREncodable obj) {
		super(new org.bouncycastle.asn1.DERTaggedObject(explicit, tagNo, obj.toASN1Primitive()));
	}

	DERTaggedObject(org.bouncycastle.asn1.ASN1TaggedObject obj) {
		super(obj);
	}
}
