/*
 * Defines a catalogue of shared Mechanism constants, each carrying one algorithm or curve name
 * string: RSA and elliptic-curve encryption, block and stream ciphers, password-based encryption,
 * digests, signatures, MACs, curve names, key agreement and post-quantum schemes. Every constant
 * except three is built by passing its string to the Mechanism constructor and then calling
 * disable() on that new object, and the field keeps whatever disable() returns. DEDH, Curve25519
 * and Curve448 build nothing and point at an earlier constant instead. The fields are static
 * final, so they are assigned once, in source order, when the class is first initialized, and no
 * code here reassigns them.
 */
package cn.com.talvevo.ida.util.pki.cipher;

/**
 * Works only as a holder of static fields, since the private constructor at the end means no
 * instance is created from outside. Because Java runs static initializers in textual order, a
 * constant that refers to another by simple name must stay below it.
 */
public class Mechanisms {

	/**
	 * The bare RSA entry names no mode or padding, while the next entry spells out ECB and PKCS1
	 * padding in the slash-separated algorithm/mode/padding form used by most cipher strings in
	 * this class.
	 */
	public static final Mechanism RSA = new Mechanism("RSA").disable();

	public static final Mechanism RSA_PKCS = new Mechanism("RSA/ECB/PKCS1PADDING")
			.disable();

	/**
	 * The nine OAEP constants differ only in the digest named in the middle of the padding part.
	 * SHA-1 and SHA-2 sizes are written without a hyphen, as in SHA256, while SHA-3 sizes keep
	 * one, as in SHA3-256, and the field names swap that hyphen for an underscore.
	 */
	public static final Mechanism RSA_OAEP_SHA1_MGF1PADDING = new Mechanism(
			"RSA/ECB/OAEPWithSHA1AndMGF1Padding").disable();

	public static final Mechanism RSA_OAEP_SHA224_MGF1PADDING = new Mechanism(
			"RSA/ECB/OAEPWithSHA224AndMGF1Padding").disable();

	public static final Mechanism RSA_OAEP_SHA256_MGF1PADDING = new Mechanism(
			"RSA/ECB/OAEPWithSHA256AndMGF1Padding").disable();

	public static final Mechanism RSA_OAEP_SHA384_MGF1PADDING = new Mechanism(
			"RSA/ECB/OAEPWithSHA384AndMGF1Padding").disable();

	public static final Mechanism RSA_OAEP_SHA512_MGF1PADDING = new Mechanism(
			"RSA/ECB/OAEPWithSHA512AndMGF1Padding").disable();

	public static final Mechanism RSA_OAEP_SHA3_224_MGF1PADDING = new Mechanism(
			"RSA/ECB/OAEPWithSHA3-224AndMGF1Padding").disable();

	public static final Mechanism RSA_OAEP_SHA3_256_MGF1PADDING = new Mechanism(
			"RSA/ECB/OAEPWithSHA3-256AndMGF1Padding").disable();

	public static final Mechanism RSA_OAEP_SHA3_384_MGF1PADDING = new Mechanism(
			"RSA/ECB/OAEPWithSHA3-384AndMGF1Padding").disable();

	public static final Mechanism RSA_OAEP_SHA3_512_MGF1PADDING = new Mechanism(
			"RSA/ECB/OAEPWithSHA3-512AndMGF1Padding").disable();

	/**
	 * DSA is a plain algorithm name with no digest attached; the digest-specific DSA signature
	 * names appear further down with the other signature constants.
	 */
	public static final Mechanism DSA = new Mechanism("DSA").disable();

	public static final Mechanism ECIES = new Mechanism("ECIES").disable();

	/**
	 * The ECIES strings are upper case and built by concatenation: ECIESWITH followed by a digest
	 * name, for example ECIESWITHSHA256 for ECIES_SHA256.
	 */
	public static final Mechanism ECIES_SHA1 = new Mechanism("ECIESWITHSHA1")
			.disable();

	public static final Mechanism ECIES_SHA256 = new Mechanism(
			"ECIESWITHSHA256").disable();

	public static final Mechanism ECIES_SHA384 = new Mechanism(
			"ECIESWITHSHA384").disable();

	public static final Mechanism ECIES_SHA512 = new Mechanism(
			"ECIESWITHSHA512").disable();

	/**
	 * These four add a block cipher after the digest, joined by AND and ending in -CBC, so
	 * ECIES_SHA384_AES_CBC carries ECIESWITHSHA384ANDAES-CBC.
	 */
	public static final Mechanism ECIES_SHA1_AES_CBC = new Mechanism(
			"ECIESWITHSHA1ANDAES-CBC").disable();

	public static final Mechanism ECIES_SHA256_AES_CBC = new Mechanism(
			"ECIESWITHSHA256ANDAES-CBC").disable();

	public static final Mechanism ECIES_SHA384_AES_CBC = new Mechanism(
			"ECIESWITHSHA384ANDAES-CBC").disable();

