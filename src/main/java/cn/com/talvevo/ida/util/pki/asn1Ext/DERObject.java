package cn.com.talvevo.ida.util.pki.asn1Ext;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;

/**
 * The asn1Ext view of an ASN.1 primitive. Every cn.com.talvevo.ida.util.pki.asn1.DERObject is one,
 * so objects read by either package serve both.
 */
public interface DERObject extends DEREncodable {

	/**
	 * @return the DER encoding, or null when the object cannot be encoded
	 */
	byte[] getDEREncoded();
}
