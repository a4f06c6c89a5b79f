package cn.com.talvevo.ida.util.pki.asn1;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * A character string of a type the code does not name (BMP, T61, visible, numeric ...), as read.
 */
public class DERGenericString extends ASN1StringObject {

	DERGenericString(ASN1Primitive value) {
		super(value);
	}
}
