/*
 * Gives the character string types one way to read their text: the held primitive is cast to
 * BouncyCastle's ASN1String, and toString returns the same text.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;

/**
 * Base of the character string types.
 */
public abstract class ASN1StringObject extends ASN1Object {

	protected ASN1StringObject(ASN1Primitive value) {
		super(value);
	}

	public String getString() {
		// The cast needs a primitive of a BouncyCastle string type; any other primitive throws
		// ClassCastException here.
		return ((ASN1String) primitive).getString();
	}

	public String toString() {
		return getString();
	}
}
