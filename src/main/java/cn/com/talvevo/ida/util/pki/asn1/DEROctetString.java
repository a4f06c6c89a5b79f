package cn.com.talvevo.ida.util.pki.asn1;

import java.io.IOException;

/**
 * An OCTET STRING written in DER.
 */
public class DEROctetString extends ASN1OctetString {

	public DEROctetString(byte[] octets) {
		super(new org.bouncycastle.asn1.DEROctetString(octets));
	}

	/**
	 * @param obj the object whose DER encoding becomes the octets
	 */
	public DEROctetString(DEREncodable obj) {
		super(encode(obj));
	}

	public DEROctetString(org.bouncycastle.asn1.ASN1OctetString value) {
		super(value);
	}

	private static org.bouncycastle.asn1.DEROctetString encode(DEREncodable obj) {
		try {
			return new org.bouncycastle.asn1.DEROctetString(obj.toASN1Primitive());
		} catch (IOException e) {
			throw new IllegalArgumentException("Error processing object : " + e.getMessage(), e);
		}
	}
}
