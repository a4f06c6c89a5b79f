package cn.com.talvevo.ida.util.pki.asn1;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A SET. Its elements are given as the objects of this package.
 */
public abstract class ASN1Set extends ASN1Object {

	protected ASN1Set(org.bouncycastle.asn1.ASN1Set set) {
		super(set);
	}

	protected org.bouncycastle.asn1.ASN1Set set() {
		return (org.bouncycastle.asn1.ASN1Set) primitive;
	}

	/**
	 * @param obj a set, or an object whose primitive is one
	 * @throws IllegalArgumentException when obj is no set
	 */
	public static ASN1Set getInstance(Object obj) {
		if (obj == null || obj instanceof ASN1Set) {
			return (ASN1Set) obj;
		}
		return (ASN1Set) fromBC(org.bouncycastle.asn1.ASN1Set.getInstance(obj));
	}

	/**
	 * @param obj the tagged object holding the set
	 * @param explicit whether the tag is explicit
	 */
	public static ASN1Set getInstance(ASN1TaggedObject obj, boolean explicit) {
		return (ASN1Set) fromBC(org.bouncycastle.asn1.ASN1Set.getInstance(
				(org.bouncycastle.asn1.ASN1TaggedObject) obj.toASN1Primitive(), explicit));
	}

	public DEREncodable getObjectAt(int index) {
		return fromBC(set().getObjectAt(index));
	}

	public Enumeration getObjects() {
		Vector<DEREncodable> v = new Vector<DEREncodable>();
		for (int i = 0; i < size(); i++) {
			v.add(getObjectAt(i));
		}
		return v.elements();
	}

	public int size() {
		return set().size();
	}
}
