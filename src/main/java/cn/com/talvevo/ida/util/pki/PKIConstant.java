/*
 * Translates between signature-algorithm names, ASN.1 object identifiers and mechanisms, and
 * between named elliptic curves and their OIDs, using static lookup tables. The tables are filled
 * once in the static initializer and never written again, so every public method only reads them.
 * getSignAlgorithmIdentifier turns a name into an AlgorithmIdentifier and decides the parameters
 * field: precomputed RSA-PSS parameters, an explicit NULL, or no parameters at all.
 * getMechanismByDERObjectIdentifier goes the other way, and reads the hash inside the parameters
 * when the OID is the shared RSA-PSS one. The curve methods are single table reads in either
 * direction.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.ec.SECObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.ec.TeleTrusTObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.ec.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.ed.EDObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.JITObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs1.RSASSAPSSparams;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;

import java.util.Hashtable;

/**
 * Holds only static members, so callers use it without creating an instance.
 */
public class PKIConstant {
	public static final String MD2_WITH_RSA = "MD2withRSAEncryption";
	public static final String MD5_WITH_RSA = "MD5withRSAEncryption";
	public static final String SHA1_WITH_RSA = "SHA1withRSAEncryption";
	public static final String SHA256_WITH_RSA = "SHA256withRSAEncryption";
	public static final String SHA384_WITH_RSA = "SHA384withRSAEncryption";
	public static final String SHA512_WITH_RSA = "SHA512withRSAEncryption";
	public static final String SHA1_WITH_ECDSA = "SHA1withECDSA";
	public static final String SHA1_WITH_DSA = "SHA1withDSA";
	public static final String SHA224_WITH_RSA = "SHA224withRSAEncryption";
	/**
	 * Serves two purposes: it is the suffix of every PSS name key (for example
	 * "SHA256withRSA/PSS"), and it is the value the reverse table gives for the PSS OID, which
	 * getMechanismByDERObjectIdentifier tests for.
	 */
	private static final String RSAPSS = "RSA/PSS";
	public static final String SHA224_WITH_ECDSA = "SHA224withECDSA";
	public static final String SHA256_WITH_ECDSA = "SHA256withECDSA";
	public static final String SHA384_WITH_ECDSA = "SHA384withECDSA";
	public static final String SHA512_WITH_ECDSA = "SHA512withECDSA";
	public static final String SM3_WITH_SM2 = "SM3withSM2Encryption";

	public static final String ED25519="ED25519";
	public static final String ED448="ED448";




	/**
	 * Names whose AlgorithmIdentifier carries a parameters field: either the RSA-PSS parameters
	 * from the param table, or an explicit NULL for every other entry here. The PKCS#1 v1.5 RSA,
	 * XMSS and Dilithium names fall in the NULL case.
	 */
	private static final Hashtable<String, DERObjectIdentifier> sigAlgName2OID = new Hashtable<String, DERObjectIdentifier>();
	/**
	 * Names whose AlgorithmIdentifier is built from the OID alone with no parameters, covering the
	 * DSA, ECDSA, SM2 and Edwards-curve names. Keys are matched exactly and case-sensitively, so
	 * the SHA3 ECDSA keys must be written "SHA3-256WITHECDSA", unlike the mixed-case SHA-2 ones.
	 */
	private static final Hashtable<String, DERObjectIdentifier> sigAlgName2OIDNoParam = new Hashtable<String, DERObjectIdentifier>();
	/**
	 * Has entries only for the nine PSS names. It is consulted with the same key after a name is
	 * found in sigAlgName2OID.
	 */
	private static final Hashtable<String, RSASSAPSSparams> param = new Hashtable<String, RSASSAPSSparams>();
	/**
	 * Reverse table from a signature OID to a name. It is many-to-one only in the sense that the
	 * nine PSS names share one OID, which maps back to the bare RSAPSS marker instead of a full
	 * name.
	 */
	private static final Hashtable<DERObjectIdentifier, String> oid2SigAlgName = new Hashtable<DERObjectIdentifier, String>();
	/**
	 * Curve name to OID, for example "secp256r1" to its SEC identifier. Hashtable rejects null
	 * keys, so a null name passed to the lookup method throws NullPointerException.
	 */
	private static final Hashtable<String,DERObjectIdentifier> eccAlgName2OID=new Hashtable<String, DERObjectIdentifier>();
	/**
	 * Curve OID to name, keyed by the dotted string from getId(). This lets one table serve both
	 * the OID overload and the String overload of the lookup.
	 */
	private static final Hashtable<String,String> oid2EccAlgName=new Hashtable<String,String>();

