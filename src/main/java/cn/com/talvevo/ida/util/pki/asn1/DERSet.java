package cn.com.talvevo.ida.util.pki.asn1;

/**
 * A SET written in DER, its elements sorted unless asked not to.
 */
public class DERSet extends ASN1Set {

	public DERSet() {
		super(new org.bouncycastle.asn1.DERSet());
	}

	public DERSet(DEREncodable obj) {
		super(new org.bouncycastle.asn1.DERSet(obj.toASN1Primitive()));
	}

	public DERSet(DEREncodableVector v) {
		this(v, true);
	}

	/**
	 * @param needsSorting false keeps the elements in the order given
	 */
	public DERSet(DEREncodableVector v, boolean needsSorting) {
		super(needsSorting ? new org.bouncycastle.asn1.DERSet(v.toBC()) : new org.bouncycastle.asn1.DLSet(v.toBC()));
	}

	/**
	 * Wraps a BouncyCastle set, e.g. one read from input.
	 */
	public DERSet(org.bouncycastle.asn1.ASN1Set set) {
		super(set);
	}
}