	public static final Mechanism ECIES_SHA512_AES_CBC = new Mechanism(
			"ECIESWITHSHA512ANDAES-CBC").disable();

	/**
	 * Same pattern as the AES group above, with DESEDE as the cipher part; the field names
	 * abbreviate it as DES3.
	 */
	public static final Mechanism ECIES_SHA1_DES3_CBC = new Mechanism(
			"ECIESWITHSHA1ANDDESEDE-CBC").disable();

	public static final Mechanism ECIES_SHA256_DES3_CBC = new Mechanism(
			"ECIESWITHSHA256ANDDESEDE-CBC").disable();

	public static final Mechanism ECIES_SHA384_DES3_CBC = new Mechanism(
			"ECIESWITHSHA384ANDDESEDE-CBC").disable();

	public static final Mechanism ECIES_SHA512_DES3_CBC = new Mechanism(
			"ECIESWITHSHA512ANDDESEDE-CBC").disable();

	public static final Mechanism ECDSA = new Mechanism("ECDSA").disable();

	/**
	 * RANDOM is written in mixed case as Random, unlike the upper-case strings of the ECIES group.
	 */
	public static final Mechanism RANDOM = new Mechanism("Random").disable();

	/**
	 * Each symmetric family below follows one layout: a _KEY constant holding only the bare
	 * algorithm name, then _ECB and _CBC constants holding a full algorithm/mode/padding string.
	 */
	public static final Mechanism DES_KEY = new Mechanism("DES").disable();

	public static final Mechanism DES_ECB = new Mechanism("DES/ECB/PKCS7Padding").disable(); 

	/**
	 * Differs from DES_ECB only in the padding part, and its padding word is written in upper case
	 * as NOPADDING, whereas the AES and CAMELLIA entries write NoPadding.
	 */
	public static final Mechanism DES_ECB_NOPADDING = new Mechanism("DES/ECB/NOPADDING").disable(); 

	public static final Mechanism DES_CBC = new Mechanism("DES/CBC/PKCS7Padding").disable();

	public static final Mechanism RC2_KEY = new Mechanism("RC2").disable();

	public static final Mechanism RC2_ECB = new Mechanism("RC2/ECB/PKCS7Padding").disable();

	public static final Mechanism RC2_CBC = new Mechanism("RC2/CBC/PKCS7Padding").disable();

	/**
	 * RC4_KEY and RC4 carry the same string and come from two separate constructor calls; RC4 has
	 * no mode or padding part, unlike the other stream of _ECB and _CBC entries.
	 */
	public static final Mechanism RC4_KEY = new Mechanism("RC4").disable();

	public static final Mechanism RC4 = new Mechanism("RC4").disable();

	public static final Mechanism CAST5_KEY = new Mechanism("CAST5").disable();

	public static final Mechanism CAST5_ECB = new Mechanism("CAST5/ECB/PKCS7Padding").disable();
	
	public static final Mechanism CAST5_CBC = new Mechanism("CAST5/CBC/PKCS7Padding").disable();

	public static final Mechanism IDEA_KEY = new Mechanism("IDEA").disable();

	public static final Mechanism IDEA_ECB = new Mechanism("IDEA/ECB/PKCS7Padding").disable();

	public static final Mechanism IDEA_CBC = new Mechanism("IDEA/CBC/PKCS7Padding").disable();

	/**
	 * The triple-DES family is spelled DESede in its strings while the field names use DES3; only
	 * this family and DES itself also offer NoPadding variants beside the PKCS7Padding ones.
	 */
	public static final Mechanism DES3_KEY = new Mechanism("DESede").disable();

	public static final Mechanism DES3_ECB = new Mechanism("DESede/ECB/PKCS7Padding").disable();

	public static final Mechanism DES3_CBC = new Mechanism("DESede/CBC/PKCS7Padding").disable();
	
	public static final Mechanism DES3_ECB_NOPADDING = new Mechanism("DESede/ECB/NoPadding").disable(); 

	public static final Mechanism DES3_CBC_NOPADDING = new Mechanism("DESede/CBC/NoPadding").disable(); 

	/**
	 * AES has the widest mode list in the class: ECB, CBC, CTR, CCM, GCM, XTS and CFB. Every mode
	 * except CCM comes as a PKCS7Padding and a NoPadding pair; CCM has only the NoPadding form.
	 */
	public static final Mechanism AES_KEY = new Mechanism("AES").disable();

	public static final Mechanism AES_ECB = new Mechanism("AES/ECB/PKCS7Padding").disable();

	public static final Mechanism AES_ECB_NOPADDING = new Mechanism("AES/ECB/NoPadding").disable(); 

	public static final Mechanism AES_CBC = new Mechanism("AES/CBC/PKCS7Padding").disable();

	public static final Mechanism AES_CBC_NOPADDING = new Mechanism("AES/CBC/NoPadding").disable(); 

	public static final Mechanism AES_CTR = new Mechanism("AES/CTR/PKCS7Padding").disable();

