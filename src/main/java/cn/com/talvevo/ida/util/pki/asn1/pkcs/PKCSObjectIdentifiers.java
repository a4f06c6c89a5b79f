/*
 * Gathers object identifier constants for algorithms, content types, attributes, curves and PKCS
 * #12 bag types as DERObjectIdentifier values, so other code can name them instead of writing
 * dotted strings. Most constants hang off a few roots built from dotted-string literals, such as
 * pkcs_1, pkcs_9, id_aa, hashAlgs, aes and gmCipher. Children come from branch, which appends the
 * given arcs, as the ASN.1 notes beside them show. Some fields are plain aliases that hold the
 * same reference as another constant, and a few take their values from the X9, SEC, TeleTrusT and
 * OIW identifier interfaces. Every field is set once, in textual order, when the interface is
 * initialized, so a parent must be declared before anything derived from it.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs;

import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.ec.SECObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.ec.TeleTrusTObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.ec.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.oiw.OIWObjectIdentifiers;

/**
 * Holds only constants, because every field of an interface is implicitly public, static and
 * final. Entries written as static final without public are therefore just as visible as those
 * marked public. A class that implements this interface can use the names unqualified, and other
 * code reads them as PKCSObjectIdentifiers.name. Java rejects a simple-name forward reference in
 * these initializers, so moving a derived constant above its parent does not compile.
 */
public interface PKCSObjectIdentifiers {

	/**
	 * Root for the PKCS #1 identifiers below, and each child adds one arc. For example,
	 * sha256WithRSAEncryption is pkcs_1.branch("11"), which gives 1.2.840.113549.1.1.11.
	 */
	static final DERObjectIdentifier				pkcs_1							= new DERObjectIdentifier(
																							"1.2.840.113549.1.1");

	static final DERObjectIdentifier				rsaEncryption					= pkcs_1.branch("1");
	static final DERObjectIdentifier				md2WithRSAEncryption			= pkcs_1.branch("2");
	static final DERObjectIdentifier				md4WithRSAEncryption			= pkcs_1.branch("3");
	static final DERObjectIdentifier				md5WithRSAEncryption			= pkcs_1.branch("4");
	static final DERObjectIdentifier				sha1WithRSAEncryption			= pkcs_1.branch("5");
	static final DERObjectIdentifier				srsaOAEPEncryptionSET			= pkcs_1.branch("6");
	static final DERObjectIdentifier				id_RSAES_OAEP					= pkcs_1.branch("7");
	static final DERObjectIdentifier				id_mgf1							= pkcs_1.branch("8");
	static final DERObjectIdentifier				id_pSpecified					= pkcs_1.branch("9");
	static final DERObjectIdentifier				id_RSASSA_PSS					= pkcs_1.branch("10");
	static final DERObjectIdentifier				sha256WithRSAEncryption			= pkcs_1.branch("11");
	static final DERObjectIdentifier				sha384WithRSAEncryption			= pkcs_1.branch("12");
	static final DERObjectIdentifier				sha512WithRSAEncryption			= pkcs_1.branch("13");
	static final DERObjectIdentifier				sha224WithRSAEncryption			= pkcs_1.branch("14");
	/**
	 * The two SHA-512/t entries take arcs 15 and 16, after sha224WithRSAEncryption at 14, so arc
	 * order does not follow digest size.
	 */
	static final DERObjectIdentifier				sha512_224WithRSAEncryption		= pkcs_1.branch("15");
	static final DERObjectIdentifier				sha512_256WithRSAEncryption		= pkcs_1.branch("16");		

	/**
	 * Root of PKCS #3. Only dhKeyAgreement is derived from it, at arc 1, which gives
	 * 1.2.840.113549.1.3.1.
	 */
	static final DERObjectIdentifier				pkcs_3							= new DERObjectIdentifier(
																							"1.2.840.113549.1.3");

	static final DERObjectIdentifier				dhKeyAgreement					= pkcs_3.branch("1");

	static final DERObjectIdentifier				pkcs_5							= new DERObjectIdentifier(
																							"1.2.840.113549.1.5");

	/**
	 * These entries are declared in a different order from their arcs: pbeWithMD2AndRC2_CBC is arc
	 * 4 and pbeWithMD5AndDES_CBC is arc 3. When matching an encoded value, go by the branch
	 * argument, not the position.
	 */
	static final DERObjectIdentifier				pbeWithMD2AndDES_CBC			= pkcs_5.branch("1");
	static final DERObjectIdentifier				pbeWithMD2AndRC2_CBC			= pkcs_5.branch("4");
	static final DERObjectIdentifier				pbeWithMD5AndDES_CBC			= pkcs_5.branch("3");
	static final DERObjectIdentifier				pbeWithMD5AndRC2_CBC			= pkcs_5.branch("6");
	static final DERObjectIdentifier				pbeWithSHA1AndDES_CBC			= pkcs_5.branch("10");
	static final DERObjectIdentifier				pbeWithSHA1AndRC2_CBC			= pkcs_5.branch("11");
	/**
	 * PBKDF2 and PBES2 take arcs 12 and 13 of pkcs_5, so id_PBES2 is 1.2.840.113549.1.5.13.
	 */
	static final DERObjectIdentifier				id_PBKDF2						= pkcs_5.branch("12");
	static final DERObjectIdentifier				id_PBES2						= pkcs_5.branch("13");

	/**
	 * Root for the symmetric cipher identifiers at 1.2.840.113549.3. It is a sibling of the PKCS
	 * roots under 1.2.840.113549, not a node below 1.2.840.113549.1.
	 */
	static final DERObjectIdentifier				encryptionAlgorithm				= new DERObjectIdentifier(
																							"1.2.840.113549.3");

	/**
	 * Arc 7 yields 1.2.840.113549.3.7. des3CBCEncryption below holds this same object.
	 */
	static final DERObjectIdentifier				des_EDE3_CBC			= encryptionAlgorithm.branch("7");
	static final DERObjectIdentifier				RC2_CBC							= encryptionAlgorithm.branch("2");
	static final DERObjectIdentifier				rc4								= encryptionAlgorithm.branch("4");
	/**
	 * RC4 is a second name for the object in rc4, not a separate identifier, so the two names are
	 * the same reference.
	 */
	static final DERObjectIdentifier				RC4								= rc4;

	/**
	 * These two use literal dotted strings under 1.3.14.3.2 rather than a root in this interface.
	 * desEncryption ends in arc 6 and desCBCEncryption in arc 7.
	 */
	static final DERObjectIdentifier				desEncryption					= new DERObjectIdentifier("1.3.14.3.2.6");
	static final DERObjectIdentifier				desCBCEncryption				= new DERObjectIdentifier(
																							"1.3.14.3.2.7");

	/**
	 * Also a literal, and not related to des_EDE3_CBC, so des3Encryption and des3CBCEncryption
	 * carry different values.
	 */
	static final DERObjectIdentifier				des3Encryption					= new DERObjectIdentifier(
																							"1.3.36.3.1.3.1.1");
	/**
	 * This is an alias of des_EDE3_CBC, so it must stay below that declaration.
	 */
	static final DERObjectIdentifier				des3CBCEncryption				= des_EDE3_CBC;

	/**
	 * rc2Encryption is arc 3 of encryptionAlgorithm, while rc2CBCEncryption aliases RC2_CBC at arc
	 * 2, so the two names carry different values.
	 */
	static final DERObjectIdentifier				rc2Encryption					= encryptionAlgorithm.branch("3");
	static final DERObjectIdentifier				rc2CBCEncryption				= RC2_CBC;
	
