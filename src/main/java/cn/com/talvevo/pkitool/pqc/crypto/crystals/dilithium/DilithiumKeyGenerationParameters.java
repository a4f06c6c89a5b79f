/*
 * Immutable pair of a Dilithium parameter set and the random source for key generation; both are
 * stored as given, null included, and no default is applied here.
 */
package cn.com.talvevo.pkitool.pqc.crypto.crystals.dilithium;

import java.security.SecureRandom;

/**
 * Dilithium密钥生成参数; a null random means a new SecureRandom.
 */
public class DilithiumKeyGenerationParameters {

	private final DilithiumParameters parameters;

	private final SecureRandom random;

	public DilithiumKeyGenerationParameters(DilithiumParameters parameters, SecureRandom random) {
		this.parameters = parameters;
		this.random = random;
	}

	public DilithiumParameters getParameters() {
		return parameters;
	}

	public SecureRandom getRandom() {
		return random;
	}
}
