/*
 * Holds one Dilithium security level as an int; the three shared instances carry 2, 3 and 5.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * Dilithium参数类，包含Dilithium密钥支持的三种安全等级<br/>
 * KeyPairGenerator用于提供相应的安全等级参数<br/>
 * </br>
 */
public class DilithiumParam {
	/**
	 * Dilithium安全等级2
	 */
	public static DilithiumParam LEVEL2 = new DilithiumParam(2);
	/**
	 * Dilithium安全等级3
	 */
	public static DilithiumParam LEVEL3 = new DilithiumParam(3);
	/**
	 * Dilithium安全等级5
	 */
	public static DilithiumParam LEVEL5 = new DilithiumParam(5);

	private final int level;

	/**
	 * Private, so the three static fields hold the only instances this class creates.
	 */
	private DilithiumParam(int level) {
		this.level = level;
	}

	/**
	 * 获取Dilithium安全等级
	 * @return 安全等级值
	 */
	public int getLevel() {
		return level;
	}
}