	/**
	 * Both are literals under 1.2.156.10197.1, the prefix later built as gmCipher. scb2Encryption
	 * spells out the same arcs as gm_SM1, which is gmCipher.branch("102"), and scb2CBCEncryption
	 * adds arc 2 beneath it.
	 */
	static final DERObjectIdentifier				scb2CBCEncryption				= new DERObjectIdentifier("1.2.156.10197.1.102.2");
	static final DERObjectIdentifier				scb2Encryption					= new DERObjectIdentifier("1.2.156.10197.1.102");

	/**
	 * Root for the digest and HMAC identifiers at 1.2.840.113549.2. md2, md4 and md5 take arcs 2,
	 * 4 and 5, and the HMAC entries take arcs 7 through 11.
	 */
	static final DERObjectIdentifier				digestAlgorithm					= new DERObjectIdentifier(
																							"1.2.840.113549.2");

	static final DERObjectIdentifier				md2								= digestAlgorithm.branch("2");
	static final DERObjectIdentifier				md4								= digestAlgorithm.branch("4");
	static final DERObjectIdentifier				md5								= digestAlgorithm.branch("5");
	/**
	 * For example, id_hmacWithSHA256 is digestAlgorithm.branch("9"), which is 1.2.840.113549.2.9.
	 * The SHA-3 HMAC entries live under hashAlgs instead.
	 */
	static final DERObjectIdentifier				id_hmacWithSHA1					= digestAlgorithm.branch("7");
	static final DERObjectIdentifier				id_hmacWithSHA224				= digestAlgorithm.branch("8");
	static final DERObjectIdentifier				id_hmacWithSHA256				= digestAlgorithm.branch("9");
	static final DERObjectIdentifier				id_hmacWithSHA384				= digestAlgorithm.branch("10");
	static final DERObjectIdentifier				id_hmacWithSHA512				= digestAlgorithm.branch("11");
	
	/**
	 * pkcs_7 is defined, but the six content types below are written as full literals rather than
	 * as pkcs_7.branch calls. Each literal is pkcs_7 plus one arc, from 1 through 6.
	 */
	static final DERObjectIdentifier				pkcs_7							= new DERObjectIdentifier(
																							"1.2.840.113549.1.7");

	static final DERObjectIdentifier				data							= new DERObjectIdentifier(
																							"1.2.840.113549.1.7.1");

	static final DERObjectIdentifier				signedData						= new DERObjectIdentifier(
																							"1.2.840.113549.1.7.2");

	static final DERObjectIdentifier				envelopedData					= new DERObjectIdentifier(
																							"1.2.840.113549.1.7.3");

	static final DERObjectIdentifier				signedAndEnvelopedData			= new DERObjectIdentifier(
																							"1.2.840.113549.1.7.4");

	static final DERObjectIdentifier				digestedData					= new DERObjectIdentifier(
																							"1.2.840.113549.1.7.5");

	static final DERObjectIdentifier				encryptedData					= new DERObjectIdentifier(
																							"1.2.840.113549.1.7.6");

	/**
	 * Root of the PKCS #9 arcs. Children take one arc or, as with x509certType and
	 * preferSignedData, two arcs given in one dotted string.
	 */
	static final DERObjectIdentifier				pkcs_9							= new DERObjectIdentifier(
																							"1.2.840.113549.1.9");

	static final DERObjectIdentifier				pkcs_9_at_emailAddress 			= pkcs_9.branch("1");
	static final DERObjectIdentifier				pkcs_9_at_unstructuredName 		= pkcs_9.branch("2");
	static final DERObjectIdentifier				pkcs_9_at_contentType 		  	= pkcs_9.branch("3");	
	static final DERObjectIdentifier				pkcs_9_at_messageDigest 		= pkcs_9.branch("4");
	/**
	 * pkcs9_at_messageDigest holds the same object as pkcs_9_at_messageDigest at arc 4, so either
	 * name may be used.
	 */
	static final DERObjectIdentifier				pkcs9_at_messageDigest			= pkcs_9_at_messageDigest;
	static final DERObjectIdentifier				pkcs_9_at_signingTime 		  	= pkcs_9.branch("5");
	static final DERObjectIdentifier				pkcs_9_at_counterSignature		= pkcs_9.branch("6");
	static final DERObjectIdentifier				pkcs_9_at_challengePassword 	= pkcs_9.branch("7");
	static final DERObjectIdentifier				pkcs_9_at_unstructuredAddress 	= pkcs_9.branch("8");
	static final DERObjectIdentifier				pkcs_9_at_extendedCertificateAttributes 
																					= pkcs_9.branch("9");
	/**
	 * No constants exist for arcs 10 to 12 of pkcs_9 in this interface. The list resumes at arc
	 * 13.
	 */
	static final DERObjectIdentifier				pkcs_9_at_signingDescription 	= pkcs_9.branch("13");
	static final DERObjectIdentifier				pkcs_9_at_extensionRequest 		= pkcs_9.branch("14");
	static final DERObjectIdentifier				pkcs_9_at_smimeCapabilities 	= pkcs_9.branch("15");
	/**
	 * id_smime is arc 16 of pkcs_9, which gives 1.2.840.113549.1.9.16. id_alg is derived from it.
	 * id_ct, id_cti, id_aa and id_spq below spell the same prefix out as literals instead.
	 */
	static final DERObjectIdentifier				id_smime 						= pkcs_9.branch("16");
	static final DERObjectIdentifier				pkcs_9_at_friendlyName 		  	= pkcs_9.branch("20");	
	static final DERObjectIdentifier				pkcs_9_at_localKeyId 		  	= pkcs_9.branch("21");
	/**
	 * x509certType and x509Certificate reach the same arcs, pkcs_9 22 1, by two routes. One passes
	 * "22.1" in a single call, and the other goes through certTypes.
	 */
	static final DERObjectIdentifier				x509certType  					= pkcs_9.branch("22.1");
	/**
	 * certTypes must be declared before x509Certificate and sdsiCertificate, which branch from it.
	 * crlTypes at arc 23 follows the same pattern for x509Crl.
	 */
	static final DERObjectIdentifier				certTypes 						= pkcs_9.branch("22");
	static final DERObjectIdentifier				x509Certificate 				= certTypes.branch("1");
	static final DERObjectIdentifier				sdsiCertificate 				= certTypes.branch("2");
	static final DERObjectIdentifier				crlTypes						= pkcs_9.branch("23");
	static final DERObjectIdentifier				x509Crl							= crlTypes.branch("1");
	
		
	/**
	 * This is attached directly to pkcs_9 at arc 52, not to id_aa, which gives
	 * 1.2.840.113549.1.9.52.
	 */
	static final DERObjectIdentifier				id_aa_cmsAlgorithmProtect 		= pkcs_9.branch("52");
	static final DERObjectIdentifier				pkcs_9_at_cfcaTempPubKey		= pkcs_9.branch("63");
	
	/**
	 * This has two arcs under pkcs_9, so it is pkcs_9_at_smimeCapabilities (arc 15) plus arc 1.
	 * canNotDecryptAny and sMIMECapabilitiesVersions take arcs 2 and 3 under the same node.
	 */
	static final DERObjectIdentifier				preferSignedData 	  			= pkcs_9.branch("15.1");
	
	static final DERObjectIdentifier				canNotDecryptAny 	  			= pkcs_9.branch("15.2");
	
	static final DERObjectIdentifier				sMIMECapabilitiesVersions 		= pkcs_9.branch("15.3");