	public static final Mechanism AES_CTR_NOPADDING = new Mechanism("AES/CTR/NoPadding").disable(); 

	public static final Mechanism AES_CCM_NOPADDING = new Mechanism("AES/CCM/NoPadding").disable(); 

	public static final Mechanism AES_GCM = new Mechanism("AES/GCM/PKCS7Padding").disable();

	public static final Mechanism AES_GCM_NOPADDING = new Mechanism("AES/GCM/NoPadding").disable(); 

	public static final Mechanism AES_XTS = new Mechanism("AES/XTS/PKCS7Padding").disable();

	public static final Mechanism AES_XTS_NOPADDING = new Mechanism("AES/XTS/NoPadding").disable(); 

	public static final Mechanism AES_CFB = new Mechanism("AES/CFB/PKCS7Padding").disable();

	public static final Mechanism AES_CFB_NOPADDING = new Mechanism("AES/CFB/NoPadding").disable(); 

	/**
	 * These two put PBOC in the slot the other AES strings use for padding, keeping the three-part
	 * slash layout.
	 */
	public static final Mechanism AES_CBC_PBOC = new Mechanism("AES/CBC/PBOC").disable();

	public static final Mechanism AES_ECB_PBOC = new Mechanism("AES/ECB/PBOC").disable();

	/**
	 * For CAMELLIA, only ECB, CBC and CTR come in PKCS7Padding and NoPadding pairs; CCM, GCM and
	 * XTS exist only as NoPadding entries, so CAMELLIA has no counterpart to AES_GCM or AES_XTS.
	 */
	public static final Mechanism CAMELLIA_KEY = new Mechanism("CAMELLIA").disable();

	public static final Mechanism CAMELLIA_ECB = new Mechanism("CAMELLIA/ECB/PKCS7Padding").disable();

	public static final Mechanism CAMELLIA_ECB_NOPADDING = new Mechanism("CAMELLIA/ECB/NoPadding").disable(); 

	public static final Mechanism CAMELLIA_CBC = new Mechanism("CAMELLIA/CBC/PKCS7Padding").disable();

	public static final Mechanism CAMELLIA_CBC_NOPADDING = new Mechanism("CAMELLIA/CBC/NoPadding").disable(); 

	public static final Mechanism CAMELLIA_CTR = new Mechanism("CAMELLIA/CTR/PKCS7Padding").disable();

	public static final Mechanism CAMELLIA_CTR_NOPADDING = new Mechanism("CAMELLIA/CTR/NoPadding").disable(); 

	public static final Mechanism CAMELLIA_CCM_NOPADDING = new Mechanism("CAMELLIA/CCM/NoPadding").disable(); 

	public static final Mechanism CAMELLIA_GCM_NOPADDING = new Mechanism("CAMELLIA/GCM/NoPadding").disable(); 

	public static final Mechanism CAMELLIA_XTS_NOPADDING = new Mechanism("CAMELLIA/XTS/NoPadding").disable(); 

	/**
	 * The middle slot of these strings holds a key size in bits rather than a mode, and the last
	 * slot holds the word Encryption; for example AES_CLOUD_192 carries AES/192/Encryption.
	 */
	public static final Mechanism AES_CLOUD_128 = new Mechanism("AES/128/Encryption").disable();

	public static final Mechanism AES_CLOUD_192 = new Mechanism("AES/192/Encryption").disable();

	public static final Mechanism AES_CLOUD_256 = new Mechanism("AES/256/Encryption").disable();

	/**
	 * The DES3 cloud entries use DES3 in the string itself, unlike the DESede spelling of the
	 * DES3_* constants above, and come only in 128 and 192 sizes.
	 */
	public static final Mechanism DES3_CLOUD_128 = new Mechanism("DES3/128/Encryption").disable();

	public static final Mechanism DES3_CLOUD_192 = new Mechanism("DES3/192/Encryption").disable();

	/**
	 * PBE_KEY carries the same string as PBE_MD5_DES further down, and PBE_2KEY and PBE_3KEY carry
	 * the same strings as PBE_SHA1_2DES and PBE_SHA1_3DES; each pair is built by separate
	 * constructor calls.
	 */
	public static final Mechanism PBE_KEY = new Mechanism("PBEWithMD5AndDES").disable();

	public static final Mechanism PBE_2KEY = new Mechanism(
			"PBEWITHSHAAND2-KEYTRIPLEDES-CBC").disable();

	public static final Mechanism PBE_3KEY = new Mechanism(
			"PBEWITHSHAAND3-KEYTRIPLEDES-CBC").disable();

	public static final Mechanism PBE_MD5_DES = new Mechanism("PBEWithMD5AndDES").disable();

	/**
	 * The MD5 and SHA1 password-based entries each pair one digest with DES or RC2 in a WithXAndY
	 * string; the triple-DES ones use the upper-case WITHSHAAND form instead.
	 */
	public static final Mechanism PBE_MD5_RC2 = new Mechanism("PBEWithMD5AndRC2").disable();

