/*
 * Immutable pair of a Kyber parameter set and the random source for key generation; both are
 * stored as given, null included, with no default applied.
 */
package cn.com.talvevo.pkitool.pqc.crypto.crystals.kyber;

import java.security.SecureRandom;

/**
 * Kyber密钥生成参数; a null random means a new SecureRandom.
 */
public class KyberKeyGenerationParameters {

	private final KyberParameters parameters;

	private final SecureRandom random;

	public KyberKeyGenerationParameters(KyberParameters parameters, SecureRandom random) {
		this.parameters = parameters;
		this.random = random;
	}

	public KyberParameters getParameters() {
		return parameters;
	}

	public SecureRandom getRandom() {
		return random;
	}
}
