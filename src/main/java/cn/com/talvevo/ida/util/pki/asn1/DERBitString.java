package cn.com.talvevo.ida.util.pki.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1BitString;

/**
 * A BIT STRING.
 */
public class DERBitString extends ASN1Object {

	public DERBitString(byte[] data) {
		this(data, 0);
	}

	/**
	 * @param padBits the unused bits of the last byte
	 */
	public DERBitString(byte[] data, int padBits) {
		super(new org.bouncycastle.asn1.DERBitString(data, padBits));
	}

	/**
	 * @param obj the object whose DER encoding becomes the bits
	 */
	public DERBitString(DEREncodable obj) {
		super(encode(obj));
	}

	public DERBitString(ASN1BitString value) {
		super(value);
	}

	/**
	 * @throws IllegalArgumentException when obj is no BIT STRING
	 */
	public static DERBitString getInstance(Object obj) {
		if (obj == null || obj instanceof DERBitString) {
			return (DERBitString) obj;
		}
		return (DERBitString) fromBC(ASN1BitString.getInstance(obj));
	}

	public byte[] getBytes() {
		return ((ASN1BitString) primitive).getBytes();
	}

	private static org.bouncycastle.asn1.DERBitString encode(DEREncodable obj) {
		try {
			return new org.bouncycastle.asn1.DERBitString(obj.toASN1Primitive());
		} catch (IOException e) {
			throw new IllegalArgumentException("Error processing object : " + e.getMessage(), e);
		}
	}
}