	public static final Mechanism PBE_SHA1_DES = new Mechanism("PBEWithSHA1AndDES").disable();

	public static final Mechanism PBE_SHA1_2DES = new Mechanism("PBEWITHSHAAND2-KEYTRIPLEDES-CBC").disable();

	public static final Mechanism PBE_SHA1_3DES = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC").disable();

	public static final Mechanism PBE_SHA1_RC2 = new Mechanism("PBEWithSHA1AndRC2").disable();

	/**
	 * The SF33 strings join algorithm and mode with an underscore, as SF33_ECB, rather than the
	 * slash form, and carry no padding part.
	 */
	public static final Mechanism SF33_KEY = new Mechanism("SF33").disable();

	public static final Mechanism SF33_ECB = new Mechanism("SF33_ECB").disable();
	
	public static final Mechanism SF33_CBC = new Mechanism("SF33_CBC").disable();

	/**
	 * SCB2 follows the same underscore layout as SF33, with a bare-name _KEY entry and _ECB and
	 * _CBC entries.
	 */
	public static final Mechanism SCB2_KEY = new Mechanism("SCB2").disable();

	public static final Mechanism SCB2_ECB = new Mechanism("SCB2_ECB").disable();

	public static final Mechanism SCB2_CBC = new Mechanism("SCB2_CBC").disable();

	/**
	 * The three SM1 constants carry exactly the SCB2 strings of the three constants above, each
	 * from its own constructor call, so the SM1 and SCB2 fields hold distinct objects with
	 * identical text.
	 */
	public static final Mechanism SM1_KEY = new Mechanism("SCB2").disable();

	public static final Mechanism SM1_ECB = new Mechanism("SCB2_ECB").disable();

	public static final Mechanism SM1_CBC = new Mechanism("SCB2_CBC").disable();

	/**
	 * SYMMETRY and MASTERKEY are single words with no mode or padding part, unlike the cipher
	 * families above.
	 */
	public static final Mechanism SYMMETRY_KEY = new Mechanism("SYMMETRY").disable();
	
	public static final Mechanism MASTER_KEY = new Mechanism("MASTERKEY").disable();

	public static final Mechanism RAW = new Mechanism("CKM_RSA_RAW").disable();

	/**
	 * Plain digest names start here; as in the OAEP strings, SHA-2 sizes are written without a
	 * hyphen and SHA-3 sizes with one, so SHA256 and SHA3-256 name different entries.
	 */
	public static final Mechanism MD2 = new Mechanism("MD2").disable();
	
	public static final Mechanism MD5 = new Mechanism("MD5").disable();
	
	public static final Mechanism SHA1 = new Mechanism("SHA1").disable();
	
	public static final Mechanism SHA224 = new Mechanism("SHA224").disable();

	public static final Mechanism SHA256 = new Mechanism("SHA256").disable();

	public static final Mechanism SHA384 = new Mechanism("SHA384").disable();

	public static final Mechanism SHA512 = new Mechanism("SHA512").disable();

	public static final Mechanism SHA3_224 = new Mechanism("SHA3-224").disable();

	public static final Mechanism SHA3_256 = new Mechanism("SHA3-256").disable();

	public static final Mechanism SHA3_384 = new Mechanism("SHA3-384").disable();

	public static final Mechanism SHA3_512 = new Mechanism("SHA3-512").disable();

	/**
	 * RSA signature names use the form digest followed by withRSAEncryption, covering MD2, MD5,
	 * SHA1 and the four SHA-2 sizes.
	 */
	public static final Mechanism MD2_RSA = new Mechanism("MD2withRSAEncryption").disable();

	public static final Mechanism MD5_RSA = new Mechanism("MD5withRSAEncryption").disable();

	public static final Mechanism SHA1_RSA = new Mechanism("SHA1withRSAEncryption").disable();

	public static final Mechanism SHA224_RSA = new Mechanism("SHA224withRSAEncryption").disable();

	public static final Mechanism SHA256_RSA = new Mechanism("SHA256withRSAEncryption").disable();

	public static final Mechanism SHA384_RSA = new Mechanism("SHA384withRSAEncryption").disable();

	public static final Mechanism SHA512_RSA = new Mechanism("SHA512withRSAEncryption").disable();

	/**
	 * The SHA-3 signature entries reuse the same withRSAEncryption suffix, with the hyphenated
	 * SHA3 digest names.
	 */
	public static final Mechanism SHA3_224_RSA = new Mechanism("SHA3-224withRSAEncryption").disable();;
	
	public static final Mechanism SHA3_256_RSA = new Mechanism("SHA3-256withRSAEncryption").disable();;

	public static final Mechanism SHA3_384_RSA = new Mechanism("SHA3-384withRSAEncryption").disable();;

	public static final Mechanism SHA3_512_RSA = new Mechanism("SHA3-512withRSAEncryption").disable();;

