package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * RSA OAEP参数: the encoding parameter P (label).
 */
public class OAEPParam {

	private byte[] p;

	public OAEPParam(byte[] p) {
		this.p = p;
	}

	public byte[] getP() {
		return p;
	}
}
