package cn.com.talvevo.pkitool.crypto.params;

/**
 * 密钥参数: the encoded key handed to the crypto library. Stateful keys (XMSS) are written back
 * here after use, so the key bytes can be replaced.
 */
public class KeyParameter {

	private byte[] key;

	public KeyParameter(byte[] key) {
		this.key = key;
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}
}
