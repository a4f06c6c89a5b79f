/*
 * Two constants, one for RSA with SHA256 and one for SM2 with SM3, each pairing a signature
 * mechanism name with its key algorithm and digest algorithm.
 */
package cn.com.talvevo.mctk.auth.constant;

/**
 * 证书签名方式：签名算法、非对称算法（"RSA"/"SM2"）及摘要算法
 */
public enum PNXClientSignMechanism {

	/**
	 * RSA证书：SHA256摘要
	 */
	SHA256_RSA("SHA256withRSAEncryption", "RSA", "SHA256"),
	/**
	 * SM2证书：SM3摘要
	 */
	SM3_SM2("SM3withSM2Encryption", "SM2", "SM3");

	private final String signMechanism;
	private final String encrptyMechanism;
	private final String digestMechanism;

	/**
	 * The fields are final and set only here, so each constant's three strings never change.
	 */
	PNXClientSignMechanism(String signMechanism, String encrptyMechanism, String digestMechanism) {
		this.signMechanism = signMechanism;
		this.encrptyMechanism = encrptyMechanism;
		this.digestMechanism = digestMechanism;
	}

	/**
	 * 签名算法，作为Mechanism名称
	 */
	public String getSignMechanism() {
		return signMechanism;
	}

	/**
	 * 非对称算法
	 */
	public String getEncrptyMechanism() {
		return encrptyMechanism;
	}

	/**
	 * 摘要算法
	 */
	public String getDigestMechanism() {
		return digestMechanism;
	}
}
