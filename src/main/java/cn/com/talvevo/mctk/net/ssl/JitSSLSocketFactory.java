/*
 * Chooses which HttpClient socket factory to build, based on two static fields that other code
 * sets beforehand: checked and trustCerts.
 */
package cn.com.talvevo.mctk.net.ssl;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.mctk.log.config.MLog;

import java.util.List;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class JitSSLSocketFactory {
	public static List<X509Cert> trustCerts;
	
	public  static boolean checked;
	
	/**
	 * There are three outcomes. checked with a non-empty trustCerts gives
	 * HttpSecuritySSLSocketFactory, checked with none gives null, and unchecked gives
	 * HttpSSLSocketFactory. Any Throwable during construction is logged and also yields null, so
	 * callers must handle null.
	 */
	public static SSLSocketFactory getHttpSSLSocketFactory(){
		SSLSocketFactory factory = null;
		try {
			if(checked)
			{
				if(trustCerts != null && trustCerts.size() > 0)
				{
					MLog.i("httpclient", "HttpSecuritySSLSocketFactory create.");
					factory = new HttpSecuritySSLSocketFactory(null,trustCerts);
				}
				else {
					MLog.e("httpclient", "No HttpSecuritySSLSocketFactory create.");
				}
			}
			else {
				MLog.i("httpclient", "HttpSSLSocketFactory create.");
				factory = new HttpSSLSocketFactory(null);
			}
		} catch (Throwable e) {
			
			MLog.e("httpclient", "getHttpSSLSocketFactory", e);
		}
		
		return factory;
	}
	
}
