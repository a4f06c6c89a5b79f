/*
 * Keeps one process-wide key store of trusted root certificates, built from Base64 strings held in
 * the class. getInstance creates the singleton under the class lock. While the singleton's store
 * is still null, getInstance runs init again, so a failed build is retried on the next call. init
 * builds an X509Cert from each string in CERT_CHAIN and hands the list to
 * CertAndroidKeyStoreManager.getTrustCert with a null password. It then logs the result through
 * print; any failure is logged and leaves the store null.
 */
package cn.com.talvevo.mctk.net.utils;

import android.util.Log;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class CertKeyStoreUtil {

	private static String CertumTrusted_CERT = "MIIDuzCCAqOgAwIBAgIDBETAMA0GCSqGSIb3DQEBBQUAMH4xCzAJBgNVBAYTAlBMMSIwIAYDVQQKExlVbml6ZXRvIFRlY2hub2xvZ2llcyBTLkEuMScwJQYDVQQLEx5DZXJ0dW0gQ2VydGlmaWNhdGlvbiBBdXRob3JpdHkxIjAgBgNVBAMTGUNlcnR1bSBUcnVzdGVkIE5ldHdvcmsgQ0EwHhcNMDgxMDIyMTIwNzM3WhcNMjkxMjMxMTIwNzM3WjB+MQswCQYDVQQGEwJQTDEiMCAGA1UEChMZVW5pemV0byBUZWNobm9sb2dpZXMgUy5BLjEnMCUGA1UECxMeQ2VydHVtIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MSIwIAYDVQQDExlDZXJ0dW0gVHJ1c3RlZCBOZXR3b3JrIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4/t9o3K6wvDJFIf1awFO4W5AB7ptJ11/91sts1rHUV+rpDKmYYe2bg+G0jACl/jXaVehGDldamR5xgFZrDwxSjh80gTSSyjoIF87B6LMTXPb865Px1bVWqeWifrzq2jUI4ZZJ88JJ7ysbnKDHDBy3+Ci6dLhdHUZvSqeexVUBBvXQzmtVSjF4hq79MDkrjhJM8x2hZ85RdKknvISjFH4fOQtf/WsX+sWn7Et0brMkUJ3TCXJkDhv2/DM+44el1k+1WBO5gUo7Ul5E0u6SNsv+XLTOcr+H9g0cvW0QM8xAcPs3hEtF10fuFDRXhmnad4HMyjKUJX5p1TLVIZQRan5SQIDAQABo0IwQDAPBgNVHRMBAf8EBTADAQH/MB0GA1UdDgQWBBQIds3LB/8k9sXN7buQvOKEN0Z19zAOBgNVHQ8BAf8EBAMCAQYwDQYJKoZIhvcNAQEFBQADggEBAKaorSLOAT2mo/9i0Eidi15ysHhE49wcrwn9I0j6vSrEuVUEtRCjjSfeC4Jj0O7eDDd5QVsisrCaQVymcODU0HfLI9MA4GxWL+FpDQ3Zqr8hgVDZBqWo/5U30Kr+4rP1mS1FhIrlQgnXdAIv94nYmem8J9RHjboNRhx3zxSkHLmkMcScKHQDNP8zGSal6Q10tz6XxnboJ5ajZt3hrvJBW8qYVoNzcOSGGtIxQbovvi0TWnZvTuhOgQ4/WwMioBK+ZlgRSssDxLQqKi2WF+A5VLxI03YnnZotBqbJ7DnSq9ufmgsnAjUpsUCV5/nonFWIGUbWtzT1fs45mtk48VH3Tyw=";

	/**
	 * Singleton returned by getInstance and created lazily there.
	 */
	public static CertKeyStoreUtil keyStoreUtils;

	/**
	 * 可信根证书。
	 */
	private static String[] CERT_CHAIN = {"MIIDuzCCAqOgAwIBAgIDBETAMA0GCSqGSIb3DQEBBQUAMH4xCzAJBgNVBAYTAlBMMSIwIAYDVQQKExlVbml6ZXRvIFRlY2hub2xvZ2llcyBTLkEuMScwJQYDVQQLEx5DZXJ0dW0gQ2VydGlmaWNhdGlvbiBBdXRob3JpdHkxIjAgBgNVBAMTGUNlcnR1bSBUcnVzdGVkIE5ldHdvcmsgQ0EwHhcNMDgxMDIyMTIwNzM3WhcNMjkxMjMxMTIwNzM3WjB+MQswCQYDVQQGEwJQTDEiMCAGA1UEChMZVW5pemV0byBUZWNobm9sb2dpZXMgUy5BLjEnMCUGA1UECxMeQ2VydHVtIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MSIwIAYDVQQDExlDZXJ0dW0gVHJ1c3RlZCBOZXR3b3JrIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4/t9o3K6wvDJFIf1awFO4W5AB7ptJ11/91sts1rHUV+rpDKmYYe2bg+G0jACl/jXaVehGDldamR5xgFZrDwxSjh80gTSSyjoIF87B6LMTXPb865Px1bVWqeWifrzq2jUI4ZZJ88JJ7ysbnKDHDBy3+Ci6dLhdHUZvSqeexVUBBvXQzmtVSjF4hq79MDkrjhJM8x2hZ85RdKknvISjFH4fOQtf/WsX+sWn7Et0brMkUJ3TCXJkDhv2/DM+44el1k+1WBO5gUo7Ul5E0u6SNsv+XLTOcr+H9g0cvW0QM8xAcPs3hEtF10fuFDRXhmnad4HMyjKUJX5p1TLVIZQRan5SQIDAQABo0IwQDAPBgNVHRMBAf8EBTADAQH/MB0GA1UdDgQWBBQIds3LB/8k9sXN7buQvOKEN0Z19zAOBgNVHQ8BAf8EBAMCAQYwDQYJKoZIhvcNAQEFBQADggEBAKaorSLOAT2mo/9i0Eidi15ysHhE49wcrwn9I0j6vSrEuVUEtRCjjSfeC4Jj0O7eDDd5QVsisrCaQVymcODU0HfLI9MA4GxWL+FpDQ3Zqr8hgVDZBqWo/5U30Kr+4rP1mS1FhIrlQgnXdAIv94nYmem8J9RHjboNRhx3zxSkHLmkMcScKHQDNP8zGSal6Q10tz6XxnboJ5ajZt3hrvJBW8qYVoNzcOSGGtIxQbovvi0TWnZvTuhOgQ4/WwMioBK+ZlgRSssDxLQqKi2WF+A5VLxI03YnnZotBqbJ7DnSq9ufmgsnAjUpsUCV5/nonFWIGUbWtzT1fs45mtk48VH3Tyw="};
	
	/**
	 * Null until init succeeds, and reset to null when init fails; getInstance reads null as "not
	 * built yet".
	 */
	private KeyStore keystore = null;
	
	private CertKeyStoreUtil(){}
	
	/**
	 * Because the method is synchronized, both the creation and the init retry run under the class
	 * lock, so two threads cannot build the store at once.
	 */
	public static synchronized CertKeyStoreUtil getInstance() {
		if(keyStoreUtils == null) {
			keyStoreUtils = new CertKeyStoreUtil();
		}
		
		if(keyStoreUtils.getKeystore() == null) {
			keyStoreUtils.init();
		}
		
		return keyStoreUtils;
	}
	
	public KeyStore getKeystore() {
		return this.keystore;
	}
	
	private void init() {
				
		try {
			//初始化证书库

			String[] stringChain = CERT_CHAIN;

			List<X509Cert> oCertChain = new ArrayList<X509Cert>();

			for (String c : stringChain) {
				// The string's characters are passed as bytes, so the X509Cert constructor
				// receives the Base64 text itself rather than decoded certificate bytes.
				X509Cert caCert = new X509Cert(c.getBytes());
				
				Log.i("certstore", "CA subject=>" + caCert.getSubject());
				
				oCertChain.add(caCert);
			}

			// With an empty CERT_CHAIN no store is built and keystore stays null, so every later
			// getInstance call runs init again.
			if (oCertChain.size() > 0) {

				CertAndroidKeyStoreManager oKSM = new CertAndroidKeyStoreManager();
				keystore = oKSM.getTrustCert(null, oCertChain);
				
				print(keystore);
			}

		} catch (Throwable t) {
			// Catching Throwable means even errors leave the singleton in place with a null store,
			// so callers must check getKeystore before use.
			Log.e("certstore", "initKeyStore", t);
			keystore = null;
		}
	}
	
	/**
	 * Logs each alias with the subject and serial number of its certificate. A null keystore or
	 * any failure while reading is caught and only printed, so this method never throws.
	 */
	public static void print(KeyStore keystore) {
		
		Log.i("certstore", "tmpkeystore=>" + keystore);
		
		try{
			Enumeration<String> aliases = keystore.aliases();
			
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				Log.i("certstore", "alias:" + alias);
				Certificate cert = keystore.getCertificate(alias);
				
				// Re-wraps the platform certificate's encoded bytes as an X509Cert so the
				// library's subject and serial accessors can be used.
				X509Cert x509cert = new X509Cert(cert.getEncoded());
				Log.i("certstore", "getKeyStore print subject => "+ x509cert.getSubject() + "," + x509cert.getStringSerialNumber());
			}
		}catch(Throwable e) {
			e.printStackTrace();
		}
	}

}