	/**
	 * A literal for id_smime plus arc 1, which is 1.2.840.113549.1.9.16.1. It is not derived from
	 * id_smime, so an edit to one is not carried to the other.
	 */
	static final DERObjectIdentifier				id_ct 							= new DERObjectIdentifier(
																							"1.2.840.113549.1.9.16.1");
	/**
	 * The id_ct children are sparse: authData is arc 2, TSTInfo arc 4, compressed data arc 9,
	 * authEnvelopedData arc 23 and timestampedData arc 31.
	 */
	static final DERObjectIdentifier				id_ct_authData					= id_ct.branch("2");
	static final DERObjectIdentifier				id_ct_TSTInfo					= id_ct.branch("4");

	static final DERObjectIdentifier				id_ct_compressedData			= id_ct.branch("9");
	static final DERObjectIdentifier				id_ct_authEnvelopedData			= id_ct.branch("23");
	static final DERObjectIdentifier				id_ct_timestampedData			= id_ct.branch("31");

	/**
	 * id_alg is id_smime plus arc 3, which is 1.2.840.113549.1.9.16.3. The literal wrap and key
	 * agreement constants at the end of the interface share this prefix without branching from it.
	 */
	static final DERObjectIdentifier				id_alg							= id_smime.branch("3");
	static final DERObjectIdentifier				id_alg_PWRI_KEK					= id_alg.branch("9");
	static final DERObjectIdentifier				id_rsa_KEM						= id_alg.branch("14");
	static final DERObjectIdentifier				id_alg_hss_lms_hashsig			= id_alg.branch("17");
	static final DERObjectIdentifier				id_alg_AEADChaCha20Poly1305	 	= id_alg.branch("18");
	/**
	 * The three HKDF identifiers take consecutive arcs 28, 29 and 30 under id_alg. For example,
	 * id_alg_hkdf_with_sha384 is 1.2.840.113549.1.9.16.3.29.
	 */
	static final DERObjectIdentifier				id_alg_hkdf_with_sha256 		= id_alg.branch("28");
	static final DERObjectIdentifier				id_alg_hkdf_with_sha384 		= id_alg.branch("29");
	static final DERObjectIdentifier				id_alg_hkdf_with_sha512 		= id_alg.branch("30");

	/**
	 * A literal for id_smime plus arc 6. The six proof entries below take arcs 1 through 6 in
	 * order.
	 */
	static final DERObjectIdentifier				id_cti							= new DERObjectIdentifier(
																							"1.2.840.113549.1.9.16.6");
	static final DERObjectIdentifier				id_cti_ets_proofOfOrigin		= id_cti.branch("1");
	static final DERObjectIdentifier				id_cti_ets_proofOfReceipt		= id_cti.branch("2");
	static final DERObjectIdentifier				id_cti_ets_proofOfDelivery		= id_cti.branch("3");
	static final DERObjectIdentifier				id_cti_ets_proofOfSender		= id_cti.branch("4");
	static final DERObjectIdentifier				id_cti_ets_proofOfApproval		= id_cti.branch("5");
	static final DERObjectIdentifier				id_cti_ets_proofOfCreation		= id_cti.branch("6");

	/**
	 * A literal for id_smime plus arc 2, the node that the id-smime-aa note further down spells
	 * out. The id_aa_ constants from here through the aliases all derive from it, directly or
	 * through an alias.
	 */
	static final DERObjectIdentifier				id_aa							= new DERObjectIdentifier(
																							"1.2.840.113549.1.9.16.2");

	static final DERObjectIdentifier				id_aa_receiptRequest			= id_aa.branch("1");
	static final DERObjectIdentifier				id_aa_contentHint				= id_aa.branch("4");
	static final DERObjectIdentifier				id_aa_msgSigDigest				= id_aa.branch("5");
	static final DERObjectIdentifier				id_aa_contentReference			= id_aa.branch("10");
	static final DERObjectIdentifier				id_aa_encrypKeyPref				= id_aa.branch("11");
	/**
	 * id_aa_signingCertificate is arc 12 and id_aa_signingCertificateV2 is arc 47. The entries are
	 * not in arc order, so id_aa_contentIdentifier at arc 7 comes after them.
	 */
	static final DERObjectIdentifier				id_aa_signingCertificate		= id_aa.branch("12");
	static final DERObjectIdentifier				id_aa_signingCertificateV2		= id_aa.branch("47");
	static final DERObjectIdentifier				id_aa_contentIdentifier			= id_aa.branch("7");
	static final DERObjectIdentifier				id_aa_signatureTimeStampToken	= id_aa.branch("14");
	/**
	 * The id_aa_ets_ run covers arcs 15 through 27 without gaps. For instance,
	 * id_aa_ets_archiveTimestamp is 1.2.840.113549.1.9.16.2.27.
	 */
	static final DERObjectIdentifier				id_aa_ets_sigPolicyId			= id_aa.branch("15");
	static final DERObjectIdentifier				id_aa_ets_commitmentType		= id_aa.branch("16");
	static final DERObjectIdentifier				id_aa_ets_signerLocation		= id_aa.branch("17");
	static final DERObjectIdentifier				id_aa_ets_signerAttr			= id_aa.branch("18");
	static final DERObjectIdentifier				id_aa_ets_otherSigCert			= id_aa.branch("19");
	static final DERObjectIdentifier				id_aa_ets_contentTimestamp		= id_aa.branch("20");
	static final DERObjectIdentifier				id_aa_ets_certificateRefs		= id_aa.branch("21");
	static final DERObjectIdentifier				id_aa_ets_revocationRefs		= id_aa.branch("22");
	static final DERObjectIdentifier				id_aa_ets_certValues			= id_aa.branch("23");
	static final DERObjectIdentifier				id_aa_ets_revocationValues		= id_aa.branch("24");
	static final DERObjectIdentifier				id_aa_ets_escTimeStamp			= id_aa.branch("25");
	static final DERObjectIdentifier				id_aa_ets_certCRLTimestamp		= id_aa.branch("26");
	static final DERObjectIdentifier				id_aa_ets_archiveTimestamp		= id_aa.branch("27");
	/**
	 * Arcs 37, 38, 54, 43 and 40 follow in that order, so any lookup must go by value rather than
	 * by position.
	 */
	static final DERObjectIdentifier				id_aa_decryptKeyID				= id_aa.branch("37");
	static final DERObjectIdentifier				id_aa_implCryptoAlgs			= id_aa.branch("38");
	static final DERObjectIdentifier				id_aa_asymmDecryptKeyID			= id_aa.branch("54");
	static final DERObjectIdentifier				id_aa_implCompressAlgs			= id_aa.branch("43");
	static final DERObjectIdentifier				id_aa_communityIdentifiers		= id_aa.branch("40");

	/**
	 * These are shorter aliases for five id_aa_ets_ constants. Each holds the same reference as
	 * its target, so these lines must stay below the targets.
	 */
	static final DERObjectIdentifier				id_aa_sigPolicyId				= id_aa_ets_sigPolicyId;
	static final DERObjectIdentifier				id_aa_commitmentType			= id_aa_ets_commitmentType;
	static final DERObjectIdentifier				id_aa_signerLocation			= id_aa_ets_signerLocation;
	static final DERObjectIdentifier				id_aa_otherSigCert				= id_aa_ets_otherSigCert;
	/**
	 * id_aa_tstInfo holds id_aa_ets_contentTimestamp, which is arc 20 under id_aa. It is not
	 * id_ct_TSTInfo, which is arc 4 under id_ct.
	 */
	static final DERObjectIdentifier				id_aa_tstInfo					= id_aa_ets_contentTimestamp;

