package cn.com.talvevo.mctk.os.bussiness;

/**
 * 密码运算所需的系统能力
 */
public interface ICrypto {

	/**
	 * @return true when the JCE of the platform is used (API level 28 and above)
	 */
	boolean isJCE();
}
