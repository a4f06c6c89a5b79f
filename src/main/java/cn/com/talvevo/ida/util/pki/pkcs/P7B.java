package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

/**
 * P7B证书链<br>
 * 解析只含证书的PKCS#7签名数据（.p7b）。
 */
public class P7B {

	/**
	 * 解析P7B中的证书
	 * 
	 * @param p7b
	 *            P7B数据，PEM、Base64或DER
	 * @return 证书，按P7B中的顺序；不含证书时返回空数组
	 * @throws PKIException
	 *             解析失败
	 */
	public X509Cert[] parseP7b(byte[] p7b) throws PKIException {
		PKCS7 p7 = new PKCS7(null);
		p7.load(p7b);
		X509Cert[] certs = p7.GetP7Cnt().GetSignCerts();
		return certs == null ? new X509Cert[0] : certs;
	}
}