	static{
		sigAlgName2OID.put(SHA1_WITH_RSA, PKCSObjectIdentifiers.sha1WithRSAEncryption);
		sigAlgName2OID.put(MD2_WITH_RSA, PKCSObjectIdentifiers.md2WithRSAEncryption);
		sigAlgName2OID.put(MD5_WITH_RSA, PKCSObjectIdentifiers.md5WithRSAEncryption);
		sigAlgName2OIDNoParam.put(SHA1_WITH_ECDSA, PKCSObjectIdentifiers.sha1WithECEncryption);
		sigAlgName2OIDNoParam.put(SHA1_WITH_DSA, PKCSObjectIdentifiers.sha1WithDSA);
		sigAlgName2OID.put(SHA224_WITH_RSA, PKCSObjectIdentifiers.sha224WithRSAEncryption);
		sigAlgName2OID.put(SHA256_WITH_RSA, PKCSObjectIdentifiers.sha256WithRSAEncryption);
		sigAlgName2OID.put(SHA384_WITH_RSA, PKCSObjectIdentifiers.sha384WithRSAEncryption);
		sigAlgName2OID.put(SHA512_WITH_RSA, PKCSObjectIdentifiers.sha512WithRSAEncryption);
		sigAlgName2OID.put("SHA3-224withRSAEncryption", PKCSObjectIdentifiers.id_rsassa_pkcs1_v1_5_with_sha3_224);
		sigAlgName2OID.put("SHA3-256withRSAEncryption", PKCSObjectIdentifiers.id_rsassa_pkcs1_v1_5_with_sha3_256);
		sigAlgName2OID.put("SHA3-384withRSAEncryption", PKCSObjectIdentifiers.id_rsassa_pkcs1_v1_5_with_sha3_384);
		sigAlgName2OID.put("SHA3-512withRSAEncryption", PKCSObjectIdentifiers.id_rsassa_pkcs1_v1_5_with_sha3_512);

		// Every PSS variant shares the single id_RSASSA_PSS OID, so the hash is carried only by
		// the parameters stored under the same key in the param table.
		sigAlgName2OID.put("SHA1with"+ RSAPSS, PKCSObjectIdentifiers.id_RSASSA_PSS);
		sigAlgName2OID.put("SHA224with"+ RSAPSS, PKCSObjectIdentifiers.id_RSASSA_PSS);
		sigAlgName2OID.put("SHA256with"+ RSAPSS, PKCSObjectIdentifiers.id_RSASSA_PSS);
		sigAlgName2OID.put("SHA384with"+ RSAPSS, PKCSObjectIdentifiers.id_RSASSA_PSS);
		sigAlgName2OID.put("SHA512with"+ RSAPSS, PKCSObjectIdentifiers.id_RSASSA_PSS);
		sigAlgName2OID.put("SHA3-224with"+ RSAPSS, PKCSObjectIdentifiers.id_RSASSA_PSS);
		sigAlgName2OID.put("SHA3-256with"+ RSAPSS, PKCSObjectIdentifiers.id_RSASSA_PSS);
		sigAlgName2OID.put("SHA3-384with"+ RSAPSS, PKCSObjectIdentifiers.id_RSASSA_PSS);
		sigAlgName2OID.put("SHA3-512with"+ RSAPSS, PKCSObjectIdentifiers.id_RSASSA_PSS);

		// These names have no param entry, so getSignAlgorithmIdentifier gives them an explicit
		// NULL parameter.
		sigAlgName2OID.put("XMSS-SM3", JITObjectIdentifiers.xmss_SM3);
		sigAlgName2OID.put("XMSS-SHA256", JITObjectIdentifiers.xmss_SHA256);
		sigAlgName2OID.put("XMSS-SHA512", JITObjectIdentifiers.xmss_SHA512);
		sigAlgName2OID.put("XMSS-SHAKE128", JITObjectIdentifiers.xmss_SHAKE128);
		sigAlgName2OID.put("XMSS-SHAKE256", JITObjectIdentifiers.xmss_SHAKE256);
		sigAlgName2OID.put("Dilithium", JITObjectIdentifiers.dilithium);

		// The no-parameter map gets the X9 ECDSA OIDs here. SHA1withECDSA was mapped earlier, to a
		// PKCS constant.
		sigAlgName2OIDNoParam.put(SHA224_WITH_ECDSA, X9ObjectIdentifiers.ecdsa_with_SHA224);
		sigAlgName2OIDNoParam.put(SHA256_WITH_ECDSA, X9ObjectIdentifiers.ecdsa_with_SHA256);
		sigAlgName2OIDNoParam.put(SHA384_WITH_ECDSA, X9ObjectIdentifiers.ecdsa_with_SHA384);
		sigAlgName2OIDNoParam.put(SHA512_WITH_ECDSA, X9ObjectIdentifiers.ecdsa_with_SHA512);

		sigAlgName2OIDNoParam.put("SHA3-224WITHECDSA", PKCSObjectIdentifiers.id_ecdsa_with_sha3_224);
		sigAlgName2OIDNoParam.put("SHA3-256WITHECDSA", PKCSObjectIdentifiers.id_ecdsa_with_sha3_256);
		sigAlgName2OIDNoParam.put("SHA3-384WITHECDSA", PKCSObjectIdentifiers.id_ecdsa_with_sha3_384);
		sigAlgName2OIDNoParam.put("SHA3-512WITHECDSA", PKCSObjectIdentifiers.id_ecdsa_with_sha3_512);

		// SM2 and the Edwards-curve names join the no-parameter group, so their identifiers carry
		// only the OID.
		sigAlgName2OIDNoParam.put(SM3_WITH_SM2,PKCSObjectIdentifiers.sm2_with_sm3);
		
		sigAlgName2OIDNoParam.put(ED25519, EDObjectIdentifiers.id_Ed25519);
		sigAlgName2OIDNoParam.put(ED448, EDObjectIdentifiers.id_Ed448);

		// The salt length is the digest's output size in bytes: 20 for SHA-1, 28 for SHA-224 and
		// SHA3-224, 32 for the 256-bit digests, 48 for the 384-bit and 64 for the 512-bit. Each
		// hash identifier carries an explicit NULL parameter.
		param.put("SHA1with" + RSAPSS, creatPSSParams(new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1,DERNull.instance),20));
		param.put("SHA224with" + RSAPSS, creatPSSParams(new AlgorithmIdentifier(PKCSObjectIdentifiers.id_sha224,DERNull.instance),28));
		param.put("SHA256with" + RSAPSS, creatPSSParams(new AlgorithmIdentifier(PKCSObjectIdentifiers.id_sha256,DERNull.instance),32));
		param.put("SHA384with" + RSAPSS, creatPSSParams(new AlgorithmIdentifier(PKCSObjectIdentifiers.id_sha384,DERNull.instance),48));
		param.put("SHA512with" + RSAPSS, creatPSSParams(new AlgorithmIdentifier(PKCSObjectIdentifiers.id_sha512,DERNull.instance),64));
		param.put("SHA3-224with" + RSAPSS, creatPSSParams(new AlgorithmIdentifier(PKCSObjectIdentifiers.id_sha3_224,DERNull.instance),28));
		param.put("SHA3-256with" + RSAPSS, creatPSSParams(new AlgorithmIdentifier(PKCSObjectIdentifiers.id_sha3_256,DERNull.instance),32));
		param.put("SHA3-384with" + RSAPSS, creatPSSParams(new AlgorithmIdentifier(PKCSObjectIdentifiers.id_sha3_384,DERNull.instance),48));
		param.put("SHA3-512with" + RSAPSS, creatPSSParams(new AlgorithmIdentifier(PKCSObjectIdentifiers.id_sha3_512,DERNull.instance),64));

