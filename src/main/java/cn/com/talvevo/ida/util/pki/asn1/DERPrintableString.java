/*
 * A PrintableString built from text or wrapped as parsed; the text is read through
 * ASN1StringObject.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import org.bouncycastle.asn1.ASN1PrintableString;

/**
 * A PrintableString.
 */
public class DERPrintableString extends ASN1StringObject {

	public DERPrintableString(String string) {
		super(new org.bouncycastle.asn1.DERPrintableString(string));
	}

	/**
	 * Package-private so that fromBC can wrap a parsed value.
	 */
	DERPrintableString(ASN1PrintableString value) {
		super(value);
	}
}
