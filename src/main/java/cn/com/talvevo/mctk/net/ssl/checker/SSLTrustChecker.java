/*
 * Contract for one server-certificate test: returning normally accepts the certificate, throwing
 * CertificateException rejects it.
 */
package cn.com.talvevo.mctk.net.ssl.checker;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.security.cert.CertificateException;

/**
 * 服务器证书检查，每个服务器证书链中的证书逐一检查，不通过时抛出CertificateException
 */
public interface SSLTrustChecker {

	void check(X509Cert cert) throws CertificateException;
}