		// Reverse entries use the same name strings as the forward tables, so a name produced here
		// can be passed back to getSignAlgorithmIdentifier.
		oid2SigAlgName.put(PKCSObjectIdentifiers.sha1WithDSA, SHA1_WITH_DSA);
		oid2SigAlgName.put(PKCSObjectIdentifiers.md2WithRSAEncryption, MD2_WITH_RSA);
		oid2SigAlgName.put(PKCSObjectIdentifiers.md5WithRSAEncryption, MD5_WITH_RSA);
		oid2SigAlgName.put(PKCSObjectIdentifiers.sha1WithRSAEncryption, SHA1_WITH_RSA);
		oid2SigAlgName.put(PKCSObjectIdentifiers.sha224WithRSAEncryption, SHA224_WITH_RSA);
		oid2SigAlgName.put(PKCSObjectIdentifiers.sha256WithRSAEncryption, SHA256_WITH_RSA);
		oid2SigAlgName.put(PKCSObjectIdentifiers.sha384WithRSAEncryption, SHA384_WITH_RSA);
		oid2SigAlgName.put(PKCSObjectIdentifiers.sha512WithRSAEncryption, SHA512_WITH_RSA);
		oid2SigAlgName.put(PKCSObjectIdentifiers.id_rsassa_pkcs1_v1_5_with_sha3_224,"SHA3-224withRSAEncryption");
		oid2SigAlgName.put(PKCSObjectIdentifiers.id_rsassa_pkcs1_v1_5_with_sha3_256,"SHA3-256withRSAEncryption");
		oid2SigAlgName.put(PKCSObjectIdentifiers.id_rsassa_pkcs1_v1_5_with_sha3_384,"SHA3-384withRSAEncryption");
		oid2SigAlgName.put(PKCSObjectIdentifiers.id_rsassa_pkcs1_v1_5_with_sha3_512,"SHA3-512withRSAEncryption");

