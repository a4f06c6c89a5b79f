/*
 * Wraps BouncyCastle's Dilithium parameter sets in this package's type: the private constructor
 * limits instances to the three constants, each holding the matching library object that
 * getParameters returns for library calls. Because no other instance can be made, comparing by
 * reference tells the sets apart.
 */
package cn.com.talvevo.pkitool.pqc.crypto.crystals.dilithium;

/**
 * CRYSTALS-Dilithium参数集 (security levels 2, 3 and 5), naming BouncyCastle's parameter sets.
 */
public class DilithiumParameters {

	public static final DilithiumParameters dilithium2 = new DilithiumParameters(
			org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumParameters.dilithium2);

	public static final DilithiumParameters dilithium3 = new DilithiumParameters(
			org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumParameters.dilithium3);

	public static final DilithiumParameters dilithium5 = new DilithiumParameters(
			org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumParameters.dilithium5);

	private final org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumParameters parameters;

	private DilithiumParameters(org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumParameters parameters) {
		this.parameters = parameters;
	}

	public org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumParameters getParameters() {
		return parameters;
	}
}
