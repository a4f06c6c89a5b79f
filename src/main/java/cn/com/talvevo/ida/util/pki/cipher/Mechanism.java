/*
 * Classifies an algorithm by its type string, as digest, MAC, signature, key generation, key pair,
 * key agreement or named curve, by checking fixed name sets and prefix or suffix rules. Signature
 * names are also mapped to the digest they use and to the name passed to JCE. For both mappings
 * the FIDO_SIGNS table is checked before the general rules. The other fields only carry
 * per-operation options for callers to read.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 算法机制: an algorithm named by its type string, with an optional parameter.
 * Two mechanisms are equal when their type strings are equal; the parameters and flags are not
 * compared, so new Mechanism("SM4_ECB") equals Mechanisms.SM4_ECB.
 * The shared constants in Mechanisms are passed through disable() and are read-only: a setter
 * called on one throws IllegalStateException, and clone() gives a writable copy.
 */
public class Mechanism implements Cloneable {

	/** SM2签名默认的用户ID */
	private static final byte[] DEFAULT_USER_ID = "1234567812345678".getBytes();

	/**
	 * Membership is exact and case-sensitive, so "sha256" is not a digest. signMech2DigMech uses
	 * this set to accept the part of a name before "with".
	 */
	private static final Set<String> DIGESTS = new HashSet<String>(Arrays.asList(
			"MD2", "MD5", "SHA1", "SHA224", "SHA256", "SHA384", "SHA512",
			"SHA3-224", "SHA3-256", "SHA3-384", "SHA3-512", "SM3"));

	/**
	 * Read only by isGenerateKey, by exact name.
	 */
	private static final Set<String> SYMM_KEYS = new HashSet<String>(Arrays.asList(
			"SM4", "DES", "DESede", "AES", "RC2", "RC4", "CAST5", "IDEA", "CAMELLIA",
			"SCB2", "SF33"));

	/**
	 * isGenerateKeyPairabled also accepts named curves through isSpecialEC, so curve names do not
	 * need to be listed here.
	 */
	private static final Set<String> KEY_PAIRS = new HashSet<String>(Arrays.asList(
			"RSA", "DSA", "ECDSA", "ECIES", "SM2", "X25519", "ED25519", "X448", "ED448",
			"XMSS", "Dilithium", "KYBER"));

	private static final Set<String> KEY_AGREEMENTS = new HashSet<String>(Arrays.asList(
			"ECDH", "XDH", "SM2_KEYEXCHANGE"));

	/**
	 * isSignabled also checks this set, so these names count as signatures without matching any
	 * pattern.
	 */
	private static final Set<String> PQC_SIGNS = new HashSet<String>(Arrays.asList(
			"XMSS", "XMSS-SM3", "XMSS-SHA256", "XMSS-SHA512", "XMSS-SHAKE128", "XMSS-SHAKE256",
			"Dilithium"));

	/** FIDO格式签名机制及其摘要算法 */
	private static final String[][] FIDO_SIGNS = {
			{"ECDSA_secp384r1_raw", "SHA384", "secp384r1"},
			{"ECDSA_secp384r1_der", "SHA384", "secp384r1"},
			{"ECDSA_secp256r1_raw", "SHA256", "secp256r1"},
			{"ECDSA_secp256r1_der", "SHA256", "secp256r1"},
			{"ECDSA_secp256k1_raw", "SHA256", "secp256k1"},
			{"ECDSA_secp256k1_der", "SHA256", "secp256k1"},
			{"SHA256withRSA/PSS_raw", "SHA256", "SHA256withRSA/PSS"},
			{"SHA256withRSA/PSS_der", "SHA256", "SHA256withRSA/PSS"},
			{"SHA256withRSAEncryption_raw", "SHA256", "SHA256withRSAEncryption"},
			{"SHA256withRSAEncryption_der", "SHA256", "SHA256withRSAEncryption"},
			{"SM3withSM2Encryption_RAW", "SM3", "SM3withSM2Encryption_RAW"}};

	/**
	 * The only field that equals and hashCode look at. A null value is handled by equals,
	 * hashCode, isMac, isSignabled, isSpecialEC and signMech2DigMech.
	 */
	private String mechanismType;

	/**
	 * getEcCurveName returns this value only when it is a String.
	 */
	private Object param;

	private Object extParam;

	/**
	 * Every new instance starts with a reference to the same DEFAULT_USER_ID array.
	 */
	private byte[] userId = DEFAULT_USER_ID;

	private boolean smSignWithZ = true;

	private boolean verifyHash = false;

	private boolean pad = true;

	/**
	 * A value of 0 means no length was set.
	 */
	private int keyLength = 0;

	/**
	 * Set by disable and cleared on copies made by clone. checkWritable tests it.
	 */
	private boolean disabled = false;

	public Mechanism(String mechanismType) {
		this.mechanismType = mechanismType;
	}