		oid2SigAlgName.put(X9ObjectIdentifiers.ecdsa_with_SHA1, SHA1_WITH_ECDSA);
		oid2SigAlgName.put(X9ObjectIdentifiers.ecdsa_with_SHA224, SHA224_WITH_ECDSA);
		oid2SigAlgName.put(X9ObjectIdentifiers.ecdsa_with_SHA256, SHA256_WITH_ECDSA);
		oid2SigAlgName.put(X9ObjectIdentifiers.ecdsa_with_SHA384, SHA384_WITH_ECDSA);
		oid2SigAlgName.put(X9ObjectIdentifiers.ecdsa_with_SHA512, SHA512_WITH_ECDSA);

		oid2SigAlgName.put(PKCSObjectIdentifiers.id_ecdsa_with_sha3_224,"SHA3-224WITHECDSA");
		oid2SigAlgName.put(PKCSObjectIdentifiers.id_ecdsa_with_sha3_256,"SHA3-256WITHECDSA");
		oid2SigAlgName.put(PKCSObjectIdentifiers.id_ecdsa_with_sha3_384,"SHA3-384WITHECDSA");
		oid2SigAlgName.put(PKCSObjectIdentifiers.id_ecdsa_with_sha3_512,"SHA3-512WITHECDSA");

		// After this lookup, the PSS hash must be recovered from the parameters, because this
		// entry alone cannot tell SHA-256 PSS from SHA-512 PSS.
		oid2SigAlgName.put(PKCSObjectIdentifiers.id_RSASSA_PSS, RSAPSS);

