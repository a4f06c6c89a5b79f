package cn.com.talvevo.ida.util.pki.asn1;

import org.bouncycastle.asn1.ASN1IA5String;

/**
 * A IA5String.
 */
public class DERIA5String extends ASN1StringObject {

	public DERIA5String(String string) {
		super(new org.bouncycastle.asn1.DERIA5String(string));
	}

	/**
	 * @param string the characters, one byte each
	 */
	public DERIA5String(byte[] string) {
		this(org.bouncycastle.util.Strings.fromByteArray(string));
	}

	DERIA5String(ASN1IA5String value) {
		super(value);
	}
}
