/*
 * Round-trips names through PKIConstant's tables. getSignAlgorithmIdentifier turns a signature
 * name into an AlgorithmIdentifier, and reread encodes and parses it so
 * getMechanismByDERObjectIdentifier sees what a parsed structure would carry; the same mechanism
 * name must come back. SM3 with SM2 has no parameters, RSA PKCS#1 carries DERNull, and PSS keeps
 * its parameters. Curve names and OIDs map in both directions, and a name must match its case
 * exactly.
 */
package cn.com.talvevo.ida.util.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

/**
 * The signature algorithm and curve tables, the way certificates, CRLs and requests use them: a name
 * is written into an AlgorithmIdentifier, and an identifier read back from DER gives the mechanism.
 */
public class PKIConstantTest {

	/** encodes and re-reads, as a signed structure's algorithm reaches getMechanismByDERObjectIdentifier */
	private static AlgorithmIdentifier reread(AlgorithmIdentifier algId) throws Exception {
		// getDEREncoded gives the bytes, Parser.writeBytes2DERObj parses them back to a DER
		// object, and getInstance rebuilds the identifier from it.
		return AlgorithmIdentifier.getInstance(Parser.writeBytes2DERObj(algId.getDEREncoded()));
	}

	@Test
	public void sm3WithSm2MapsToItsIdentifierAndBack() throws Exception {
		AlgorithmIdentifier algId = PKIConstant.getSignAlgorithmIdentifier(PKIConstant.SM3_WITH_SM2);
		assertEquals("1.2.156.10197.1.501", algId.getObjectId().getId());
		// SM3 with SM2 leaves the parameters absent, so they read as null, not as the DERNull the
		// RSA case carries.
		assertNull(algId.getParameters());
		Mechanism m = PKIConstant.getMechanismByDERObjectIdentifier(reread(algId));
		assertEquals(PKIConstant.SM3_WITH_SM2, m.getMechanismType());
	}

	@Test
	public void rsaPkcs1IdentifiersCarryANullAndMapBack() throws Exception {
		AlgorithmIdentifier algId = PKIConstant.getSignAlgorithmIdentifier(PKIConstant.SHA256_WITH_RSA);
		assertEquals("1.2.840.113549.1.1.11", algId.getObjectId().getId());
		assertEquals(DERNull.instance, algId.getParameters());
		assertEquals(PKIConstant.SHA256_WITH_RSA,
				PKIConstant.getMechanismByDERObjectIdentifier(reread(algId)).getMechanismType());
	}

	@Test
	public void rsaPssIdentifierKeepsItsParameters() throws Exception {
		AlgorithmIdentifier sha256 = PKIConstant.getSignAlgorithmIdentifier("SHA256withRSA/PSS");
		AlgorithmIdentifier sha512 = PKIConstant.getSignAlgorithmIdentifier("SHA512withRSA/PSS");
		// one OID for every PSS variant; only the parameters tell the hash apart
		assertEquals(sha256.getObjectId(), sha512.getObjectId());
		assertNotEquals(sha256, sha512);
		// Each PSS name comes back exactly, so the lookup reads the hash out of the parameters and
		// does not stop at the shared OID.
		assertEquals("SHA256withRSA/PSS", PKIConstant.getMechanismByDERObjectIdentifier(reread(sha256)).getMechanismType());
		assertEquals("SHA512withRSA/PSS", PKIConstant.getMechanismByDERObjectIdentifier(reread(sha512)).getMechanismType());
	}

	@Test
	public void unknownNamesAndIdentifiersGiveNull() throws Exception {
		assertNull(PKIConstant.getSignAlgorithmIdentifier("NoSuchAlgorithm"));
		assertNull(PKIConstant.getMechanismByDERObjectIdentifier(new AlgorithmIdentifier(new DERObjectIdentifier("1.2.3.4"))));
		// a PSS identifier whose hash is not in the table
		AlgorithmIdentifier md5Pss = new AlgorithmIdentifier(
				PKIConstant.getSignAlgorithmIdentifier("SHA1withRSA/PSS").getObjectId(),
				new cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs1.RSASSAPSSparams(
						new AlgorithmIdentifier(new DERObjectIdentifier("1.2.840.113549.2.5")),
						new AlgorithmIdentifier(new DERObjectIdentifier("1.2.840.113549.1.1.8")),
						new cn.com.talvevo.ida.util.pki.asn1.DERInteger(16),
						new cn.com.talvevo.ida.util.pki.asn1.DERInteger(1)));
		// Finding the PSS OID is not enough: with no entry for the inner hash, the result is null
		// and not a fallback PSS mechanism.
		assertNull(PKIConstant.getMechanismByDERObjectIdentifier(reread(md5Pss)));
	}

	@Test
	public void curveNamesMapToTheirIdentifiersAndBack() {
		DERObjectIdentifier p256 = PKIConstant.getEccDERObjectIdentifierByMechanismType("secp256r1");
		assertEquals("1.2.840.10045.3.1.7", p256.getId());
		// The reverse lookup accepts either a DERObjectIdentifier or a dotted string; this line
		// and the next use both forms.
		assertEquals("secp256r1", PKIConstant.getEccMechanismTypeByDERObjectIdentifier(new DERObjectIdentifier("1.2.840.10045.3.1.7")));
		assertEquals("brainpoolP256r1", PKIConstant.getEccMechanismTypeByDERObjectIdentifier("1.3.36.3.3.2.8.1.1.7"));
		// Names are matched case-sensitively: secp256r1 is found but SECP256R1 is not.
		assertNull(PKIConstant.getEccDERObjectIdentifierByMechanismType("SECP256R1"));
	}
}