		oid2SigAlgName.put(PKCSObjectIdentifiers.sm2_with_sm3, SM3_WITH_SM2);
		
		oid2SigAlgName.put(EDObjectIdentifiers.id_Ed25519, ED25519);
		oid2SigAlgName.put(EDObjectIdentifiers.id_Ed448, ED448);

		oid2SigAlgName.put(JITObjectIdentifiers.xmss_SM3,"XMSS-SM3");
		oid2SigAlgName.put(JITObjectIdentifiers.xmss_SHA256,"XMSS-SHA256");
		oid2SigAlgName.put(JITObjectIdentifiers.xmss_SHA512,"XMSS-SHA512");
		oid2SigAlgName.put(JITObjectIdentifiers.xmss_SHAKE128,"XMSS-SHAKE128");
		oid2SigAlgName.put(JITObjectIdentifiers.xmss_SHAKE256,"XMSS-SHAKE256");

		oid2SigAlgName.put(JITObjectIdentifiers.dilithium,"Dilithium");

		// Curve names are registered exactly as written, so "secp256r1" is found but "SECP256R1"
		// or "P-256" is not.
		eccAlgName2OID.put("secp112r1",SECObjectIdentifiers.secp112r1);
		eccAlgName2OID.put("secp112r2",SECObjectIdentifiers.secp112r2);
		eccAlgName2OID.put("secp128r1",SECObjectIdentifiers.secp128r1);
		eccAlgName2OID.put("secp128r2",SECObjectIdentifiers.secp128r2);
		eccAlgName2OID.put("secp160k1",SECObjectIdentifiers.secp160k1);
		eccAlgName2OID.put("secp160r1",SECObjectIdentifiers.secp160r1);
		eccAlgName2OID.put("secp160r2",SECObjectIdentifiers.secp160r2);
		eccAlgName2OID.put("secp192k1",SECObjectIdentifiers.secp192k1);
		eccAlgName2OID.put("secp192r1",SECObjectIdentifiers.secp192r1);
		eccAlgName2OID.put("secp224k1",SECObjectIdentifiers.secp224k1);
		eccAlgName2OID.put("secp224r1",SECObjectIdentifiers.secp224r1);
		eccAlgName2OID.put("secp256k1",SECObjectIdentifiers.secp256k1);
		eccAlgName2OID.put("secp256r1",SECObjectIdentifiers.secp256r1);
		eccAlgName2OID.put("secp384r1",SECObjectIdentifiers.secp384r1);
		eccAlgName2OID.put("secp521r1",SECObjectIdentifiers.secp521r1);
		eccAlgName2OID.put("sect113r1",SECObjectIdentifiers.sect113r1);
		eccAlgName2OID.put("sect113r2",SECObjectIdentifiers.sect113r2);
		eccAlgName2OID.put("sect131r1",SECObjectIdentifiers.sect131r1);
		eccAlgName2OID.put("sect131r2",SECObjectIdentifiers.sect131r2);
		eccAlgName2OID.put("sect163k1",SECObjectIdentifiers.sect163k1);
		eccAlgName2OID.put("sect163r1",SECObjectIdentifiers.sect163r1);
		eccAlgName2OID.put("sect163r2",SECObjectIdentifiers.sect163r2);
		eccAlgName2OID.put("sect193r1",SECObjectIdentifiers.sect193r1);
		eccAlgName2OID.put("sect193r2",SECObjectIdentifiers.sect193r2);
		eccAlgName2OID.put("sect233k1",SECObjectIdentifiers.sect233k1);
		eccAlgName2OID.put("sect233r1",SECObjectIdentifiers.sect233r1);
		eccAlgName2OID.put("sect239k1",SECObjectIdentifiers.sect239k1);
		eccAlgName2OID.put("sect283k1",SECObjectIdentifiers.sect283k1);
		eccAlgName2OID.put("sect283r1",SECObjectIdentifiers.sect283r1);
		eccAlgName2OID.put("sect409k1",SECObjectIdentifiers.sect409k1);
		eccAlgName2OID.put("sect409r1",SECObjectIdentifiers.sect409r1);
		eccAlgName2OID.put("sect571k1",SECObjectIdentifiers.sect571k1);
		eccAlgName2OID.put("sect571r1",SECObjectIdentifiers.sect571r1);

