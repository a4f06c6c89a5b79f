package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;

/**
 * STAND-IN for the session over the native soft-crypto library (JNI), chosen when pkitool.ini sets
 * SoftUseJNI=true, and the base of JSDFLib. No native library exists on this machine: every
 * operation is the soft library's (JSoftLib). The helpers give JSDFLib the algorithm names and key
 * bytes that the device stand-in platform.pki.PKIToolkits reads: JCE transformation names, digest
 * names, and keys in the soft library's own encodings.
 */
public class JSoftJNILib extends JSoftLib {

	/**
	 * @return 摘要算法名, 不支持时为null
	 */
	protected String getJniDigestAlgo(Mechanism mechanism) {
		if (Mechanisms.SM3_SM2.equals(mechanism))
			return "SM3";
		if (Mechanisms.MD5_RSA.equals(mechanism) || Mechanisms.SHA1_RSA.equals(mechanism)
				|| Mechanisms.SHA224_RSA.equals(mechanism) || Mechanisms.SHA256_RSA.equals(mechanism)
				|| Mechanisms.SHA384_RSA.equals(mechanism) || Mechanisms.SHA512_RSA.equals(mechanism)) {
			return Mechanism.signMech2DigMech(mechanism).getMechanismType();
		}
		return null;
	}

	/**
	 * @return CMAC所用分组算法名
	 */
	protected String getJniMacAlgo(Mechanism mechanism) {
		String t = mechanism.getMechanismType();
		if (t.endsWith("CMAC"))
			return t.substring(0, t.length() - 4);
		return t;
	}

	/**
	 * @return 对称加密的变换名(算法/模式/填充)
	 */
	protected String getJniEncAlgo(Mechanism mechanism) {
		String t = mechanism.getMechanismType();
		String r;
		if ("SM4_ECB".equals(t) || "SCB2_ECB".equals(t) || "SF33_ECB".equals(t))
			r = t.substring(0, t.length() - 4) + "/ECB/PKCS7Padding";
		else if ("SM4_CBC".equals(t) || "SCB2_CBC".equals(t) || "SF33_CBC".equals(t))
			r = t.substring(0, t.length() - 4) + "/CBC/PKCS7Padding";
		else
			r = mechanism.getNativeMechanismType();
		if (!mechanism.isPad())
			r = r.replace("PKCS7Padding", "NoPadding");
		return r;
	}

	/**
	 * @return 对称密钥算法名
	 */
	protected String getJniGenKeyAlgo(Mechanism mechanism) {
		return mechanism.getMechanismType();
	}

	protected boolean isSM2(Mechanism mechanism) {
		return Mechanisms.SM3_SM2.equals(mechanism) || Mechanisms.SM2_RAW.equals(mechanism)
				|| Mechanisms.SM2.equals(mechanism);
	}

	/**
	 * 密钥转为库的密钥结构: the soft library's own encoding (X.509 public keys, PKCS#8 or the SM2
	 * private key form).
	 */
	protected byte[] JKey2JniKey(JKey key) throws PKIException {
		if (key == null || key.getKey() == null)
			throw new PKIException("8137", "key is empty");
		return key.getKey();
	}
}
