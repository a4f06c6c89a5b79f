package cn.com.talvevo.ida.util.pki.asn1.ed;

import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/**
 * Object identifiers of the Edwards-curve signature algorithms (RFC 8410).
 */
public interface EDObjectIdentifiers {

	/** 1.3.101.112 */
	DERObjectIdentifier id_Ed25519 = new DERObjectIdentifier("1.3.101.112");
	/** 1.3.101.113 */
	DERObjectIdentifier id_Ed448 = new DERObjectIdentifier("1.3.101.113");
}
