/*
 * Wraps BouncyCastle's Kyber parameter sets in this package's type: the private constructor limits
 * instances to the three constants, each holding the library object that getParameters returns.
 * With no other instances, reference comparison tells the sets apart.
 */
package cn.com.talvevo.pkitool.pqc.crypto.crystals.kyber;

/**
 * CRYSTALS-Kyber参数集 (512, 768 and 1024), naming BouncyCastle's parameter sets.
 */
public class KyberParameters {

	public static final KyberParameters kyber512 = new KyberParameters(
			org.bouncycastle.pqc.crypto.crystals.kyber.KyberParameters.kyber512);

	public static final KyberParameters kyber768 = new KyberParameters(
			org.bouncycastle.pqc.crypto.crystals.kyber.KyberParameters.kyber768);

	public static final KyberParameters kyber1024 = new KyberParameters(
			org.bouncycastle.pqc.crypto.crystals.kyber.KyberParameters.kyber1024);

	private final org.bouncycastle.pqc.crypto.crystals.kyber.KyberParameters parameters;

	private KyberParameters(org.bouncycastle.pqc.crypto.crystals.kyber.KyberParameters parameters) {
		this.parameters = parameters;
	}

	public org.bouncycastle.pqc.crypto.crystals.kyber.KyberParameters getParameters() {
		return parameters;
	}
}
