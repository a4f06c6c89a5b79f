package cn.com.talvevo.ida.util.pki.asn1;

/**
 * A SEQUENCE written with the BER indefinite length.
 */
public class BERSequence extends DERSequence {

	public BERSequence(DEREncodableVector v) {
		super(new org.bouncycastle.asn1.BERSequence(v.toBC()));
	}

	BERSequence(org.bouncycastle.asn1.ASN1Sequence seq) {
		super(seq);
	}
}
