/*
 * Builds key stores of the type named by sType and fills them with trusted certificates.
 * getTrustCert opens an empty store through openNewAndroidKeyStore. It turns each library X509Cert
 * into a platform Certificate by re-parsing the X509Cert's encoded bytes, then stores it under a
 * numbered alias. The getAlias overloads instead derive an alias from a public key: a SHA1 digest
 * taken through a session opened on the JSOFT_LIB store, then Base64 encoded.
 */
package cn.com.talvevo.mctk.net.utils;

import android.util.Log;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;

/**
 * 证书KeyStore处理类
 */
public class CertAndroidKeyStoreManager {
		
	/**
	 * Key store type passed to KeyStore.getInstance by both open methods, so changing it changes
	 * the format of every store built here.
	 */
	public String sType = "BKS";

	public KeyStore getTrustCert(String password, List<X509Cert> oCerts) throws Exception {
		
		KeyStore oKeyStore = openNewAndroidKeyStore(password);
		
		// Aliases are running numbers starting at 1: two certificates get "1" and "2", and a
		// duplicate certificate still gets its own entry.
		int i = 0;
		for(X509Cert oCert : oCerts) {
			i++;
			Certificate cert = this.convert2JavaCert(oCert);
			oKeyStore.setCertificateEntry(String.valueOf(i), cert);
		}
		
		Log.e("certstore", "i=>" + oKeyStore.size());
		
		return oKeyStore;
	}
	
	public KeyStore openAndroidKeyStore(String filepath, String password) throws Exception {
		KeyStore oKeyStore = KeyStore.getInstance(sType);	
		
		File certfile = new File(filepath);
		if(!certfile.getParentFile().exists()) {
			certfile.getParentFile().mkdirs();
		}
		
		// A missing file is created empty and the store starts blank without using the password.
		// An existing file is read with the password, so a null password there throws from
		// toCharArray.
		if(!certfile.exists()) {
			certfile.createNewFile();
			oKeyStore.load(null, null);
		}else {
			FileInputStream fis = new FileInputStream(filepath);
			try {
				oKeyStore.load(fis, password.toCharArray());
			} finally {
				fis.close();
			}
		}
		
		
		return oKeyStore;
	}
	
	public KeyStore openNewAndroidKeyStore(String password) throws Exception {
		KeyStore oKeyStore = KeyStore.getInstance(sType);	
		// A null password is passed to load as null rather than converted to a char array.
		if(password != null) {
			oKeyStore.load(null, password.toCharArray());
		}else {
			oKeyStore.load(null, null);
		}
		return oKeyStore;
	}

	private Certificate convert2JavaCert(X509Cert oCert) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(oCert.getEncoded());
		CertificateFactory oCertFactory = CertificateFactory.getInstance("X.509");
		return oCertFactory.generateCertificate(bais);
	}
	
	public String getAlias(X509Cert oCert) throws Exception {
		return getAlias(oCert.getPublicKey());
	}
	
	public String getAlias(JKey oJKey) throws Exception {
		Session oJSession = openSession("JSOFT_LIB");
		// The alias is the Base64 text of the SHA1 digest of the raw key bytes, so a 20-byte
		// digest gives a 28-character alias.
		byte [] digest = oJSession.digest(new Mechanism("SHA1"), oJKey.getKey());
		return new String(Base64.encode(digest));
	}

	// 打开默认Session，即SOFT库、无密码的Session。
	private Session openSession(String defStoreId) throws Exception {
		// Initialises the shared JCrypto instance for the store id on every call, before a session
		// on that id is opened.
		final JCrypto jCrypto = JCrypto.getInstance();
		jCrypto.initialize(defStoreId, null);
		return jCrypto.openSession(defStoreId);
	}
}