	/**
	 * RSA-PSS signatures use a different suffix, withRSA/PSS, so SHA256_RSA_PSS and SHA256_RSA
	 * carry unrelated strings despite sharing a digest.
	 */
	public static final Mechanism SHA1_RSA_PSS = new Mechanism("SHA1withRSA/PSS").disable();;

	public static final Mechanism SHA224_RSA_PSS = new Mechanism("SHA224withRSA/PSS").disable();;

	public static final Mechanism SHA256_RSA_PSS = new Mechanism("SHA256withRSA/PSS").disable();;

	public static final Mechanism SHA384_RSA_PSS = new Mechanism("SHA384withRSA/PSS").disable();;

	public static final Mechanism SHA512_RSA_PSS = new Mechanism("SHA512withRSA/PSS").disable();;

	public static final Mechanism SHA3_224_RSA_PSS = new Mechanism("SHA3-224withRSA/PSS").disable();;

	public static final Mechanism SHA3_256_RSA_PSS = new Mechanism("SHA3-256withRSA/PSS").disable();;

	public static final Mechanism SHA3_384_RSA_PSS = new Mechanism("SHA3-384withRSA/PSS").disable();;

	public static final Mechanism SHA3_512_RSA_PSS = new Mechanism("SHA3-512withRSA/PSS").disable();;

	/**
	 * DSA signatures cover only SHA1, SHA224 and SHA256, whereas the ECDSA list below goes up to
	 * SHA512 and adds the SHA-3 sizes.
	 */
	public static final Mechanism SHA1_DSA = new Mechanism("SHA1withDSA").disable();;

	public static final Mechanism SHA224_DSA = new Mechanism("SHA224withDSA").disable();;

	public static final Mechanism SHA256_DSA = new Mechanism("SHA256withDSA").disable();;

	public static final Mechanism SHA1_EC_DSA = new Mechanism("SHA1withECDSA").disable();;

	public static final Mechanism SHA224_EC_DSA = new Mechanism("SHA224withECDSA").disable();;

	public static final Mechanism SHA256_EC_DSA = new Mechanism("SHA256withECDSA").disable();;

	public static final Mechanism SHA384_EC_DSA = new Mechanism("SHA384withECDSA").disable();;

	public static final Mechanism SHA512_EC_DSA = new Mechanism("SHA512withECDSA").disable();;

	/**
	 * The SHA-3 ECDSA strings write WITHECDSA in upper case, while the SHA-1 and SHA-2 entries
	 * above use withECDSA; the strings are kept exactly as written.
	 */
	public static final Mechanism SHA3_224_EC_DSA = new Mechanism("SHA3-224WITHECDSA").disable();;

	public static final Mechanism SHA3_256_EC_DSA = new Mechanism("SHA3-256WITHECDSA").disable();;

	public static final Mechanism SHA3_384_EC_DSA = new Mechanism("SHA3-384WITHECDSA").disable();;

	public static final Mechanism SHA3_512_EC_DSA = new Mechanism("SHA3-512WITHECDSA").disable();;
	
	/**
	 * These curve-specific ECDSA entries come in pairs that share the ECDSA_ prefix and curve name
	 * and differ only in a lower-case _raw or _der suffix, for example ECDSA_secp384r1_raw and
	 * ECDSA_secp384r1_der.
	 */
	public static final Mechanism SECP384_r1_RAW = new Mechanism("ECDSA_secp384r1_raw").disable();;
	
	public static final Mechanism SECP384_r1_DER = new Mechanism("ECDSA_secp384r1_der").disable();;

	public static final Mechanism SECP256_r1_RAW = new Mechanism("ECDSA_secp256r1_raw").disable();;
	
	public static final Mechanism SECP256_r1_DER = new Mechanism("ECDSA_secp256r1_der").disable();;

	public static final Mechanism SECP256_k1_RAW = new Mechanism("ECDSA_secp256k1_raw").disable();
	
	public static final Mechanism SECP256_k1_DER = new Mechanism("ECDSA_secp256k1_der").disable();

	/**
	 * The same _raw and _der suffixes are appended to existing signature names here, so
	 * SHA256_RSA_PSS_RAW carries SHA256withRSA/PSS_raw, the SHA256_RSA_PSS string plus the suffix.
	 */
	public static final Mechanism SHA256_RSA_PSS_RAW = new Mechanism("SHA256withRSA/PSS_raw").disable();
	
	public static final Mechanism SHA256_RSA_PSS_DER = new Mechanism("SHA256withRSA/PSS_der").disable();

	public static final Mechanism SHA256_RSA_RAW = new Mechanism("SHA256withRSAEncryption_raw").disable();
	
	public static final Mechanism SHA256_RSA_DER = new Mechanism("SHA256withRSAEncryption_der").disable();
	
	/**
	 * This SM3 signature entry uses an upper-case _RAW suffix, unlike the lower-case _raw of the
	 * pairs above.
	 */
	public static final Mechanism SM3_SM2_RAW = new Mechanism("SM3withSM2Encryption_RAW").disable();
	
