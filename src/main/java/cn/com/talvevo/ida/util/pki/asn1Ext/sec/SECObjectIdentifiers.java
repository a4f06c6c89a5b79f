/*
 * Gives the SEC 2 curve identifiers as asn1Ext DERObjectIdentifier constants, each built once,
 * when the interface is first initialized, by wrapping the matching constant of BouncyCastle's
 * SECObjectIdentifiers. Interface fields are implicitly public static final, so classes can read
 * them directly or implement the interface to use the bare names. Nothing here computes a value;
 * every identifier comes from the library.
 */
package cn.com.talvevo.ida.util.pki.asn1Ext.sec;

import cn.com.talvevo.ida.util.pki.asn1Ext.DERObjectIdentifier;

/**
 * Object identifiers of the SEC 2 elliptic curves.
 * The values are those BouncyCastle's org.bouncycastle.asn1.sec.SECObjectIdentifiers gives.
 */
public interface SECObjectIdentifiers {

	/**
	 * The parent arc of the curve identifiers; further identifiers under it can be derived with
	 * DERObjectIdentifier.branch, which returns another asn1Ext identifier.
	 */
	DERObjectIdentifier ellipticCurve = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.ellipticCurve);
	/**
	 * Names follow SEC 2: secp marks a curve over a prime field, the number is the field size in
	 * bits, and the closing letter and digit give the kind and variant, r for verifiably random
	 * and k for Koblitz, so secp112r1 and secp112r2 are two random 112-bit curves.
	 */
	DERObjectIdentifier secp112r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp112r1);
	DERObjectIdentifier secp112r2 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp112r2);
	DERObjectIdentifier secp128r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp128r1);
	DERObjectIdentifier secp128r2 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp128r2);
	DERObjectIdentifier secp160k1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp160k1);
	DERObjectIdentifier secp160r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp160r1);
	DERObjectIdentifier secp160r2 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp160r2);
	DERObjectIdentifier secp192k1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp192k1);
	DERObjectIdentifier secp192r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp192r1);
	DERObjectIdentifier secp224k1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp224k1);
	DERObjectIdentifier secp224r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp224r1);
	/**
	 * secp256k1 and secp256r1 share a field size but are different curves with different
	 * identifiers; the k1 curve is a Koblitz curve, the r1 curve a random one.
	 */
	DERObjectIdentifier secp256k1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp256k1);
	DERObjectIdentifier secp256r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp256r1);
	DERObjectIdentifier secp384r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp384r1);
	DERObjectIdentifier secp521r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.secp521r1);
	/**
	 * The sect curves lie over binary fields of the given degree, so sect113r1 lies over a field
	 * of 2 to the 113 elements; the same r and k suffixes apply.
	 */
	DERObjectIdentifier sect113r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect113r1);
	DERObjectIdentifier sect113r2 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect113r2);
	DERObjectIdentifier sect131r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect131r1);
	DERObjectIdentifier sect131r2 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect131r2);
	DERObjectIdentifier sect163k1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect163k1);
	DERObjectIdentifier sect163r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect163r1);
	DERObjectIdentifier sect163r2 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect163r2);
	DERObjectIdentifier sect193r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect193r1);
	DERObjectIdentifier sect193r2 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect193r2);
	DERObjectIdentifier sect233k1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect233k1);
	DERObjectIdentifier sect233r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect233r1);
	DERObjectIdentifier sect239k1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect239k1);
	DERObjectIdentifier sect283k1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect283k1);
	DERObjectIdentifier sect283r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect283r1);
	DERObjectIdentifier sect409k1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect409k1);
	DERObjectIdentifier sect409r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect409r1);
	DERObjectIdentifier sect571k1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect571k1);
	DERObjectIdentifier sect571r1 = new DERObjectIdentifier(org.bouncycastle.asn1.sec.SECObjectIdentifiers.sect571r1);
}