	/** PKCS 1 */
	/**
	 * <pre>
	 *            md2WithRSAEncryption OBJECT IDENTIFIER ::= { pkcs-1 2 }
	 * 
	 *            md4WithRSAEncryption OBJECT IDENTIFIER ::= { pkcs-1 3 }
	 * 
	 *            md5WithRSAEncryption OBJECT IDENTIFIER ::= { pkcs-1 4 }
	 * 
	 * </pre>
	 */

	/** PKCS 5 */
	/**
	 * <pre>
	 *            pbeWithMD2AndDES-CBC OBJECT IDENTIFIER ::= {pkcs-5 1}
	 *        
	 *            pbeWithMD2AndRC2-CBC OBJECT IDENTIFIER ::= {pkcs-5 4}
	 *        
	 *            pbeWithMD5AndDES-CBC OBJECT IDENTIFIER ::= {pkcs-5 3}
	 *        
	 *            pbeWithMD5AndRC2-CBC OBJECT IDENTIFIER ::= {pkcs-5 6}
	 *        
	 *            pbeWithSHA1AndDES-CBC OBJECT IDENTIFIER ::= {pkcs-5 10}
	 *        
	 *            pbeWithSHA1AndRC2-CBC OBJECT IDENTIFIER ::= {pkcs-5 11}
	 * </pre>
	 */

	/*
	 * PKCS 7
	 */
	/**
	 * <pre>
	 *            -- The contenttype is object identifier
	 *        --
	 *        -- The definitions for the other types described in
	 *        --
	 *        -- Cryptographic Message Syntax,  (Version 1.5)
	 *        --
	 *        
	 *        -- data, signedData, envelopedData, signedAndEnvelopedData,
	 *        -- digestedData, and encryptedData
	 *        
	 *        data OBJECT IDENTIFIER ::= {pkcs-7 data(1)}
	 *        signedData OBJECT IDENTIFIER ::= {pkcs-7 signedData(2)}
	 *        envelopedData OBJECT IDENTIFIER ::= {pkcs-7  envelopedData(3)}
	 *        signedAndEnvelopedData OBJECT IDENTIFIER ::=
	 *                  {pkcs-7 signedAndEnvelopedData(4)}
	 *        digestedData OBJECT IDENTIFIER ::= {pkcs-7 digestedData(5)}
	 *        encryptedData OBJECT IDENTIFIER ::= {pkcs-7 encryptedData(6)}
	 * </pre>
	 */

	/** PKCS9 v2.0 */
	/**
	 * <pre>
	 *            pkcs-9-at-emailAddress
	 *        PRINTABLE    STRING    ::=    "emailAddress"
	 *        
	 *        
	 * 
	 *        pkcs-9-at-unstructuredName
	 *        PRINTABLE    STRING    ::=    "unstructuredName"
	 *        
	 *        pkcs-9-at-contentType
	 *        PRINTABLE    STRING    ::=    "contentType"
	 *        
	 *        pkcs-9-at-messageDigest
	 *        PRINTABLE    STRING    ::=    "messageDigest"
	 *        
	 *        pkcs-9-at-signingTime
	 *        PRINTABLE    STRING    ::=    "signingTime"
	 *        
	 *        pkcs-9-at-challengePassword
	 *        PRINTABLE    STRING    ::=    "challengePassword"
	 *        
	 *        pkcs-9-at-unstructuredAddress
	 *        PRINTABLE    STRING    ::=    "unstructuredAddress"
	 *        
	 *        pkcs-9-at-extendedCertificateAttributes
	 *        PRINTABLE    STRING    ::=    "extendedCertificateAttributes"
	 * 
	 *        id-smime      OBJECT    IDENTIFIER    ::=    {pkcs-9 16}
	 */

	/** PKCS 12 v1.0 == */
	/**
	 * <pre>
	 *            -- The following bag types correspond to bag types defined in PKCS #12
	 * 
	 *        bagtypes OBJECT IDENTIFIER ::= {pkcs-12 10 1}
	 * 
	 *        keyBag OBJECT IDENTIFIER ::= {bagtypes 1}
	 *        pkcs8ShroudedKeyBag OBJECT IDENTIFIER ::= {bagtypes 2}
	 *        certBag OBJECT IDENTIFIER ::= {bagtypes 3}
	 *        crlBag OBJECT IDENTIFIER ::= {bagtypes 4}
	 *        secretBag OBJECT IDENTIFIER ::= {bagtypes 5}
	 *        safeContentsBag OBJECT IDENTIFIER ::= {bagtypes 6}
	 *        
	 *        -- The following pbe algorithm identifiers protect the bag types defined in 
	 *        -- PKCS #12 
	 *        
	 *        pkcs-12PbeIds OBJECT IDENTIFIER ::= {pkcs-12 1}
	 *        pbeWithSHAAnd128BitRC4 OBJECT IDENTIFIER ::= {pkcs-12PbeIds 1}
	 *        pbeWithSHAAnd40BitRC4 OBJECT IDENTIFIER ::= {pkcs-12PbeIds 2}
	 *        pbeWithSHAAnd3-KeyTripleDES-CBC OBJECT IDENTIFIER ::= {pkcs-12PbeIds 3}
	 *        pbeWithSHAAnd2-KeyTripleDES-CBC OBJECT IDENTIFIER ::= {pkcs-12PbeIds 4}
	 *        pbeWithSHAAnd128BitRC2-CBC OBJECT IDENTIFIER ::= {pkcs-12PbeIds 5}
	 *        pbeWithSHAAnd40BitRC2-CBC OBJECT IDENTIFIER ::= {pkcs-12PbeIds 6}
	 * </pre>
	 */

	/** PKCS 9 v2.0 == */
	/**
	 * <pre>
	 *         id-aa-signingCertificate OBJECT IDENTIFIER ::= {id-aa 12}
	 *      -- Implied use of CMSAlgorithmProtection attribute in CMS
	 *      -- id-aa-CMSAlgorithmProtection OBJECT IDENTIFIER ::= {pkcs-9 52}
	 * </pre>
	 */
	// id-aa-ets-sigPolicyId
	// OBJECT IDENTIFIER ::= { id-aa 15 }
	// -- Implied use of a GeneralNames extension
	// -- ( next attribute )
	// -- Implied use of a noRevAvail attribute in CRL
	// id-aa-ets-signerAttr OBJECT IDENTIFIER::= { id-aa 18}
	// id-aa-ets-otherSigCert OBJECT IDENTIFIER::= { id-aa 19}
	// id-aa-ets-contentTimestamp OBJECT IDENTIFIER::= { id-aa 20}
	// id-aa-ets-certificateRefs
	// OBJECT IDENTIFIER ::= { id-aa 21 }
	// id-aa-ets-revocationRefs
	// OBJECT IDENTIFIER ::= { id-aa 22 }
	// id-aa-ets-certValues
	// OBJECT IDENTIFIER ::= { id-aa 23 }
	// id-aa-ets-revocationValues
	// OBJECT IDENTIFIER ::= { id-aa 24 }
	// id-aa-ets-escTimeStamp
	// OBJECT IDENTIFIER ::= { id-aa 25 }
	// id-aa-ets-certCRLTimestamp
	// OBJECT IDENTIFIER ::= { id-aa 26 }
	// id-aa-ets-archiveTimestamp
	// OBJECT IDENTIFIER ::= { id-aa 27 }

