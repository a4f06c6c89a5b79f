/*
 * HttpClient socket factory whose TLS context runs each server certificate through a fixed list of
 * checkers: validity dates first, then signature against the supplied trusted certificates. The
 * constructor fills the checker list once, and every handshake made with sockets from this factory
 * shares it.
 */
package cn.com.talvevo.mctk.net.ssl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ssl.checker.SSLServCertDateValidChecker;
import cn.com.talvevo.mctk.net.ssl.checker.SSLServSignChecker;
import cn.com.talvevo.mctk.net.ssl.checker.SSLTrustChecker;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpSecuritySSLSocketFactory extends SSLSocketFactory {
	

	/**
	 * Field initializers run before the constructor body, so a missing TLS algorithm shows up as
	 * the NoSuchAlgorithmException the constructor declares.
	 */
	javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
	List<SSLTrustChecker> checks = new ArrayList<SSLTrustChecker>();
	public HttpSecuritySSLSocketFactory(KeyStore truststore,final List<X509Cert> trustCerts) throws NoSuchAlgorithmException,
	  KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	 super(truststore);
	   checks.add(new SSLServCertDateValidChecker());
	   checks.add(new SSLServSignChecker(trustCerts));
	   
	 X509TrustManager tm = new X509TrustManager(){

		@Override
		public void checkClientTrusted(X509Certificate[] x509Certs, String s)
				throws CertificateException {
			
		}

		@Override
		public void checkServerTrusted(X509Certificate[] x509Certs, String s)
				throws CertificateException {
			
			// A null or empty chain goes through no checker.
			if((x509Certs != null) && (x509Certs.length > 0))
			{
				int len = x509Certs.length;
				// Every certificate in the chain, not only the server's own, passes through both
				// checkers in list order.
				for(int i=0;i<len;i++)
				{
					X509Cert x509Cert;
					try {
						x509Cert = new X509Cert(x509Certs[i].getEncoded());
					} catch (PKIException e) {
						MLog.e("httpclient", "checkServerTrusted", e);
						// A certificate the library cannot parse rejects the handshake as a
						// CertificateException. The PKIException is only logged and is not
						// attached as the cause.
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
	// This trust manager is the only one installed and there are no key managers, so no client
	// certificate is presented.
	sslContext.init(null, new TrustManager[] {tm}, null);
	}
	@Override
	public Socket createSocket(Socket socket, String host, int port,
	  boolean autoClose) throws IOException, UnknownHostException {
	 return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
	 return sslContext.getSocketFactory().createSocket();
	}
}