	/**
	 * Curve-name constants start here: each string is the curve name in lower case, and the field
	 * name inserts an underscore before its last two characters, as in SECP112_r1 for secp112r1.
	 */
	public static final Mechanism SECP112_r1 = new Mechanism("secp112r1").disable();

	public static final Mechanism SECP112_r2 = new Mechanism("secp112r2").disable();

	public static final Mechanism SECP128_r1 = new Mechanism("secp128r1").disable();

	public static final Mechanism SECP128_r2 = new Mechanism("secp128r2").disable();

	public static final Mechanism SECP160_k1 = new Mechanism("secp160k1").disable();

	public static final Mechanism SECP160_r1 = new Mechanism("secp160r1").disable();

	public static final Mechanism SECP160_r2 = new Mechanism("secp160r2").disable();

	public static final Mechanism SECP192_k1 = new Mechanism("secp192k1").disable();

	public static final Mechanism SECP192_r1 = new Mechanism("secp192r1").disable();

	public static final Mechanism SECP224_k1 = new Mechanism("secp224k1").disable();

	public static final Mechanism SECP224_r1 = new Mechanism("secp224r1").disable();

	public static final Mechanism SECP256_k1 = new Mechanism("secp256k1").disable();

	public static final Mechanism SECP256_r1 = new Mechanism("secp256r1").disable();

	public static final Mechanism SECP384_r1 = new Mechanism("secp384r1").disable();

	public static final Mechanism SECP521_r1 = new Mechanism("secp521r1").disable();

	/**
	 * The sect names follow the same field-naming rule as the secp list; sizes run from 113 to
	 * 571, with 239 present only as a k1 curve.
	 */
	public static final Mechanism SECT113_r1 = new Mechanism("sect113r1").disable();

	public static final Mechanism SECT113_r2 = new Mechanism("sect113r2").disable();

	public static final Mechanism SECT131_r1 = new Mechanism("sect131r1").disable();

	public static final Mechanism SECT131_r2 = new Mechanism("sect131r2").disable();
	
	public static final Mechanism SECT163_k1 = new Mechanism("sect163k1").disable();

	public static final Mechanism SECT163_r1 = new Mechanism("sect163r1").disable();

	public static final Mechanism SECT163_r2 = new Mechanism("sect163r2").disable();

	public static final Mechanism SECT193_r1 = new Mechanism("sect193r1").disable();

	public static final Mechanism SECT193_r2 = new Mechanism("sect193r2").disable();

	public static final Mechanism SECT233_k1 = new Mechanism("sect233k1").disable();

	public static final Mechanism SECT233_r1 = new Mechanism("sect233r1").disable();

	public static final Mechanism SECT239_k1 = new Mechanism("sect239k1").disable();

	public static final Mechanism SECT283_k1 = new Mechanism("sect283k1").disable();

	public static final Mechanism SECT283_r1 = new Mechanism("sect283r1").disable();

	public static final Mechanism SECT409_k1 = new Mechanism("sect409k1").disable();

	public static final Mechanism SECT409_r1 = new Mechanism("sect409r1").disable();

	public static final Mechanism SECT571_k1 = new Mechanism("sect571k1").disable();

	public static final Mechanism SECT571_r1 = new Mechanism("sect571r1").disable();
	
	/**
	 * The B_, K_ and P_ constants are short names whose strings repeat those of SECT and SECP
	 * constants above. For example, B_163 carries sect163r2, the text of SECT163_r2 rather than
	 * SECT163_r1, and P_256 carries secp256r1, the text of SECP256_r1. Each is still a separate
	 * constructor call.
	 */
	public static final Mechanism B_571 = new Mechanism("sect571r1").disable();

	public static final Mechanism B_409 = new Mechanism("sect409r1").disable();

	public static final Mechanism B_283 = new Mechanism("sect283r1").disable();

	public static final Mechanism B_233 = new Mechanism("sect233r1").disable();

	public static final Mechanism B_163 = new Mechanism("sect163r2").disable();

	public static final Mechanism K_571 = new Mechanism("sect571k1").disable();

	public static final Mechanism K_409 = new Mechanism("sect409k1").disable();

	public static final Mechanism K_283 = new Mechanism("sect283k1").disable();

	public static final Mechanism K_233 = new Mechanism("sect233k1").disable();

	public static final Mechanism K_163 = new Mechanism("sect163k1").disable();

	public static final Mechanism P_521 = new Mechanism("secp521r1").disable();

	public static final Mechanism P_384 = new Mechanism("secp384r1").disable();

	public static final Mechanism P_256 = new Mechanism("secp256r1").disable();

	public static final Mechanism P_224 = new Mechanism("secp224r1").disable();

	public static final Mechanism P_192 = new Mechanism("secp192r1").disable();

	/**
	 * Brainpool curves come in r1 and t1 pairs for every listed size from 160 to 512 bits, with
	 * strings in the brainpoolP<size><suffix> form.
	 */
	public static final Mechanism BRAINPOOL_160r1 = new Mechanism(
			"brainpoolP160r1").disable();

