package cn.com.talvevo.ida.util.pki.asn1Ext;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;

/**
 * The DERInteger of cn.com.talvevo.ida.util.pki.asn1, under its asn1Ext name; read integers are of
 * this class.
 */
public class DERInteger extends cn.com.talvevo.ida.util.pki.asn1.DERInteger {

	public DERInteger(int value) {
		super(value);
	}

	public DERInteger(BigInteger value) {
		super(value);
	}

	public DERInteger(byte[] bytes) {
		super(bytes);
	}

	public DERInteger(ASN1Integer value) {
		super(value);
	}
}
