/*
 * Exposes the X9 EC public key, ECDSA-with-SHA and DSA-with-SHA1 identifiers as asn1Ext
 * DERObjectIdentifier constants. Each constant wraps BouncyCastle's identifier of the same name.
 * The seven constants are implicitly public static final and are built once, when the interface is
 * first initialised.
 */
package cn.com.talvevo.ida.util.pki.asn1Ext.x9;

import cn.com.talvevo.ida.util.pki.asn1Ext.DERObjectIdentifier;

/**
 * Object identifiers of ANSI X9.62 and X9.57.
 * The values are those BouncyCastle's org.bouncycastle.asn1.x9.X9ObjectIdentifiers gives.
 */
public interface X9ObjectIdentifiers {

	/**
	 * id_ecPublicKey identifies an EC key type, while the ecdsa_with_ and id_dsa_with_ entries
	 * identify signature algorithms.
	 */
	DERObjectIdentifier id_ecPublicKey = new DERObjectIdentifier(org.bouncycastle.asn1.x9.X9ObjectIdentifiers.id_ecPublicKey);
	DERObjectIdentifier ecdsa_with_SHA1 = new DERObjectIdentifier(org.bouncycastle.asn1.x9.X9ObjectIdentifiers.ecdsa_with_SHA1);
	DERObjectIdentifier ecdsa_with_SHA224 = new DERObjectIdentifier(org.bouncycastle.asn1.x9.X9ObjectIdentifiers.ecdsa_with_SHA224);
	DERObjectIdentifier ecdsa_with_SHA256 = new DERObjectIdentifier(org.bouncycastle.asn1.x9.X9ObjectIdentifiers.ecdsa_with_SHA256);
	DERObjectIdentifier ecdsa_with_SHA384 = new DERObjectIdentifier(org.bouncycastle.asn1.x9.X9ObjectIdentifiers.ecdsa_with_SHA384);
	DERObjectIdentifier ecdsa_with_SHA512 = new DERObjectIdentifier(org.bouncycastle.asn1.x9.X9ObjectIdentifiers.ecdsa_with_SHA512);
	DERObjectIdentifier id_dsa_with_sha1 = new DERObjectIdentifier(org.bouncycastle.asn1.x9.X9ObjectIdentifiers.id_dsa_with_sha1);
}