	public static final Mechanism BRAINPOOL_160t1 = new Mechanism(
			"brainpoolP160t1").disable();

	public static final Mechanism BRAINPOOL_192r1 = new Mechanism(
			"brainpoolP192r1").disable();

	public static final Mechanism BRAINPOOL_192t1 = new Mechanism(
			"brainpoolP192t1").disable();

	public static final Mechanism BRAINPOOL_224r1 = new Mechanism(
			"brainpoolP224r1").disable();

	public static final Mechanism BRAINPOOL_224t1 = new Mechanism(
			"brainpoolP224t1").disable();

	public static final Mechanism BRAINPOOL_256r1 = new Mechanism(
			"brainpoolP256r1").disable();

	public static final Mechanism BRAINPOOL_256t1 = new Mechanism(
			"brainpoolP256t1").disable();

	public static final Mechanism BRAINPOOL_320r1 = new Mechanism(
			"brainpoolP320r1").disable();

	public static final Mechanism BRAINPOOL_320t1 = new Mechanism(
			"brainpoolP320t1").disable();

	public static final Mechanism BRAINPOOL_384r1 = new Mechanism(
			"brainpoolP384r1").disable();

	public static final Mechanism BRAINPOOL_384t1 = new Mechanism(
			"brainpoolP384t1").disable();

	public static final Mechanism BRAINPOOL_512r1 = new Mechanism(
			"brainpoolP512r1").disable();

	public static final Mechanism BRAINPOOL_512t1 = new Mechanism(
			"brainpoolP512t1").disable();

	/**
	 * SM2_P256 names its curve sm2p256v1, outside both the secp and brainpool naming patterns.
	 */
	public static final Mechanism SM2_P256 = new Mechanism("sm2p256v1").disable();
	
	/**
	 * ECDH and XDH are key-agreement names; XDH is built here so the DEDH alias just below can
	 * refer to it.
	 */
	public static final Mechanism ECDH = new Mechanism("ECDH").disable();

	public static final Mechanism XDH = new Mechanism("XDH").disable();

	/**
	 * DEDH holds the very reference stored in XDH, so it is the same object and not a second
	 * constructor call. Moving this line above XDH would make the compiler reject it as an illegal
	 * forward reference.
	 */
	public static final Mechanism DEDH = XDH;
	public static final Mechanism SM2_KEYEXCHANGE = new Mechanism("SM2_KEYEXCHANGE").disable();

	/**
	 * Curve25519 two lines below is an alias of this constant in the same way DEDH is of XDH,
	 * while ED25519 is built separately.
	 */
	public static final Mechanism X25519 = new Mechanism("X25519").disable();

	public static final Mechanism Curve25519 = X25519;

	public static final Mechanism ED25519 = new Mechanism("ED25519").disable();

	/**
	 * X448 and Curve448 follow the same alias pattern as X25519 and Curve25519, and ED448 is again
	 * a constant of its own.
	 */
	public static final Mechanism X448 = new Mechanism("X448").disable();

	public static final Mechanism Curve448 = X448;

	public static final Mechanism ED448 = new Mechanism("ED448").disable();

	/**
	 * HMAC strings use the mixed-case prefix HMac- followed by a digest name, covering the MD,
	 * SHA-1, SHA-2 and SHA-3 digests listed earlier and SM3.
	 */
	public static final Mechanism HMAC_MD2 = new Mechanism("HMac-MD2").disable();
	
	public static final Mechanism HMAC_MD5 = new Mechanism("HMac-MD5").disable();
	
	public static final Mechanism HMAC_SHA1 = new Mechanism("HMac-SHA1").disable();
	
	public static final Mechanism HMAC_SHA224 = new Mechanism("HMac-SHA224").disable();
	
	public static final Mechanism HMAC_SHA256 = new Mechanism("HMac-SHA256").disable();
	
	public static final Mechanism HMAC_SHA384 = new Mechanism("HMac-SHA384").disable();
	
	public static final Mechanism HMAC_SHA512 = new Mechanism("HMac-SHA512").disable();
	
	public static final Mechanism HMAC_SHA3_224 = new Mechanism("HMac-SHA3-224").disable();
	
	public static final Mechanism HMAC_SHA3_256 = new Mechanism("HMac-SHA3-256").disable();
	
	public static final Mechanism HMAC_SHA3_384 = new Mechanism("HMac-SHA3-384").disable();
	
	public static final Mechanism HMAC_SHA3_512 = new Mechanism("HMac-SHA3-512").disable();
	
	public static final Mechanism HMAC_SM3 = new Mechanism("HMac-SM3").disable();
	
	/**
	 * CMAC strings join the cipher name and CMAC with no separator, as in AESCMAC, unlike the
	 * hyphenated HMac- form above.
	 */
	public static final Mechanism CMAC_AES = new Mechanism("AESCMAC").disable();
	
