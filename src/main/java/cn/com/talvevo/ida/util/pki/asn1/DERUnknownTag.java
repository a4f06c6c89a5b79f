package cn.com.talvevo.ida.util.pki.asn1;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * A read object of a type the code does not name (UTCTime, ENUMERATED ...); it is kept as read.
 */
public class DERUnknownTag extends ASN1Object {

	DERUnknownTag(ASN1Primitive value) {
		super(value);
	}
}
