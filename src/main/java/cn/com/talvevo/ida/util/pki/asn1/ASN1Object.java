package cn.com.talvevo.ida.util.pki.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * Base of the universal types that can be read back from their encoding.
 */
public abstract class ASN1Object extends DERObject {

	protected ASN1Object(ASN1Primitive primitive) {
		super(primitive);
	}

	/**
	 * @param data a BER/DER encoding
	 * @return the object read from it
	 */
	public static ASN1Object fromByteArray(byte[] data) throws IOException {
		return (ASN1Object) fromBC(ASN1Primitive.fromByteArray(data));
	}
}
