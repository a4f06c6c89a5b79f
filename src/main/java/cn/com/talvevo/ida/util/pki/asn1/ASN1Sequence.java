package cn.com.talvevo.ida.util.pki.asn1;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A SEQUENCE. Its elements are given as the objects of this package.
 */
public abstract class ASN1Sequence extends ASN1Object implements cn.com.talvevo.ida.util.pki.asn1Ext.ASN1Sequence {

	protected ASN1Sequence(org.bouncycastle.asn1.ASN1Sequence seq) {
		super(seq);
	}

	protected org.bouncycastle.asn1.ASN1Sequence seq() {
		return (org.bouncycastle.asn1.ASN1Sequence) primitive;
	}

	/**
	 * @param obj a sequence, or an object whose primitive is one
	 * @return the sequence
	 * @throws IllegalArgumentException when obj is no sequence
	 */
	public static ASN1Sequence getInstance(Object obj) {
		if (obj == null || obj instanceof ASN1Sequence) {
			return (ASN1Sequence) obj;
		}
		return (ASN1Sequence) fromBC(org.bouncycastle.asn1.ASN1Sequence.getInstance(obj));
	}

	public DEREncodable getObjectAt(int index) {
		return fromBC(seq().getObjectAt(index));
	}

	public Enumeration getObjects() {
		Vector<DEREncodable> v = new Vector<DEREncodable>();
		for (int i = 0; i < size(); i++) {
			v.add(getObjectAt(i));
		}
		return v.elements();
	}

	public int size() {
		return seq().size();
	}
}
