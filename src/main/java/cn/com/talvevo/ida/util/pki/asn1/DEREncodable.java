package cn.com.talvevo.ida.util.pki.asn1;

/**
 * Anything that can be written as an ASN.1 object. It is also a BouncyCastle ASN1Encodable, so
 * every object of this package can be handed straight to org.bouncycastle.asn1, which does all
 * encoding and parsing.
 */
public interface DEREncodable extends org.bouncycastle.asn1.ASN1Encodable {

	/**
	 * @return the ASN.1 primitive this object is written as
	 */
	DERObject getDERObject();
}