	public static final Mechanism CMAC_DES = new Mechanism("DESCMAC").disable();
	
	public static final Mechanism CMAC_DES3 = new Mechanism("DESEDECMAC").disable();
	
	public static final Mechanism CMAC_SM4 = new Mechanism("SM4CMAC").disable();
	
	public static final Mechanism CMAC_SF33 = new Mechanism("SSF33CMAC").disable();
	
	public static final Mechanism CMAC_SM1 = new Mechanism("SM1CMAC").disable();
	
	/**
	 * SM2 and SM3 each come with a _RAW variant whose string is the base name plus _RAW.
	 */
	public static final Mechanism SM2 = new Mechanism("SM2").disable();
	
	public static final Mechanism SM2_RAW = new Mechanism("SM2_RAW").disable();
	
	public static final Mechanism SM3 = new Mechanism("SM3").disable();
	
	public static final Mechanism SM3_RAW = new Mechanism("SM3_RAW").disable();
	
	/**
	 * SM3_SM2 and SM3_SM2_HASH both end in WithSM2Encryption or withSM2Encryption but differ in
	 * their prefix, SM3 versus SM3Hash, and in the case of the w.
	 */
	public static final Mechanism SM3_SM2 = new Mechanism("SM3withSM2Encryption").disable();
	
	public static final Mechanism SM3_SM2_HASH = new Mechanism("SM3HashWithSM2Encryption").disable();

	/**
	 * SM4 mixes both naming styles: SM4_ECB and SM4_CBC use the underscore form, while the
	 * NoPadding entries use the slash algorithm/mode/padding form.
	 */
	public static final Mechanism SM4 = new Mechanism("SM4").disable();
	
	public static final Mechanism SM4_ECB = new Mechanism("SM4_ECB").disable();
	
	public static final Mechanism SM4_CBC = new Mechanism("SM4_CBC").disable();
	
	public static final Mechanism SM4_ECB_NOPADDING = new Mechanism("SM4/ECB/NoPadding").disable();
	
	public static final Mechanism SM4_CBC_NOPADDING = new Mechanism("SM4/CBC/NoPadding").disable();
	
	/**
	 * SM4_CTR_JNI carries the underscore string SM4_CTR, whereas the constant named SM4_CTR
	 * carries the slash form SM4/CTR/PKCS7Padding, so the field names and strings do not line up
	 * one to one.
	 */
	public static final Mechanism SM4_CTR_JNI = new Mechanism("SM4_CTR").disable();
	
	public static final Mechanism SM4_CTR = new Mechanism("SM4/CTR/PKCS7Padding").disable();
	
	public static final Mechanism SM4_CTR_NOPADDING = new Mechanism("SM4/CTR/NoPadding").disable();
	
	public static final Mechanism SM4_CCM_NOPADDING = new Mechanism("SM4/CCM/NoPadding").disable();
	
	public static final Mechanism SM4_GCM_NOPADDING = new Mechanism("SM4/GCM/NoPadding").disable();
	
	/**
	 * SM4_XTS uses the underscore form and SM4_XTS_NOPADDING the slash form, matching the split
	 * seen for ECB, CBC and CTR.
	 */
	public static final Mechanism SM4_XTS = new Mechanism("SM4_XTS").disable();
	
	public static final Mechanism SM4_XTS_NOPADDING = new Mechanism("SM4/XTS/NoPadding").disable();
	
	/**
	 * The SM3 and SM4 password-based entry follows the upper-case PBEWITH...AND... layout of the
	 * triple-DES PBE strings, ending in -CBC.
	 */
	public static final Mechanism PBE_SM3_SM4 = new Mechanism("PBEWITHSM3ANDSM4-CBC").disable();
	
	/**
	 * XMSS strings append a hyphen and a hash name to XMSS, covering SM3, SHA256, SHA512, SHAKE128
	 * and SHAKE256, with a bare XMSS entry first.
	 */
	public static final Mechanism XMSS = new Mechanism("XMSS").disable();
	
	public static final Mechanism XMSS_SM3 = new Mechanism("XMSS-SM3").disable();
	
	public static final Mechanism XMSS_SHA256 = new Mechanism("XMSS-SHA256").disable();
	
	public static final Mechanism XMSS_SHA512 = new Mechanism("XMSS-SHA512").disable();
	
	public static final Mechanism XMSS_SHAKE128 = new Mechanism("XMSS-SHAKE128").disable();

	public static final Mechanism XMSS_SHAKE256 = new Mechanism("XMSS-SHAKE256").disable();
	
	/**
	 * Dilithium keeps mixed case in both its field name and string, while KYBER is upper case in
	 * both.
	 */
	public static final Mechanism Dilithium = new Mechanism("Dilithium").disable();
	
	public static final Mechanism KYBER = new Mechanism("KYBER").disable();
	
	/**
	 * Being private and the only constructor, it stops code outside this class from creating
	 * instances, so the fields are reached only through the class name.
	 */
	private Mechanisms() {
	}

}
