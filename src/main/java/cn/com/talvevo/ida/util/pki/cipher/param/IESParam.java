package cn.com.talvevo.ida.util.pki.cipher.param;

/**
* IES混合加密参数类 
*/
public class IESParam {
	// KDF和MAC生成方法新增的参数
	private byte[] derivation;
	/**
	 * Setters store the given arrays, not copies, so later changes by the caller show through the
	 * getters.
	 */
	private byte[] encoding;
	// MAC算法密钥长度
	private int macKeySize;
	// 加密密钥长度
	private int cipherKeySize;
	private byte[] nonce;
	// 公钥点是否压缩
	private boolean usePointCompression = false;

	/**
	 * 获取KDF参数
	 * @return KDF参数
	 */
	public byte[] getDerivation() {
		return derivation;
	}

	/**
	 * 设置KDF参数
	 * @param derivation KDF参数
	 * @return IESParam对象
	 */
	public IESParam setDerivation(byte[] derivation) {
		this.derivation = derivation;
		// Each setter returns this so calls can be chained.
		return this;
	}

	/**
	 * 获取MAC参数
	 * @return MAC参数
	 */
	public byte[] getEncoding() {
		return encoding;
	}

	/**
	 * 设置MAC参数
	 * @param encoding MAC参数
	 * @return IESParam对象
	 */
	public IESParam setEncoding(byte[] encoding) {
		this.encoding = encoding;
		return this;
	}

	/**
	 * 获取MAC密钥长度
	 * @return MAC密钥长度
	 */
	public int getMacKeySize() {
		return macKeySize;
	}

	/**
	 * 设置MAC密钥长度
	 * @param macKeySize MAC密钥长度
	 * @return IESParam对象
	 */
	public IESParam setMacKeySize(int macKeySize) {
		this.macKeySize = macKeySize;
		return this;
	}

	/**
	 * 获取加密密钥长度
	 * @return 加密密钥长度
	 */
	public int getCipherKeySize() {
		return cipherKeySize;
	}

	/**
	 * 设置加密密钥长度
	 * @param cipherKeySize 加密密钥长度
	 * @return IESParam对象
	 */
	public IESParam setCipherKeySize(int cipherKeySize) {
		this.cipherKeySize = cipherKeySize;
		return this;
	}

	/**
	 * 获取nonce值
	 * @return nonce值
	 */
	public byte[] getNonce() {
		return nonce;
	}

	/**
	 * 设置nonce值
	 * @param nonce nonce值
	 * @return IESParam对象
	 */
	public IESParam setNonce(byte[] nonce) {
		this.nonce = nonce;
		return this;
	}

	/**
	 * 获取公钥点是否压缩
	 * @return 公钥是否压缩
	 */
	public boolean isUsePointCompression() {
		return usePointCompression;
	}

	/**
	 * 设置公钥点是否压缩
	 * @param usePointCompression 公钥是否压缩
	 * @return IESParam对象
	 */
	public IESParam setUsePointCompression(boolean usePointCompression) {
		this.usePointCompression = usePointCompression;
		return this;
	}

}