	/** S/MIMEv3 MessageSpecification */

	/**
	 * <pre>
	 *            smimeCapabilities OBJECT IDENTIFIER ::= { pkcs-9 15 }
	 *        
	 * 
	 *        id-smime-aa OBJECT IDENTIFIER ::= { iso(1)
	 *                                                  member-body(2) us(840)
	 *                                                  rsadsi(113549) pkcs(1)
	 *                                                  pkcs9(9) id-smime(16)
	 *                                                  id-aa(2) } 
	 * 
	 * 
	 *        id-smime-aa-cmsAlgorithmProtection OBJECT IDENTIFIER ::= {id-smime-aa 52}
	 * 
	 * 
	 *        smime OBJECT IDENTIFIER ::= { iso(1) member-body(2) us(840)
	 *                                               rsadsi(113549) pkcs(1)
	 *                                               pkcs9(9) 16 }
	 * 
	 *        smime-lv1 OBJECT IDENTIFIER ::= { smime 1 }
	 * 
	 * 
	 *         id-smime-mod  OBJECT IDENTIFIER  ::= { smime 0 }
	 *         id-smime-ct   OBJECT IDENTIFIER  ::= { smime 1 }
	 *         id-smime-aa   OBJECT IDENTIFIER  ::= { smime 2 }
	 *         id-smime-alg  OBJECT IDENTIFIER  ::= { smime 3 }
	 *         id-smime-cd   OBJECT IDENTIFIER  ::= { smime 4 }
	 *         id-smime-spq  OBJECT IDENTIFIER  ::= { smime 5 }
	 *         id-smime-cti  OBJECT IDENTIFIER  ::= { smime 6 }             
	 * 
	 *         -- SMIME V3 Certificate Handler OID's -- id-smime-cd-ldap 
	 *         OBJECT IDENTIFIER ::= { id-smime-cd 1 }
	 * </pre>
	 */

	// id-alg-CMS3DESwrap OBJECT IDENTIFIER ::= { id-alg 6 }
	// id-alg-CMSRC2wrap OBJECT IDENTIFIER ::= { id-alg 7 }
	// id-alg-ESDH
	// OBJECT IDENTIFIER ::= { id-alg 5 }
	// id-alg-SSDH
	// OBJECT IDENTIFIER ::= { id-alg 10 }

	static public final DERObjectIdentifier			nistAlgorithm			= new DERObjectIdentifier(
																					"2.16.840.1.101.3.4");

	/**
	 * <pre>
	 *         hashAlgs OBJECT IDENTIFIER ::= { nistAlgorithm 2 }
	 *         
	 *         id-sha256 OBJECT IDENTIFIER ::= { hashAlgs 1 }
	 *         id-sha384 OBJECT IDENTIFIER ::= { hashAlgs 2 }
	 *         id-sha512 OBJECT IDENTIFIER ::= { hashAlgs 3 }
	 *         id-sha224 OBJECT IDENTIFIER ::= { hashAlgs 4 }
	 *         id-sha512-224 OBJECT IDENTIFIER ::= { hashAlgs 5 }
	 *         id-sha512-256 OBJECT IDENTIFIER ::= { hashAlgs 6 }
	 * </pre>
	 */
	static public final DERObjectIdentifier			hashAlgs				= nistAlgorithm.branch("2");
	/**
	 * hashAlgs is nistAlgorithm plus arc 2, so id_sha256 becomes 2.16.840.1.101.3.4.2.1. The SHA-2
	 * entries use arcs 1 to 6.
	 */
	static public final DERObjectIdentifier			id_sha256				= hashAlgs.branch("1");
	static public final DERObjectIdentifier			id_sha384 				= hashAlgs.branch("2");
	static public final DERObjectIdentifier			id_sha512 				= hashAlgs.branch("3");
	static public final DERObjectIdentifier			id_sha224 				= hashAlgs.branch("4");
	static public final DERObjectIdentifier			id_sha512_224 			= hashAlgs.branch("5");
	static public final DERObjectIdentifier			id_sha512_256 			= hashAlgs.branch("6");
	
	/**
	 * These are short names for the first four SHA-2 identifiers and hold the same references as
	 * the id_ forms. The SHA-512/t entries have no short alias.
	 */
	static public final DERObjectIdentifier			sha256					= id_sha256;
	static public final DERObjectIdentifier			sha384 					= id_sha384;
	static public final DERObjectIdentifier			sha512 					= id_sha512;
	static public final DERObjectIdentifier			sha224 					= id_sha224;
	
