/*
 * Pairs a hash algorithm name with a hash tree height for XMSS keys. Five algorithm-name constants
 * and fifteen ready-made combinations (each name with heights 10, 16 and 20) are built through the
 * two-argument constructor. The no-argument constructor keeps the field defaults instead, SM3 with
 * height 10, which matches SM3_10. Instances expose only getters, so their values stay as built.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * XMSS密钥参数类<br/>
 * 包含摘要算法名、哈希树高度等参数<br/>
 * </br>
 */
public class XMSSParam {
	/**
	 * 国密散列算法 SM3
	 */
	public static final String SM3 = "SM3";
	/**
	 * 安全哈希摘要算法 SHA-256
	 */
	public static final String SHA256 = "SHA-256";
	/**
	 * 安全哈希摘要算法 SHA-512
	 */
	public static final String SHA512 = "SHA-512";
	/**
	 * SHAKE 散列算法SHAKE128
	 */
	public static final String SHAKE128 = "SHAKE128";
	/**
	 * SHAKE 散列算法SHAKE256
	 */
	public static final String SHAKE256 = "SHAKE256";

	/**
	 * 散列算法为SM3，树高度为10
	 */
	public static final XMSSParam SM3_10 = new XMSSParam(SM3, 10);

	/**
	 * 散列算法为SM3，树高度为16
	 */
	public static final XMSSParam SM3_16 = new XMSSParam(SM3, 16);

	/**
	 * 散列算法为SM3，树高度为20
	 */
	public static final XMSSParam SM3_20 = new XMSSParam(SM3, 20);

	/**
	 * 散列算法为SHA-256，树高度为10
	 */
	public static final XMSSParam SHA256_10 = new XMSSParam(SHA256, 10);

	/**
	 * 散列算法为SHA-256，树高度为16
	 */
	public static final XMSSParam SHA256_16 = new XMSSParam(SHA256, 16);

	/**
	 * 散列算法为SHA-256，树高度为20
	 */
	public static final XMSSParam SHA256_20 = new XMSSParam(SHA256, 20);

	/**
	 * 散列算法为SHA-512，树高度为10
	 */
	public static final XMSSParam SHA512_10 = new XMSSParam(SHA512, 10);

	/**
	 * 散列算法为SHA-512，树高度为16
	 */
	public static final XMSSParam SHA512_16 = new XMSSParam(SHA512, 16);

	/**
	 * 散列算法为SHA-512，树高度为20
	 */
	public static final XMSSParam SHA512_20 = new XMSSParam(SHA512, 20);

	/**
	 * 散列算法为SHAKE128，树高度为10
	 */
	public static final XMSSParam SHAKE128_10 = new XMSSParam(SHAKE128, 10);

	/**
	 * 散列算法为SHAKE128，树高度为16
	 */
	public static final XMSSParam SHAKE128_16 = new XMSSParam(SHAKE128, 16);

	/**
	 * 散列算法为SHAKE128，树高度为20
	 */
	public static final XMSSParam SHAKE128_20 = new XMSSParam(SHAKE128, 20);

	/**
	 * 散列算法为SHAKE256，树高度为10
	 */
	public static final XMSSParam SHAKE256_10 = new XMSSParam(SHAKE256, 10);

	/**
	 * 散列算法为SHAKE256，树高度为16
	 */
	public static final XMSSParam SHAKE256_16 = new XMSSParam(SHAKE256, 16);

	/**
	 * 散列算法为SHAKE256，树高度为20
	 */
	public static final XMSSParam SHAKE256_20 = new XMSSParam(SHAKE256, 20);

	/**
	 * These initializers are what the no-argument constructor yields; the two-argument constructor
	 * overwrites both.
	 */
	private String treeDigestName = SM3;
	private int treeHeight = 10;

	public XMSSParam() {

	}

	/**
	 * 构造函数
	 * 
	 * @param treeDigestName
	 *            散列算法
	 * @param treeHeight
	 *            树高度
	 */
	public XMSSParam(String treeDigestName, int treeHeight) {
		// No check is made here: any name string, including null, and any height is stored as
		// given.
		this.treeDigestName = treeDigestName;
		this.treeHeight = treeHeight;
	}

	/**
	 * 获取散列算法
	 * 
	 * @return 散列算法名
	 */
	public String getTreeDigestName() {
		// Returns a string such as "SHA-256", which equals one of the five name constants when a
		// preset instance is used.
		return treeDigestName;
	}

	/**
	 * 获取哈希树高度
	 * 
	 * @return 哈希树高度
	 */
	public int getTreeHeight() {
		// Gives 10 for an instance built with the no-argument constructor.
		return treeHeight;
	}

}
