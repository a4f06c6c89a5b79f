/*
 * Installs process-wide HTTPS defaults for HttpsURLConnection: a hostname verifier and a TLS
 * socket factory whose trust manager comes from JitX509TrustManager. The trust manager array is
 * built on first use and kept in a static field for later calls.
 */
package cn.com.talvevo.mctk.net.soapssl;

import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.utils.JitHostnameVerifier;
import cn.com.talvevo.mctk.net.utils.JitX509TrustManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;

public class SslRequest {
	private static TrustManager[] trustCertsArray = null;

	/**
	 * Changes JVM-wide defaults, so it affects every HttpsURLConnection opened afterwards, not
	 * only the given URL. Errors are printed and logged but never rethrown, so the caller cannot
	 * tell whether the socket factory was installed.
	 */
	public static void allowAllSSL(String url){
		HttpsURLConnection.setDefaultHostnameVerifier(JitHostnameVerifier.INSTANCE);
		if (trustCertsArray == null) {
			TrustManager trustManager = JitX509TrustManager.getX509TrustManager();
			trustCertsArray = new TrustManager[]{trustManager};
		}
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustCertsArray, new SecureRandom());
			HttpsURLConnection conn = (HttpsURLConnection)new URL(url).openConnection();
			conn.setHostnameVerifier(new AllowAllHostnameVerifier());
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// Runs only after the URL parses and opens. A malformed URL leaves the hostname
			// verifier changed but the default socket factory untouched.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		}
		catch (NoSuchAlgorithmException e1) {
			
			e1.printStackTrace();
		} catch (KeyManagementException e1) {
			
			e1.printStackTrace();
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
			MLog.e("Ssl_MalformedURLException&&&&&&&&&&&>>>>>>>>>", e.toString());
		}
		catch (IOException e) {
			e.printStackTrace();
			MLog.e("Ssl_IOException&&&&&&&&&&&>>>>>>>>>", e.toString());
		}
	}

	public boolean isClientTrusted(X509Certificate[] cert) {

		return true;
	}

	public boolean isServerTrusted(X509Certificate[] cert) {

		return true;
	}
	
	
}
