/*
 * Carries the IV for chained modes; setIv and getIv store and return the caller's array itself,
 * not a copy.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * CBC/CTR/CFB模式参数: the initialisation vector.
 */
public class CBCParam {

	private byte[] iv;

	public byte[] getIv() {
		return iv;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}
}
