/*
 * Carries a certificate request as a Base64 PKCS#10 string together with the identifier of the
 * private key that produced it.
 */
package cn.com.talvevo.android.ida.util.pki.keystore;

/**
 * 证书请求：P10（Base64）和生成它的私钥在key中的标识（CKID）
 */
public class P10RequestData {

	private String CKID;

	private String P10Request;

	public String getCKID() {
		return CKID;
	}

	public void setCKID(String CKID) {
		this.CKID = CKID;
	}

	public String getP10Request() {
		return P10Request;
	}

	public void setP10Request(String p10Request) {
		P10Request = p10Request;
	}
}
