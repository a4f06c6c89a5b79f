/*
 * Loads the trusted certificates named by the context's web certificate list. It opens each one
 * through the context by name and parses it as an X509Cert. Each stream is closed after parsing,
 * even when parsing fails.
 */
package cn.com.talvevo.mctk.net.utils;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class KeyStoreUtils {
	
	public static final String TAG = "keystore";
	
	/**
	 * Any failure, such as a null name list or an unreadable certificate, discards the
	 * certificates already read and returns null. An empty name list returns an empty list.
	 */
	public static final List<X509Cert> getTrustCerts(PnxContext context){
		List<X509Cert> oCertChain = null;
		try{
			String[] certList_name = context.getWebCertList();
			
			CertAndroidKeyStoreManager oKSM = new CertAndroidKeyStoreManager();
			oCertChain = new ArrayList<X509Cert>();
			
			for(String name : certList_name){
				InputStream certIn = context.getInputStreamByName(name);
				try{
					X509Cert cert = new X509Cert(certIn);
					MLog.i(TAG, "getTrustCerts cert subject => " + cert.getSubject());
					oCertChain.add(cert);
				}finally{
					if(certIn != null){
						try{ certIn.close(); }catch(Exception ignored){}
					}
				}
			}
			
		}catch(Throwable e){
			MLog.e(TAG, "getTrustCerts", e);
			return null;
		}
		return oCertChain;
	}

}
