/*
 * Exposes the brainpool curve object identifiers as constants of this library's asn1Ext
 * DERObjectIdentifier type. Each constant wraps the BouncyCastle identifier of the same name
 * instead of spelling out a dotted literal, so the values here cannot drift from BouncyCastle's.
 * Interface fields are implicitly public static final, so the fourteen constants are built once,
 * when the interface is first initialised, and every caller shares them.
 */
package cn.com.talvevo.ida.util.pki.asn1Ext.teletrust;

import cn.com.talvevo.ida.util.pki.asn1Ext.DERObjectIdentifier;

/**
 * Object identifiers of the TeleTrusT (brainpool) elliptic curves.
 * The values are those BouncyCastle's org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers gives.
 */
public interface TeleTrusTObjectIdentifiers {

	/**
	 * The curves come in r1/t1 pairs for each size from 160 to 512 bits, and each pair is taken
	 * from BouncyCastle under exactly the same name.
	 */
	DERObjectIdentifier brainpoolP160r1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP160r1);
	DERObjectIdentifier brainpoolP160t1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP160t1);
	DERObjectIdentifier brainpoolP192r1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP192r1);
	DERObjectIdentifier brainpoolP192t1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP192t1);
	DERObjectIdentifier brainpoolP224r1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP224r1);
	DERObjectIdentifier brainpoolP224t1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP224t1);
	DERObjectIdentifier brainpoolP256r1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP256r1);
	DERObjectIdentifier brainpoolP256t1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP256t1);
	DERObjectIdentifier brainpoolP320r1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP320r1);
	DERObjectIdentifier brainpoolP320t1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP320t1);
	DERObjectIdentifier brainpoolP384r1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP384r1);
	DERObjectIdentifier brainpoolP384t1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP384t1);
	DERObjectIdentifier brainpoolP512r1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP512r1);
	DERObjectIdentifier brainpoolP512t1 = new DERObjectIdentifier(org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers.brainpoolP512t1);
}
