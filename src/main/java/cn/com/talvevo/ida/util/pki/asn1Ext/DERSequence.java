package cn.com.talvevo.ida.util.pki.asn1Ext;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;

/**
 * The DERSequence of cn.com.talvevo.ida.util.pki.asn1, under its asn1Ext name; read sequences are of
 * this class.
 */
public class DERSequence extends cn.com.talvevo.ida.util.pki.asn1.DERSequence {

	public DERSequence(DEREncodableVector v) {
		super(v);
	}

	public DERSequence(org.bouncycastle.asn1.ASN1Sequence seq) {
		super(seq);
	}
}
