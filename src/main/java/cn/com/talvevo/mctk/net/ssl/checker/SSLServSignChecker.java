/*
 * Accepts a server certificate only if it is byte-identical to one of the trusted certificates
 * given at construction, or if its signature verifies under one of their public keys. The
 * constructor converts each trusted X509Cert through BouncyCastle and skips, with a log line, any
 * that fail, so a bad entry narrows the set rather than failing construction. check walks the list
 * in order and returns on the first match.
 */
package cn.com.talvevo.mctk.net.ssl.checker;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.ByteArrayInputStream;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 服务器证书签名检查：证书须是信任证书（assets/jitcert下的证书）之一，或由其中之一签发（RSA或SM2签名）
 */
public class SSLServSignChecker implements SSLTrustChecker {

	private final List<X509Certificate> trusts = new ArrayList<X509Certificate>();

	public SSLServSignChecker(List<X509Cert> trustCerts) {
		for (X509Cert trust : trustCerts) {
			try {
				trusts.add(toX509(trust));
			} catch (Exception e) {
				MLog.e("httpclient", "SSLServSignChecker trust cert", e);
			}
		}
	}

	@Override
	public void check(X509Cert cert) throws CertificateException {
		X509Certificate server = toX509(cert);
		for (X509Certificate trust : trusts) {
			if (Arrays.equals(trust.getEncoded(), server.getEncoded())) {
				return;
			}
			try {
				// verify throws alike for a wrong key, an unsupported algorithm or a bad
				// signature, so any exception just moves on to the next trusted certificate.
				server.verify(trust.getPublicKey(), provider());
				return;
			} catch (Exception e) {
				// 不是此信任证书签发的，继续
			}
		}
		// An empty trust list always ends here.
		MLog.e("httpclient", "server cert not issued by a trusted cert: " + cert.getSubject());
		throw new CertificateException("server cert not issued by a trusted cert: " + cert.getSubject());
	}

	private static X509Certificate toX509(X509Cert cert) throws CertificateException {
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509", provider())
					.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
		} catch (CertificateException e) {
			throw e;
		} catch (Exception e) {
			throw new CertificateException("convert x509Cert error", e);
		}
	}

	private static Provider bc;

	/**
	 * Prefers a registered BouncyCastle provider, otherwise makes an unregistered instance; either
	 * is cached for the life of the class.
	 */
	private static synchronized Provider provider() {
		if (bc == null) {
			bc = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
			if (bc == null) {
				bc = new BouncyCastleProvider();
			}
		}
		return bc;
	}
}