	/**
	 * The SHA-3, SHAKE, HMAC and KMAC entries continue the same hashAlgs numbering from arc 7 to
	 * arc 20 without gaps.
	 */
	static public final DERObjectIdentifier			id_sha3_224	 			= hashAlgs.branch("7");
	static public final DERObjectIdentifier			id_sha3_256 			= hashAlgs.branch("8");
	static public final DERObjectIdentifier			id_sha3_384 			= hashAlgs.branch("9");
	static public final DERObjectIdentifier			id_sha3_512 			= hashAlgs.branch("10");
	static public final DERObjectIdentifier			id_shake128 			= hashAlgs.branch("11");
	static public final DERObjectIdentifier			id_shake256 			= hashAlgs.branch("12");
	static public final DERObjectIdentifier			id_hmacWithSHA3_224		= hashAlgs.branch("13");
	static public final DERObjectIdentifier			id_hmacWithSHA3_256		= hashAlgs.branch("14");
	static public final DERObjectIdentifier			id_hmacWithSHA3_384		= hashAlgs.branch("15");
	static public final DERObjectIdentifier			id_hmacWithSHA3_512		= hashAlgs.branch("16");
	/**
	 * The _len entries take arcs 17 and 18, separate from id_shake128 and id_shake256 at arcs 11
	 * and 12.
	 */
	static public final DERObjectIdentifier			id_shake128_len 		= hashAlgs.branch("17");
	static public final DERObjectIdentifier			id_shake256_len 		= hashAlgs.branch("18");
	static public final DERObjectIdentifier			id_KmacWithSHAKE128		= hashAlgs.branch("19");
	static public final DERObjectIdentifier			id_KmacWithSHAKE256		= hashAlgs.branch("20");
	
	
	/**
	 * <pre>
	 *         aes OBJECT IDENTIFIER ::= { joint-iso-itu-t(2)
	 *                                     country(16) us(840) organization(1)
	 *                                     gov(101) csor(3) nistAlgorithm(4) 1 }
	 * 
	 *         id-aes128-ECB OBJECT IDENTIFIER ::= { aes 1 }
	 *         id-aes128-CBC OBJECT IDENTIFIER ::= { aes 2 }
	 *         id-aes128-OFB OBJECT IDENTIFIER ::= { aes 3 }
	 *         id-aes128-CFB OBJECT IDENTIFIER ::= { aes 4 }
	 *         id-aes128-wrap OBJECT IDENTIFIER ::= { aes 5 }
	 *         id-aes128-GCM OBJECT IDENTIFIER ::= { aes 6 }
	 *         id-aes128-CCM OBJECT IDENTIFIER ::= { aes 7 }
	 *    id-aes128-wrap-pad  OBJECT IDENTIFIER ::= { aes 8 }
	 *    
	 *         id-aes192-ECB OBJECT IDENTIFIER ::= { aes 21 }
	 *         id-aes192-CBC OBJECT IDENTIFIER ::= { aes 22 }
	 *         id-aes192-OFB OBJECT IDENTIFIER ::= { aes 23 }
	 *         id-aes192-CFB OBJECT IDENTIFIER ::= { aes 24 }
	 *         id-aes192-wrap OBJECT IDENTIFIER ::= { aes 25 }
	 *         id-aes192-GCM OBJECT IDENTIFIER ::= { aes 26 }
	 *         id-aes192-CCM OBJECT IDENTIFIER ::= { aes 27 }
	 *    id-aes192-wrap-pad  OBJECT IDENTIFIER ::= { aes 28 }
	 *    
	 *         id-aes256-ECB OBJECT IDENTIFIER ::= { aes 41 }
	 *         id-aes256-CBC OBJECT IDENTIFIER ::= { aes 42 }
	 *         id-aes256-OFB OBJECT IDENTIFIER ::= { aes 43 }
	 *         id-aes256-CFB OBJECT IDENTIFIER ::= { aes 44 }
	 *         id-aes256-wrap OBJECT IDENTIFIER ::= { aes 45 }
	 *         id-aes256-GCM OBJECT IDENTIFIER ::= { aes 46 }
	 *         id-aes256-CCM OBJECT IDENTIFIER ::= { aes 47 }
	 *    id-aes256-wrap-pad  OBJECT IDENTIFIER ::= { aes 48 }
	 * </pre>
	 */
	static public final DERObjectIdentifier			aes							= nistAlgorithm.branch("1");
	/**
	 * aes is nistAlgorithm plus arc 1. Each key size has a block of eight arcs in the same mode
	 * order, starting at 1, 21 and 41. The same mode therefore differs by 20 between sizes; for
	 * example, GCM is 6, 26 and 46.
	 */
	static public final DERObjectIdentifier			id_aes128_ECB				= aes.branch("1");
	static public final DERObjectIdentifier			id_aes128_CBC				= aes.branch("2");
	static public final DERObjectIdentifier			id_aes128_OFB				= aes.branch("3");
	static public final DERObjectIdentifier			id_aes128_CFB				= aes.branch("4");
	static public final DERObjectIdentifier			id_aes128_wrap				= aes.branch("5");
	static public final DERObjectIdentifier			id_aes128_GCM				= aes.branch("6");
	static public final DERObjectIdentifier			id_aes128_CCM				= aes.branch("7");
	static public final DERObjectIdentifier			id_aes128_wrap_pad			= aes.branch("8");
	static public final DERObjectIdentifier			id_aes192_ECB				= aes.branch("21");
	static public final DERObjectIdentifier			id_aes192_CBC				= aes.branch("22");
	static public final DERObjectIdentifier			id_aes192_OFB				= aes.branch("23");
	static public final DERObjectIdentifier			id_aes192_CFB				= aes.branch("24");
	static public final DERObjectIdentifier			id_aes192_wrap				= aes.branch("25");
	static public final DERObjectIdentifier			id_aes192_GCM				= aes.branch("26");
	static public final DERObjectIdentifier			id_aes192_CCM				= aes.branch("27");
	static public final DERObjectIdentifier			id_aes192_wrap_pad			= aes.branch("28");
	static public final DERObjectIdentifier			id_aes256_ECB				= aes.branch("41");
	static public final DERObjectIdentifier			id_aes256_CBC				= aes.branch("42");
	static public final DERObjectIdentifier			id_aes256_OFB				= aes.branch("43");
	static public final DERObjectIdentifier			id_aes256_CFB				= aes.branch("44");
	static public final DERObjectIdentifier			id_aes256_wrap				= aes.branch("45");
	/**
	 * Following that layout, id_aes256_GCM is 2.16.840.1.101.3.4.1.46.
	 */
	static public final DERObjectIdentifier			id_aes256_GCM				= aes.branch("46");
	static public final DERObjectIdentifier			id_aes256_CCM				= aes.branch("47");
	static public final DERObjectIdentifier			id_aes256_wrap_pad			= aes.branch("48");
	
	/**
	 * <pre>
	 *   sigAlgs OBJECT IDENTIFIER ::= { nistAlgorithm 3 }
	 *   
	 *   id-dsa-with-sha2                OBJECT IDENTIFIER ::= { sigAlgs }
	 *   dsa-with-sha224                 OBJECT IDENTIFIER ::= { id-dsa-with-sha2 1 }
	 *   dsa-with-sha256                 OBJECT IDENTIFIER ::= { id-dsa-with-sha2 2 }
	 *   
	 *          --
	 *   --   dsa-with-sha384           PARAMETERS is NULL
	 *   --   dsa-with-sha512           PARAMETERS is NULL
	 * 
	 *   dsa-with-sha384                 OBJECT IDENTIFIER ::= { id-dsa-with-sha2 3 }
	 *   dsa-with-sha512                 OBJECT IDENTIFIER ::= { id-dsa-with-sha2 4 }
	 *   
	 *   id-dsa-with-sha3-224            OBJECT IDENTIFIER ::= { id-dsa-with-sha2 5 }
	 *   id-dsa-with-sha3-256            OBJECT IDENTIFIER ::= { id-dsa-with-sha2 6 }
	 *   id-dsa-with-sha3-384            OBJECT IDENTIFIER ::= { id-dsa-with-sha2 7 }
	 *   id-dsa-with-sha3-512            OBJECT IDENTIFIER ::= { id-dsa-with-sha2 8 }
	 * 
	 *   id-ecdsa-with-sha3-224          OBJECT IDENTIFIER ::= { id-dsa-with-sha2 9 }
	 *   id-ecdsa-with-sha3-256          OBJECT IDENTIFIER ::= { id-dsa-with-sha2 10 }
	 *   id-ecdsa-with-sha3-384          OBJECT IDENTIFIER ::= { id-dsa-with-sha2 11 }
	 *   id-ecdsa-with-sha3-512          OBJECT IDENTIFIER ::= { id-dsa-with-sha2 12 }
	 * 
	 *   id-rsassa-pkcs1-v1_5-with-sha3-224  OBJECT IDENTIFIER ::= { id-dsa-with-sha2 13 }
	 *   id-rsassa-pkcs1-v1_5-with-sha3-256  OBJECT IDENTIFIER ::= { id-dsa-with-sha2 14 }
	 *   id-rsassa-pkcs1-v1_5-with-sha3-384  OBJECT IDENTIFIER ::= { id-dsa-with-sha2 15 }
	 *   id-rsassa-pkcs1-v1_5-with-sha3-512  OBJECT IDENTIFIER ::= { id-dsa-with-sha2 16 }
	 * </pre>
	 */	
	static public final DERObjectIdentifier			sigAlgs							= nistAlgorithm.branch("3");
	/**
	 * sigAlgs is nistAlgorithm plus arc 3, and id_dsa_with_sha2 is the same object. Every
	 * signature identifier below therefore hangs directly off 2.16.840.1.101.3.4.3.
	 */
	static public final DERObjectIdentifier			id_dsa_with_sha2 				= sigAlgs;
	static public final DERObjectIdentifier			dsa_with_sha224   				= id_dsa_with_sha2.branch("1");
	static public final DERObjectIdentifier			dsa_with_sha256   				= id_dsa_with_sha2.branch("2");
	
	/**
	 * Arcs 3 and 4 continue this list, so dsa_with_sha512 is 2.16.840.1.101.3.4.3.4.
	 */
	static public final DERObjectIdentifier			dsa_with_sha384   				= id_dsa_with_sha2.branch("3");
	static public final DERObjectIdentifier			dsa_with_sha512	 				= id_dsa_with_sha2.branch("4");
	
