package cn.com.talvevo.ida.util.pki.asn1;

/**
 * A context-tagged object.
 */
public abstract class ASN1TaggedObject extends ASN1Object {

	protected ASN1TaggedObject(org.bouncycastle.asn1.ASN1TaggedObject obj) {
		super(obj);
	}

	/**
	 * @throws IllegalArgumentException when obj is no tagged object
	 */
	public static ASN1TaggedObject getInstance(Object obj) {
		if (obj == null || obj instanceof ASN1TaggedObject) {
			return (ASN1TaggedObject) obj;
		}
		return (ASN1TaggedObject) fromBC(org.bouncycastle.asn1.ASN1TaggedObject.getInstance(obj));
	}

	protected org.bouncycastle.asn1.ASN1TaggedObject tagged() {
		return (org.bouncycastle.asn1.ASN1TaggedObject) primitive;
	}

	public int getTagNo() {
		return tagged().getTagNo();
	}

	/**
	 * @return the object under the tag: for a read implicit primitive tag its content octets as an
	 *         OCTET STRING, for several elements read under an implicit tag a SEQUENCE of them
	 */
	public DERObject getObject() {
		return fromBC(tagged().getBaseObject());
	}
}
