package cn.com.talvevo.ida.util.pki.asn1Ext;

import org.bouncycastle.asn1.ASN1BitString;

/**
 * The DERBitString of cn.com.talvevo.ida.util.pki.asn1, under its asn1Ext name; read bit strings are
 * of this class.
 */
public class DERBitString extends cn.com.talvevo.ida.util.pki.asn1.DERBitString {

	public DERBitString(byte[] data) {
		super(data);
	}

	public DERBitString(ASN1BitString value) {
		super(value);
	}
}
