package cn.com.talvevo.ida.util.pki.asn1.pkcs;

import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/**
 * Object identifiers of the post-quantum signature algorithms. The code gives no values, so the ones
 * BouncyCastle assigns are used (its XMSS and Dilithium arcs); XMSS with SM3 has no assigned value and
 * takes the next arc under BouncyCastle's XMSS node.
 */
public interface JITObjectIdentifiers {

	DERObjectIdentifier xmss = new DERObjectIdentifier(org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss);
	DERObjectIdentifier xmss_SHA256 = new DERObjectIdentifier(org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss_SHA256);
	DERObjectIdentifier xmss_SHA512 = new DERObjectIdentifier(org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss_SHA512);
	DERObjectIdentifier xmss_SHAKE128 = new DERObjectIdentifier(org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss_SHAKE128);
	DERObjectIdentifier xmss_SHAKE256 = new DERObjectIdentifier(org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss_SHAKE256);
	DERObjectIdentifier xmss_SM3 = xmss.branch("11");
	DERObjectIdentifier dilithium = new DERObjectIdentifier(org.bouncycastle.asn1.bc.BCObjectIdentifiers.dilithium);
}
