package cn.com.talvevo.ida.util.pki.asn1.oiw;

import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/**
 * Object identifiers of the OIW security algorithms.
 */
public interface OIWObjectIdentifiers {

	/** SHA-1, 1.3.14.3.2.26 */
	DERObjectIdentifier idSHA1 = new DERObjectIdentifier("1.3.14.3.2.26");
}
