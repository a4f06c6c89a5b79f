package cn.com.talvevo.ida.util.pki.asn1;

/**
 * A SEQUENCE written in DER.
 */
public class DERSequence extends ASN1Sequence {

	public DERSequence(DEREncodable obj) {
		super(new org.bouncycastle.asn1.DERSequence(obj.toASN1Primitive()));
	}

	public DERSequence(DEREncodableVector v) {
		super(new org.bouncycastle.asn1.DERSequence(v.toBC()));
	}

	/**
	 * Wraps a BouncyCastle sequence, e.g. one read from input.
	 */
	public DERSequence(org.bouncycastle.asn1.ASN1Sequence seq) {
		super(seq);
	}

	static org.bouncycastle.asn1.ASN1EncodableVector toBC(DEREncodable[] a) {
		org.bouncycastle.asn1.ASN1EncodableVector v = new org.bouncycastle.asn1.ASN1EncodableVector(a.length);
		for (DEREncodable e : a) {
			v.add(e.toASN1Primitive());
		}
		return v;
	}
}
