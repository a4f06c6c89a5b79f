/*
 * Wraps a BouncyCastle OCTET STRING for this library's object model. getInstance returns null and
 * existing wrappers as they are, and converts anything else through BouncyCastle and fromBC.
 */
package cn.com.talvevo.ida.util.pki.asn1;

/**
 * An OCTET STRING.
 */
public abstract class ASN1OctetString extends ASN1Object {

	protected ASN1OctetString(org.bouncycastle.asn1.ASN1OctetString value) {
		super(value);
	}

	/**
	 * @throws IllegalArgumentException when obj is no OCTET STRING
	 */
	public static ASN1OctetString getInstance(Object obj) {
		if (obj == null || obj instanceof ASN1OctetString) {
			return (ASN1OctetString) obj;
		}
		return (ASN1OctetString) fromBC(org.bouncycastle.asn1.ASN1OctetString.getInstance(obj));
	}

	public byte[] getOctets() {
		return ((org.bouncycastle.asn1.ASN1OctetString) primitive).getOctets();
	}
}
