package cn.com.talvevo.ida.util.pki.asn1Ext;

import java.io.InputStream;

/**
 * The input stream of cn.com.talvevo.ida.util.pki.asn1, under its asn1Ext name.
 */
public class ASN1InputStream extends cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream {

	public ASN1InputStream(InputStream is) {
		super(is);
	}

	public ASN1InputStream(byte[] input) {
		super(input);
	}
}
