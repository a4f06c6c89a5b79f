package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * kyber参数类，包含kyber密钥支持的三种安全等级<br/>
 * KeyPairGenerator用于提供相应的安全等级参数<br/>
 * </br>
 */
public class KyberParam {

	/**
	 * kyber 512安全等级
	 */
	public final static KyberParam kyber512 = new KyberParam("kyber512");

	/**
	 * kyber 768安全等级
	 */
	public final static KyberParam kyber768 = new KyberParam("kyber768");

	/**
	 * kyber 1024安全等级
	 */
	public final static KyberParam kyber1024 = new KyberParam("kyber1024");

	/**
	 * Private constructor, so only kyber512, kyber768 and kyber1024 exist; getName returns that
	 * exact string, such as "kyber768".
	 */
	private final String name;

	private KyberParam(String name) {
		this.name = name;
	}

	/**
	 * 获取kyber安全等级参数
	 * @return 安全等级参数值
	 */
	public String getName() {
		return name;
	}

}
