/*
 * Gives indexed access to an attribute certificate's attribute sequence, parsing an entry into an
 * Attribute only when getAttributeAt asks for it, and encoding back to the stored sequence
 * unchanged.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * The attributes of an attribute certificate: SEQUENCE OF Attribute.
 */
public class Attributes extends ASN1Encodable {

	private final ASN1Sequence seq;

	public Attributes(ASN1Sequence seq) {
		this.seq = seq;
	}

	public int getSize() {
		return seq.size();
	}

	public Attribute getAttributeAt(int i) {
		return Attribute.getInstance(seq.getObjectAt(i));
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