		eccAlgName2OID.put("brainpoolP160r1",TeleTrusTObjectIdentifiers.brainpoolP160r1);
		eccAlgName2OID.put("brainpoolP160t1",TeleTrusTObjectIdentifiers.brainpoolP160t1);
		eccAlgName2OID.put("brainpoolP192r1",TeleTrusTObjectIdentifiers.brainpoolP192r1);
		eccAlgName2OID.put("brainpoolP192t1",TeleTrusTObjectIdentifiers.brainpoolP192t1);
		eccAlgName2OID.put("brainpoolP224r1",TeleTrusTObjectIdentifiers.brainpoolP224r1);
		eccAlgName2OID.put("brainpoolP224t1",TeleTrusTObjectIdentifiers.brainpoolP224t1);
		eccAlgName2OID.put("brainpoolP256r1",TeleTrusTObjectIdentifiers.brainpoolP256r1);
		eccAlgName2OID.put("brainpoolP256t1",TeleTrusTObjectIdentifiers.brainpoolP256t1);
		eccAlgName2OID.put("brainpoolP320r1",TeleTrusTObjectIdentifiers.brainpoolP320r1);
		eccAlgName2OID.put("brainpoolP320t1",TeleTrusTObjectIdentifiers.brainpoolP320t1);
		eccAlgName2OID.put("brainpoolP384r1",TeleTrusTObjectIdentifiers.brainpoolP384r1);
		eccAlgName2OID.put("brainpoolP384t1",TeleTrusTObjectIdentifiers.brainpoolP384t1);
		eccAlgName2OID.put("brainpoolP512r1",TeleTrusTObjectIdentifiers.brainpoolP512r1);
		eccAlgName2OID.put("brainpoolP512t1",TeleTrusTObjectIdentifiers.brainpoolP512t1);