	static public final DERObjectIdentifier			id_dsa_with_sha3_224 			= id_dsa_with_sha2.branch("5");
	static public final DERObjectIdentifier			id_dsa_with_sha3_256 			= id_dsa_with_sha2.branch("6");
	static public final DERObjectIdentifier			id_dsa_with_sha3_384 			= id_dsa_with_sha2.branch("7");
	static public final DERObjectIdentifier			id_dsa_with_sha3_512 			= id_dsa_with_sha2.branch("8");
	

	/**
	 * The ECDSA with SHA-3 identifiers share the same parent as the DSA ones. They take arcs 9 to
	 * 12, after the DSA SHA-3 arcs 5 to 8.
	 */
	static public final DERObjectIdentifier			id_ecdsa_with_sha3_224 			= id_dsa_with_sha2.branch("9");
	static public final DERObjectIdentifier			id_ecdsa_with_sha3_256 			= id_dsa_with_sha2.branch("10");
	static public final DERObjectIdentifier			id_ecdsa_with_sha3_384 			= id_dsa_with_sha2.branch("11");
	static public final DERObjectIdentifier			id_ecdsa_with_sha3_512 			= id_dsa_with_sha2.branch("12");
	

	/**
	 * The RSA PKCS #1 v1.5 with SHA-3 entries also sit under this node, at arcs 13 to 16, rather
	 * than under pkcs_1.
	 */
	static public final DERObjectIdentifier			id_rsassa_pkcs1_v1_5_with_sha3_224 	= id_dsa_with_sha2.branch("13");
	static public final DERObjectIdentifier			id_rsassa_pkcs1_v1_5_with_sha3_256 	= id_dsa_with_sha2.branch("14");
	static public final DERObjectIdentifier			id_rsassa_pkcs1_v1_5_with_sha3_384 	= id_dsa_with_sha2.branch("15");
	static public final DERObjectIdentifier			id_rsassa_pkcs1_v1_5_with_sha3_512 	= id_dsa_with_sha2.branch("16");

	
	
	/** X9.62 */
	public static final DERObjectIdentifier			ecEncryption			 = X9ObjectIdentifiers.id_ecPublicKey;
	/**
	 * The value comes from X9ObjectIdentifiers. Initializing this interface also initializes that
	 * one, because these initializers read its fields.
	 */
	public static final DERObjectIdentifier			sha1WithECEncryption	 = X9ObjectIdentifiers.ecdsa_with_SHA1;


	/** X.509 */

	public static final DERObjectIdentifier			sha1WithDSA				 = X9ObjectIdentifiers.id_dsa_with_sha1;
	
	/** SEC */
	static public final DERObjectIdentifier		ellipticCurve				 =	SECObjectIdentifiers.ellipticCurve;
	/**
	 * These SEC curve constants hold the same references as the fields of SECObjectIdentifiers and
	 * keep the same names.
	 */
	public final static DERObjectIdentifier			secp192r1				 = SECObjectIdentifiers.secp192r1;	
	public final static DERObjectIdentifier			secp224r1				 = SECObjectIdentifiers.secp224r1;
	public final static DERObjectIdentifier			secp256k1				 = SECObjectIdentifiers.secp256k1;
	public final static DERObjectIdentifier			secp256r1				 = SECObjectIdentifiers.secp256r1;
	public final static DERObjectIdentifier			secp384r1				 = SECObjectIdentifiers.secp384r1;
	public final static DERObjectIdentifier			secp521r1				 = SECObjectIdentifiers.secp521r1;
	
	/** TeleTrusT */
	public final static DERObjectIdentifier     	brainpoolP256r1		     = TeleTrusTObjectIdentifiers.brainpoolP256r1;
    /**
     * Only two brainpool curves are taken from TeleTrusTObjectIdentifiers in this interface.
     */
    public final static DERObjectIdentifier    	    brainpoolP384r1  		 = TeleTrusTObjectIdentifiers.brainpoolP384r1;
    /** OIW */
    public final static DERObjectIdentifier     	sha1         			 = OIWObjectIdentifiers.idSHA1;
    

	
	/** OID to identify Windows: CTLContentData Type */
    static public final DERObjectIdentifier         CTLContentData				 = new DERObjectIdentifier("1.3.6.1.4.1.311.10.1");

	/**
	 * china national standard based oids
	 */
	static public final DERObjectIdentifier			gmCipher = new DERObjectIdentifier(
			"1.2.156.10197.1");
	/**
	 * gmCipher is the literal root 1.2.156.10197.1. gm_SM1 at arc 102 has the same arcs as
	 * scb2Encryption, which is declared earlier as a literal.
	 */
	static public final DERObjectIdentifier			gm_SM1 						   = gmCipher.branch("102");
	static public final DERObjectIdentifier			gm_SSF33 					   = gmCipher.branch("103");	
	/**
	 * The gm_SSF33 entries hang beneath it, with ECB at arc 1 and CBC at arc 2; for example,
	 * gm_SSF33_CBC is 1.2.156.10197.1.103.2.
	 */
	static public final DERObjectIdentifier			gm_SSF33_ECB 				   = gm_SSF33.branch("1");
	static public final DERObjectIdentifier			gm_SSF33_CBC 				   = gm_SSF33.branch("2");
	static public final DERObjectIdentifier			gm_SM4 						   = gmCipher.branch("104");
	/**
	 * gm_SM4_ECB is the same object as gm_SM4 at arc 104, with no extra arc. gm_SM4_CBC adds arc
	 * 2, which gives 1.2.156.10197.1.104.2. This differs from SSF33, where both modes add an arc.
	 */
	static public final DERObjectIdentifier			gm_SM4_ECB 					   = gm_SM4;
	static public final DERObjectIdentifier			gm_SM4_CBC 					   = gm_SM4_ECB.branch("2");
	/**
	 * SM2 at arc 301 and SM9 at arc 302 each have three children at arcs 1, 2 and 3: the _SIGN,
	 * _CHANGE and _ENC entries.
	 */
	static public final DERObjectIdentifier			SM2			   				   = gmCipher.branch("301");
	static public final DERObjectIdentifier			SM2_SIGN			   		   = SM2.branch("1");
	static public final DERObjectIdentifier			SM2_CHANGE			   		   = SM2.branch("2");
	static public final DERObjectIdentifier			SM2_ENC			   			   = SM2.branch("3");
	static public final DERObjectIdentifier			SM9			   				   = gmCipher.branch("302");
	static public final DERObjectIdentifier			SM9_SIGN			   		   = SM9.branch("1");
	static public final DERObjectIdentifier			SM9_CHANGE			   		   = SM9.branch("2");
	static public final DERObjectIdentifier			SM9_ENC			   			   = SM9.branch("3");	
	static public final DERObjectIdentifier			SM3			   				   = gmCipher.branch("401");
	/**
	 * gm_SM3 is the same object as SM3 at arc 401. SM3_NO_PUBKEY, SM3_WITH_PUBKEY and
	 * id_hmacWithSM3 branch from gm_SM3, so it must stay above them.
	 */
	static public final DERObjectIdentifier                         gm_SM3                         = SM3;
			
	static public final DERObjectIdentifier			SM3_NO_PUBKEY				= gm_SM3.branch("1");
	static public final DERObjectIdentifier			SM3_WITH_PUBKEY				= gm_SM3.branch("2");
	
	/**
	 * This adds two arcs below gm_SM3, which gives 1.2.156.10197.1.401.3.1.
	 */
	static public final DERObjectIdentifier			id_hmacWithSM3				= gm_SM3.branch("3.1");
	
	
	
