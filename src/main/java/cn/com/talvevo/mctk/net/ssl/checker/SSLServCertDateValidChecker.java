/*
 * Rejects a certificate whose validity window does not contain the current time, logging the
 * subject and throwing the matching CertificateException subclass. Both ends are inclusive: since
 * before and after are strict, a certificate is accepted at exactly its notBefore or notAfter
 * instant.
 */
package cn.com.talvevo.mctk.net.ssl.checker;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.mctk.log.config.MLog;

import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;

/**
 * 服务器证书有效期检查：当前时间须在证书的有效期内
 */
public class SSLServCertDateValidChecker implements SSLTrustChecker {

	@Override
	public void check(X509Cert cert) throws CertificateException {
		Date now = new Date();
		if (now.before(cert.getNotBefore())) {
			MLog.e("httpclient", "server cert not yet valid: " + cert.getSubject());
			throw new CertificateNotYetValidException("server cert not yet valid: " + cert.getSubject());
		}
		if (now.after(cert.getNotAfter())) {
			MLog.e("httpclient", "server cert expired: " + cert.getSubject());
			throw new CertificateExpiredException("server cert expired: " + cert.getSubject());
		}
	}
}
