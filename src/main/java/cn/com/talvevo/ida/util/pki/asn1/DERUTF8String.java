/*
 * A UTF8String built from text or wrapped as parsed; the text is read through ASN1StringObject.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import org.bouncycastle.asn1.ASN1UTF8String;

/**
 * A UTF8String.
 */
public class DERUTF8String extends ASN1StringObject {

	public DERUTF8String(String string) {
		super(new org.bouncycastle.asn1.DERUTF8String(string));
	}

	/**
	 * Package-private so that fromBC can wrap a parsed value.
	 */
	DERUTF8String(ASN1UTF8String value) {
		super(value);
	}
}
