/*
 * Builds a fresh TLS SSLContext on each getContext call and picks its trust rules from
 * JitSSLSocketFactory.trustCerts. When certificates are present, server chains are checked for
 * dates and signatures; otherwise JitX509TrustManager decides. The class shadows the JDK name,
 * hence the fully qualified javax type throughout.
 */
package cn.com.talvevo.mctk.net.ssl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ssl.checker.SSLServCertDateValidChecker;
import cn.com.talvevo.mctk.net.ssl.checker.SSLServSignChecker;
import cn.com.talvevo.mctk.net.ssl.checker.SSLTrustChecker;
import cn.com.talvevo.mctk.net.utils.JitX509TrustManager;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SSLContext {
	
	private static final String PROTOCOL = "TLS";
	public static javax.net.ssl.SSLContext getContext() throws NoSuchAlgorithmException, KeyManagementException{
		javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance(PROTOCOL);
		
		// Only trustCerts is read here; the checked flag that JitSSLSocketFactory consults plays
		// no part.
		if(JitSSLSocketFactory.trustCerts != null && JitSSLSocketFactory.trustCerts.size() > 0)
		{
			// Captures the current list reference, so reassigning the static field later does not
			// change contexts already built.
			final List<X509Cert> trustCerts = JitSSLSocketFactory.trustCerts;
			X509TrustManager tm = new X509TrustManager(){
				

				@Override
				public void checkClientTrusted(X509Certificate[] x509Certs, String s)
						throws CertificateException {
					
				}

				@Override
				public void checkServerTrusted(X509Certificate[] x509Certs, String s)
						throws CertificateException {
					// The checkers are built anew on every server check, date first and then
					// signature. The socket factory, by contrast, builds them once.
					List<SSLTrustChecker> checks = new ArrayList<SSLTrustChecker>();
					checks.add(new SSLServCertDateValidChecker());
					checks.add(new SSLServSignChecker(trustCerts));
					if((x509Certs != null) && (x509Certs.length > 0))
					{
						int len = x509Certs.length;
						for(int i=0;i<len;i++)
						{
							X509Cert x509Cert;
							try {
								x509Cert = new X509Cert(x509Certs[i].getEncoded());
							} catch (PKIException e) {
								MLog.e("SSLContext", "checkServerTrusted", e);
								throw new CertificateException("convert x509Cert error ");
							}
							
							for(SSLTrustChecker check : checks)
							{
								check.check(x509Cert);
							}
						}
					}	
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
				
			};
			context.init(null, new TrustManager[] {tm}, null);
		}
		else {
			TrustManager[] trustManagers = {JitX509TrustManager.getX509TrustManager()};
			// Replaces the instance obtained above with a new one; the earlier object is dropped.
			context = javax.net.ssl.SSLContext.getInstance("TLS");
			context.init(null, trustManagers, null);
		}
		return context;
	}
}
