/*
 * Immutable pair of XMSS parameters and the random source for key generation; both are stored as
 * given, null included, with no default applied.
 */
package cn.com.talvevo.pkitool.pqc.crypto.xmss;

import java.security.SecureRandom;

/**
 * XMSS密钥生成参数; a null random means a new SecureRandom.
 */
public class XMSSKeyGenerationParameters {

	private final XMSSParameters parameters;

	private final SecureRandom random;

	public XMSSKeyGenerationParameters(XMSSParameters parameters, SecureRandom random) {
		this.parameters = parameters;
		this.random = random;
	}

	public XMSSParameters getParameters() {
		return parameters;
	}

	public SecureRandom getRandom() {
		return random;
	}
}