		// Keys are dotted OID strings rather than identifier objects, so a lookup from either
		// overload compares plain strings.
		oid2EccAlgName.put(SECObjectIdentifiers.secp112r1.getId(), "secp112r1");
		oid2EccAlgName.put(SECObjectIdentifiers.secp112r2.getId(), "secp112r2");
		oid2EccAlgName.put(SECObjectIdentifiers.secp128r1.getId(), "secp128r1");
		oid2EccAlgName.put(SECObjectIdentifiers.secp128r2.getId(), "secp128r2");
		oid2EccAlgName.put(SECObjectIdentifiers.secp160k1.getId(), "secp160k1");
		oid2EccAlgName.put(SECObjectIdentifiers.secp160r1.getId(), "secp160r1");
		oid2EccAlgName.put(SECObjectIdentifiers.secp160r2.getId(), "secp160r2");
		oid2EccAlgName.put(SECObjectIdentifiers.secp192k1.getId(), "secp192k1");
		oid2EccAlgName.put(SECObjectIdentifiers.secp192r1.getId(), "secp192r1");
		oid2EccAlgName.put(SECObjectIdentifiers.secp224k1.getId(), "secp224k1");
		oid2EccAlgName.put(SECObjectIdentifiers.secp224r1.getId(), "secp224r1");
		oid2EccAlgName.put(SECObjectIdentifiers.secp256k1.getId(), "secp256k1");
		oid2EccAlgName.put(SECObjectIdentifiers.secp256r1.getId(), "secp256r1");
		oid2EccAlgName.put(SECObjectIdentifiers.secp384r1.getId(), "secp384r1");
		oid2EccAlgName.put(SECObjectIdentifiers.secp521r1.getId(), "secp521r1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect113r1.getId(), "sect113r1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect113r2.getId(), "sect113r2");
		oid2EccAlgName.put(SECObjectIdentifiers.sect131r1.getId(), "sect131r1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect131r2.getId(), "sect131r2");
		oid2EccAlgName.put(SECObjectIdentifiers.sect163k1.getId(), "sect163k1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect163r1.getId(), "sect163r1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect163r2.getId(), "sect163r2");
		oid2EccAlgName.put(SECObjectIdentifiers.sect193r1.getId(), "sect193r1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect193r2.getId(), "sect193r2");
		oid2EccAlgName.put(SECObjectIdentifiers.sect233k1.getId(), "sect233k1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect233r1.getId(), "sect233r1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect239k1.getId(), "sect239k1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect283k1.getId(), "sect283k1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect283r1.getId(), "sect283r1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect409k1.getId(), "sect409k1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect409r1.getId(), "sect409r1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect571k1.getId(), "sect571k1");
		oid2EccAlgName.put(SECObjectIdentifiers.sect571r1.getId(), "sect571r1");

		// Brainpool curves get the same string-keyed reverse entries as the SEC curves.
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP160r1.getId(), "brainpoolP160r1");
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP160t1.getId(), "brainpoolP160t1");
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP192r1.getId(), "brainpoolP192r1");
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP192t1.getId(), "brainpoolP192t1");
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP224r1.getId(), "brainpoolP224r1");
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP224t1.getId(), "brainpoolP224t1");
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP256r1.getId(), "brainpoolP256r1");
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP256t1.getId(), "brainpoolP256t1");
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP320r1.getId(), "brainpoolP320r1");
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP320t1.getId(), "brainpoolP320t1");
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP384r1.getId(), "brainpoolP384r1");
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP384t1.getId(), "brainpoolP384t1");
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP512r1.getId(), "brainpoolP512r1");
		oid2EccAlgName.put(TeleTrusTObjectIdentifiers.brainpoolP512t1.getId(), "brainpoolP512t1");
	}

	/**
	 * Builds PSS parameters whose mask generation function is MGF1 over the same hash identifier,
	 * with the given salt length and trailer field 1. For example, SHA-256 with 32 gives hash
	 * sha256, MGF1(sha256), salt 32, trailer 1. The one hashAlgorithm object fills both the hash
	 * and the MGF1 fields.
	 */
	private static RSASSAPSSparams creatPSSParams(AlgorithmIdentifier hashAlgorithm,int saltLength){

		return new RSASSAPSSparams(hashAlgorithm, new AlgorithmIdentifier(PKCSObjectIdentifiers.id_mgf1, hashAlgorithm),
					new DERInteger(saltLength), new DERInteger(1));

	}

	/**
	 * 根据算法名称获取AlgorithmIdentifier
	 */
	public static AlgorithmIdentifier getSignAlgorithmIdentifier(String sigAlgName){
		// Checks the parameterised table first; a name is listed in only one of the two name
		// tables, so the order only decides which parameters branch runs.
		DERObjectIdentifier oid=sigAlgName2OID.get(sigAlgName);
		if(oid!=null){
			// Example: "SHA256withRSA/PSS" finds id_RSASSA_PSS and its PSS parameters, while
			// "SHA256withRSAEncryption" finds its OID but no param entry and falls through to the
			// NULL branch.
			if(param.get(sigAlgName)!=null){
				return new AlgorithmIdentifier(oid, param.get(sigAlgName));
			}
			// PKCS#1 v1.5 RSA, XMSS and Dilithium names end here with an explicit NULL parameters
			// field.
			return new AlgorithmIdentifier(oid,new DERNull());
		}
		// Reached only when the name is not in the parameterised table. For example,
		// "SHA256withECDSA" yields an identifier with the OID and no parameters.
		DERObjectIdentifier oid2=sigAlgName2OIDNoParam.get(sigAlgName);
		if(oid2==null){
			// An unrecognised name, including a case mismatch, returns null rather than throwing.
			// A null name throws NullPointerException from the Hashtable lookup before this point.
			return null;
		}else{
			return new AlgorithmIdentifier(oid2);
		}
	}

	/**
	 * 根据oid获取签名算法
	 */
	public static Mechanism getMechanismByDERObjectIdentifier(AlgorithmIdentifier algId){
		// Only the OID selects the name here; for every algorithm except PSS the parameters are
		// ignored. A null algId throws NullPointerException.
		String algName=oid2SigAlgName.get(algId.getObjectId());
		if(algName==null){
			return null;
		}
		// Identity of the name string does not matter, since equals compares contents and only the
		// PSS OID maps to this value.
		if(RSAPSS.equals(algName)){
			// The PSS parameters are decoded from the identifier so the hash can be read from
			// them.
			RSASSAPSSparams pssParam=RSASSAPSSparams.getInstance(algId.getParameters());
			DERObjectIdentifier hashOID=pssParam.getHashAlgorithm().getObjectId();
			// Compares the decoded hash OID with each of the nine digests used to build the param
			// table. Each match returns a clone of the shared Mechanisms constant, not the
			// constant itself.
			if(PKCSObjectIdentifiers.sha1.equals(hashOID)){
				return Mechanisms.SHA1_RSA_PSS.clone();
			}else if(PKCSObjectIdentifiers.id_sha224.equals(hashOID)){
				return Mechanisms.SHA224_RSA_PSS.clone();
			}else if(PKCSObjectIdentifiers.id_sha256.equals(hashOID)){
				return Mechanisms.SHA256_RSA_PSS.clone();
			}else if(PKCSObjectIdentifiers.id_sha384.equals(hashOID)){
				return Mechanisms.SHA384_RSA_PSS.clone();
			}else if(PKCSObjectIdentifiers.id_sha512.equals(hashOID)){
				return Mechanisms.SHA512_RSA_PSS.clone();
			}else if(PKCSObjectIdentifiers.id_sha3_224.equals(hashOID)){
				return Mechanisms.SHA3_224_RSA_PSS.clone();
			}else if(PKCSObjectIdentifiers.id_sha3_256.equals(hashOID)){
				return Mechanisms.SHA3_256_RSA_PSS.clone();
			}else if(PKCSObjectIdentifiers.id_sha3_384.equals(hashOID)){
				return Mechanisms.SHA3_384_RSA_PSS.clone();
			}else if(PKCSObjectIdentifiers.id_sha3_512.equals(hashOID)){
				return Mechanisms.SHA3_512_RSA_PSS.clone();
			}
			// A PSS identifier whose hash is none of the nine listed digests returns null, even
			// though its OID was recognised.
			return null;
		}
		// Non-PSS OIDs produce a new Mechanism named by the reverse table; for example,
		// ecdsa_with_SHA256 gives "SHA256withECDSA".
		return new Mechanism(algName);
	}

	/**
	 * Converts the OID to its dotted string and reads the string-keyed table. Unknown curves give
	 * null, and a null argument throws NullPointerException.
	 */
	public static String getEccMechanismTypeByDERObjectIdentifier(DERObjectIdentifier object){
		return oid2EccAlgName.get(object.getId());
	}

	/**
	 * Expects the dotted OID string, the same form getId() produces, and returns null for an
	 * unlisted curve.
	 */
	public static String getEccMechanismTypeByDERObjectIdentifier(String id){
		return oid2EccAlgName.get(id);
	}

	/**
	 * Exact, case-sensitive match on curve names such as "brainpoolP256r1". Unknown names return
	 * null.
	 */
	public static DERObjectIdentifier getEccDERObjectIdentifierByMechanismType(String name){
		return eccAlgName2OID.get(name);
	}

}
