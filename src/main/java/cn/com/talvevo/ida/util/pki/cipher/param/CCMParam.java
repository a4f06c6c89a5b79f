package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * CCM/GCM模式参数: nonce, tag length in bytes and associated data.
 */
public class CCMParam {

	private byte[] nonce;

	private int macSize;

	private byte[] aData;

	public CCMParam(byte[] nonce, int macSize, byte[] aData) {
		this.nonce = nonce;
		this.macSize = macSize;
		this.aData = aData;
	}

	public byte[] getNonce() {
		return nonce;
	}

	/**
	 * @return 认证标签长度(字节)
	 */
	public int getMacSize() {
		return macSize;
	}

	public byte[] getAData() {
		return aData;
	}
}
