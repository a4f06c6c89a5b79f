package cn.com.talvevo.ida.util.pki.asn1;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of encodables, the contents of a SEQUENCE or SET being built.
 */
public class DEREncodableVector {

	private final List<DEREncodable> v = new ArrayList<DEREncodable>();

	public void add(DEREncodable obj) {
		v.add(obj);
	}

	public int size() {
		return v.size();
	}

	/**
	 * @return the BouncyCastle vector of the primitives of the elements
	 */
	public org.bouncycastle.asn1.ASN1EncodableVector toBC() {
		org.bouncycastle.asn1.ASN1EncodableVector r = new org.bouncycastle.asn1.ASN1EncodableVector(v.size());
		for (DEREncodable e : v) {
			r.add(e.toASN1Primitive());
		}
		return r;
	}
}