	/**
	 * These signature identifiers sit directly under gmCipher at arcs 501 and 504, not under SM2
	 * or SM3.
	 */
	static public final DERObjectIdentifier			sm2_with_sm3				= gmCipher.branch("501");
	
	static public final DERObjectIdentifier			sm3WithRSA					= gmCipher.branch("504");
	
	/**
	 * A literal root outside gmCipher. Its six content types use arcs 1 to 6 like pkcs_7, but here
	 * arc 5 is gm_PKCS7_encryptedData and arc 6 is gm_PKCS7_keyAgreementInfo. In pkcs_7, arc 5 is
	 * digestedData and arc 6 is encryptedData.
	 */
	static public final DERObjectIdentifier			gm_PKCS7					= new DERObjectIdentifier("1.2.156.10197.6.1.4.2");
	
	static public final DERObjectIdentifier			gm_PKCS7_data					= gm_PKCS7.branch("1");
	static public final DERObjectIdentifier			gm_PKCS7_signedData				= gm_PKCS7.branch("2");
	static public final DERObjectIdentifier			gm_PKCS7_envelopedData      	= gm_PKCS7.branch("3");
	static public final DERObjectIdentifier			gm_PKCS7_signedAndEnvelopedData = gm_PKCS7.branch("4");
	static public final DERObjectIdentifier			gm_PKCS7_encryptedData      	= gm_PKCS7.branch("5");
	static public final DERObjectIdentifier			gm_PKCS7_keyAgreementInfo      	= gm_PKCS7.branch("6");
	
	/**
	 * This shares the prefix 1.2.156.10197.6.1.4 with gm_PKCS7. gm_PBKDF, gm_PBES and gm_PBMAC
	 * take arcs 1, 2 and 3 beneath it.
	 */
	static public final DERObjectIdentifier			gm_q5					= new DERObjectIdentifier("1.2.156.10197.6.1.4.1.5");
	static public final DERObjectIdentifier			gm_PBKDF					= gm_q5.branch("1");
	static public final DERObjectIdentifier			gm_PBES					= gm_q5.branch("2");
	static public final DERObjectIdentifier			gm_PBMAC					= gm_q5.branch("3");
	
	
	/**
	 * This is written as one literal under the same 1.2.156.10197.6.1.4.1 prefix that gm_q5 uses,
	 * but it is not derived from gm_q5.
	 */
	static public final DERObjectIdentifier			pbeWithSM3AndSM4_CBC		= new DERObjectIdentifier("1.2.156.10197.6.1.4.1.12.1.1");


	/**
	 * id_spq is a String, not a DERObjectIdentifier, and as a compile-time constant it is inlined
	 * into classes that use it. The next two fields append an arc by string concatenation, so
	 * id_spq_ets_uri is built from "1.2.840.113549.1.9.16.5.1".
	 */
	public static final String id_spq               = "1.2.840.113549.1.9.16.5";
	public static final DERObjectIdentifier	id_spq_ets_uri	= new DERObjectIdentifier( id_spq + ".1" );
	public static final DERObjectIdentifier id_spq_ets_unotice	= new DERObjectIdentifier( id_spq + ".2" );
	
	/**
	 * The PKCS #12 root. bagtypes takes two arcs in one call, so keyBag is
	 * 1.2.840.113549.1.12.10.1.1, and the six bag types run from arc 1 to arc 6.
	 */
	public static final DERObjectIdentifier pkcs_12                    = new DERObjectIdentifier("1.2.840.113549.1.12");
	public static final DERObjectIdentifier bagtypes                   = pkcs_12.branch("10.1");
	public static final DERObjectIdentifier keyBag                     = bagtypes.branch("1");
	public static final DERObjectIdentifier pkcs8ShroudedKeyBag        = bagtypes.branch("2");
	public static final DERObjectIdentifier certBag                    = bagtypes.branch("3");
	public static final DERObjectIdentifier crlBag                     = bagtypes.branch("4");
	public static final DERObjectIdentifier secretBag                  = bagtypes.branch("5");
	public static final DERObjectIdentifier safeContentsBag            = bagtypes.branch("6");
	
	/**
	 * The PBE identifiers are arc 1 of pkcs_12, with children 1 to 6. For example,
	 * pbeWithSHAAnd3_KeyTripleDES_CBC is 1.2.840.113549.1.12.1.3.
	 */
	public static final DERObjectIdentifier pkcs_12PbeIds              = pkcs_12.branch("1");
	public static final DERObjectIdentifier pbeWithSHAAnd128BitRC4     = pkcs_12PbeIds.branch("1");
	public static final DERObjectIdentifier pbeWithSHAAnd40BitRC4      = pkcs_12PbeIds.branch("2");
	public static final DERObjectIdentifier pbeWithSHAAnd3_KeyTripleDES_CBC  = pkcs_12PbeIds.branch("3");
	public static final DERObjectIdentifier pbeWithSHAAnd2_KeyTripleDES_CBC  = pkcs_12PbeIds.branch("4");
	public static final DERObjectIdentifier pbeWithSHAAnd128BitRC2_CBC = pkcs_12PbeIds.branch("5");
	public static final DERObjectIdentifier pbeWithSHAAnd40BitRC2_CBC  = pkcs_12PbeIds.branch("6");
	/**
	 * These are shorter aliases for the four CBC PBE entries, and each holds the same reference as
	 * its target. The two RC4 entries have no alias.
	 */
	public static final DERObjectIdentifier pbeWithSHAAnd3DESCBC 	   = pbeWithSHAAnd3_KeyTripleDES_CBC;
	public static final DERObjectIdentifier pbeWithSHAAnd2DESCBC       = pbeWithSHAAnd2_KeyTripleDES_CBC;
	public static final DERObjectIdentifier pbeWithSHAAnd128RC2CBC 	   = pbeWithSHAAnd128BitRC2_CBC;
	public static final DERObjectIdentifier pbeWithSHAAnd40RC2CBC 	   = pbeWithSHAAnd40BitRC2_CBC;
	
	/**
	 * This is built again from pkcs_12PbeIds arc 6 rather than aliasing pbeWithSHAAnd40BitRC2_CBC,
	 * so it names the same arcs. Its name differs from that field only in the lower-case w of
	 * "with".
	 */
	public static final DERObjectIdentifier pbewithSHAAnd40BitRC2_CBC  = pkcs_12PbeIds.branch("6");
	
	/**
	 * These literals spell out id_alg plus arcs 6 and 7, which are 1.2.840.113549.1.9.16.3.6 and
	 * 1.2.840.113549.1.9.16.3.7, without branching from id_alg.
	 */
	public static final DERObjectIdentifier id_alg_CMS3DESwrap   = new DERObjectIdentifier("1.2.840.113549.1.9.16.3.6");
	public static final DERObjectIdentifier id_alg_CMSRC2wrap    = new DERObjectIdentifier("1.2.840.113549.1.9.16.3.7");
	
	/**
	 * These are likewise literals for id_alg arcs 5 and 10. id_alg_ESDH and id_alg_SSDH share the
	 * prefix of id_alg but are not derived from it.
	 */
	static public final DERObjectIdentifier			id_alg_ESDH					= new DERObjectIdentifier("1.2.840.113549.1.9.16.3.5");
	static public final DERObjectIdentifier			id_alg_SSDH					= new DERObjectIdentifier("1.2.840.113549.1.9.16.3.10");

}