	public Mechanism(String mechanismType, Object param) {
		this.mechanismType = mechanismType;
		this.param = param;
	}

	/**
	 * 设为只读(用于共享常量)
	 * @return this
	 */
	public Mechanism disable() {
		this.disabled = true;
		return this;
	}

	/**
	 * 复制一个可修改的机制
	 */
	public Mechanism clone() {
		try {
			// Object.clone makes a shallow copy, so the copy shares param, extParam and the userId
			// array with the original. Only the read-only flag is reset.
			Mechanism m = (Mechanism) super.clone();
			m.disabled = false;
			return m;
		} catch (CloneNotSupportedException e) {
			// Mechanism implements Cloneable, so Object.clone does not throw this here.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Every setter calls this before changing any field.
	 */
	private void checkWritable() {
		if (disabled)
			throw new IllegalStateException("Mechanism " + mechanismType + " is a shared constant, use clone()");
	}

	public String getMechanismType() {
		return mechanismType;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		checkWritable();
		this.param = param;
	}

	/**
	 * Goes through setParam, so the read-only check still applies, and returns this so calls can
	 * be chained.
	 */
	public Mechanism setParam2This(Object param) {
		setParam(param);
		return this;
	}

	public Object getExtParam() {
		return extParam;
	}

	public void setExtParam(Object extParam) {
		checkWritable();
		this.extParam = extParam;
	}

	/**
	 * SM2签名计算Z值的用户ID, 默认为"1234567812345678"
	 */
	public byte[] getUserId() {
		return userId;
	}

	public void setUserId(byte[] userId) {
		checkWritable();
		this.userId = userId;
	}

	public boolean isSmSignWithZ() {
		return smSignWithZ;
	}

	public void setSmSignWithZ(boolean smSignWithZ) {
		checkWritable();
		this.smSignWithZ = smSignWithZ;
	}

	/**
	 * 输入数据是否为摘要(签名/验签摘要); SM2解密时是否校验C3
	 */
	public boolean isVerifyHash() {
		return verifyHash;
	}

	public Mechanism setVerifyHash(boolean verifyHash) {
		checkWritable();
		this.verifyHash = verifyHash;
		return this;
	}

	public boolean isPad() {
		return pad;
	}

	public void setPad(boolean pad) {
		checkWritable();
		this.pad = pad;
	}

	public void setAesKeyLength(int keyLength) {
		checkWritable();
		this.keyLength = keyLength;
	}

	/**
	 * 密钥长度(位), 未设置时为0
	 */
	public int getKeyLength() {
		return keyLength;
	}

	/**
	 * ECDSA密钥对的曲线名, 由字符串参数给出
	 */
	public String getEcCurveName() {
		// Example: new Mechanism("ECDSA", "secp256r1") gives "secp256r1". A null or non-String
		// param gives null.
		return param instanceof String ? (String) param : null;
	}

	/**
	 * FIDO格式签名机制所用的摘要算法名, 其他机制返回签名机制对应的摘要算法名
	 */
	public String getSignType() {
		// Examples: "ECDSA_secp256r1_der" gives "SHA256" from the table, and
		// "SHA256withRSAEncryption" gives "SHA256" from signMech2DigMech. "SM2" has no digest, so
		// the type itself is returned.
		for (String[] f : FIDO_SIGNS) {
			if (f[0].equals(mechanismType))
				return f[1];
		}
		Mechanism dig = signMech2DigMech(this);
		return dig == null ? mechanismType : dig.getMechanismType();
	}

	/**
	 * 机制对应的JCE算法名(或曲线名)
	 */
	public String getNativeMechanismType() {
		// The PBOC variants map to NoPadding transformations. FIDO names map to the table's third
		// column, for example "ECDSA_secp384r1_raw" gives "secp384r1". Any other name is returned
		// unchanged.
		if ("AES/CBC/PBOC".equals(mechanismType))
			return "AES/CBC/NoPadding";
		if ("AES/ECB/PBOC".equals(mechanismType))
			return "AES/ECB/NoPadding";
		if ("SM4_CTR".equals(mechanismType))
			return "SM4/CTR/NoPadding";
		for (String[] f : FIDO_SIGNS) {
			if (f[0].equals(mechanismType))
				return f[2];
		}
		return mechanismType;
	}

	public boolean isDigestabled() {
		return DIGESTS.contains(mechanismType);
	}

	public boolean isMac() {
		// Example: "HMac-SM3" matches by prefix, and any name ending in "CMAC" matches by suffix.
		return mechanismType != null && (mechanismType.startsWith("HMac-") || mechanismType.endsWith("CMAC"));
	}

	public boolean isSignabled() {
		if (mechanismType == null)
			return false;
		// Upper-casing with Locale.ENGLISH makes the tests case-insensitive and independent of the
		// default locale. For example, "SHA256withRSA/PSS" contains WITHRSA, and
		// "SM3withSM2Encryption_RAW" starts with SM3WITHSM2ENCRYPTION.
		String t = mechanismType.toUpperCase(Locale.ENGLISH);
		return t.contains("WITHRSA") || t.endsWith("WITHDSA") || t.endsWith("WITHECDSA")
				|| t.startsWith("SM3WITHSM2ENCRYPTION") || t.equals("SM3HASHWITHSM2ENCRYPTION")
				|| t.startsWith("ECDSA_SECP") || t.equals("RSA/ECB/PKCS1PADDING")
				|| t.equals("ED25519") || t.equals("ED448") || isPQCSignabled();
	}

	public boolean isPQCSignabled() {
		return PQC_SIGNS.contains(mechanismType);
	}

	public boolean isGenerateKey() {
		return SYMM_KEYS.contains(mechanismType);
	}

	public boolean isGenerateKeyPairabled() {
		// Example: "secp256r1" is not in KEY_PAIRS, but it passes here through isSpecialEC.
		return KEY_PAIRS.contains(mechanismType) || isSpecialEC();
	}

	public boolean isKeyAgreement() {
		return KEY_AGREEMENTS.contains(mechanismType);
	}

	/**
	 * 是否为命名曲线(secp/sect/brainpool/sm2p256v1)
	 */
	public boolean isSpecialEC() {
		return isSpecialEC(mechanismType);
	}

	public static boolean isSpecialEC(String name) {
		if (name == null)
			return false;
		// The prefix tests are case-sensitive: "brainpoolP256r1" matches and "Secp256r1" does not.
		// "sm2p256v1" must match exactly.
		return name.startsWith("secp") || name.startsWith("sect") || name.startsWith("brainpoolP")
				|| name.equals("sm2p256v1");
	}

	/**
	 * RSA PKCS#1 v1.5签名摘要(不含FIDO格式)
	 */
	public boolean isEnableHashSign() {
		// The suffix test is case-sensitive, and FIDO names ending in "_raw" or "_der" fail it.
		return verifyHash && mechanismType.endsWith("withRSAEncryption");
	}

	/**
	 * RSA PSS签名摘要
	 */
	public boolean isEnablePSSHashSign() {
		return verifyHash && mechanismType.endsWith("withRSA/PSS");
	}

	/**
	 * ECDSA签名摘要
	 */
	public boolean isEnableECCHashSign() {
		// Upper-casing lets both "SHA256withECDSA" and "SHA256WITHECDSA" match.
		return verifyHash && mechanismType.toUpperCase(Locale.ENGLISH).endsWith("WITHECDSA");
	}

	/**
	 * 签名(或OAEP加密)机制对应的摘要机制, 无摘要时返回null
	 */
	public static Mechanism signMech2DigMech(Mechanism mech) {
		// The checks run in order: the OAEP form first, then FIDO table names, then SM3hash, then
		// the generic "<digest>with..." rule.
		String t = mech.getMechanismType();
		if (t == null)
			return null;
		String u = t.toUpperCase(Locale.ENGLISH);
		int i = u.indexOf("WITH");
		// Example: "RSA/ECB/OAEPWithSHA-256AndMGF1Padding" leaves "SHA-256AndMGF1Padding", which
		// gives "SHA-256". If no case-sensitive "And" is present, the result is null.
		if (u.startsWith("RSA/ECB/OAEPWITH")) {
			String d = t.substring("RSA/ECB/OAEPWith".length());
			int j = d.indexOf("And");
			return j < 0 ? null : new Mechanism(d.substring(0, j));
		}
		// Only names found in FIDO_SIGNS are resolved here. Any other name ending in _RAW or _DER
		// falls through to the generic rule.
		if (u.startsWith("ECDSA_SECP") || u.endsWith("_RAW") || u.endsWith("_DER")) {
			for (String[] f : FIDO_SIGNS) {
				if (f[0].equals(t))
					return new Mechanism(f[1]);
			}
		}
		if (u.equals("SM3HASHWITHSM2ENCRYPTION"))
			return new Mechanism("SM3");
		// A value of i below 1 means there is no "WITH", or that it starts the name. For example,
		// "SM2" gives null.
		if (i <= 0)
			return null;
		// The prefix keeps its original case and must exactly match an entry in DIGESTS.
		// "SM3withSM2Encryption" gives "SM3", while "sha256withRSA" gives null.
		String d = t.substring(0, i);
		return DIGESTS.contains(d) ? new Mechanism(d) : null;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Mechanism))
			return false;
		String other = ((Mechanism) obj).mechanismType;
		return mechanismType == null ? other == null : mechanismType.equals(other);
	}

	public int hashCode() {
		// Uses only the type string, which keeps it consistent with equals.
		return mechanismType == null ? 0 : mechanismType.hashCode();
	}

	public String toString() {
		return mechanismType;
	}
}
