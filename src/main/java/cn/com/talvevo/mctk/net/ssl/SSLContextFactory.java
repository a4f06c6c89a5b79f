/*
 * Builds SSL contexts for both ends of a connection. The client side always trusts through
 * JitX509TrustManager and presents no certificate. The server side loads a key store and a trust
 * store, each either from a file or from a PKCS#11 token. For a token, the JVM vendor string picks
 * the Sun or IBM PKCS#11 provider, which is loaded by reflection and added to the global Security
 * provider list before any keystore of that type is requested.
 */
package cn.com.talvevo.mctk.net.ssl;

import cn.com.talvevo.mctk.net.utils.JitX509TrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLContextFactory {
	/**
	 * Property key read from a PKCS#11 config file to derive the Sun provider name.
	 */
	private static final String P11_CFG_NAME = "name";

	/**
	 * Provider classes are named as strings and loaded by reflection, so the file-based path needs
	 * neither vendor's classes.
	 */
	private static final String SUNPKCS11 = "sun.security.pkcs11.SunPKCS11";
	private static final String KeyStoreTypePKCS11 = "PKCS11";

	private static final String IBMPKCS11 = "com.ibm.crypto.pkcs11impl.provider.IBMPKCS11Impl";
	private static final String KeyStoreTypeIBMPKCS11 = "PKCS11IMPLKS";

	private static javax.net.ssl.SSLContext clientInstance = null;
	private static javax.net.ssl.SSLContext serverInstance = null;

	/**
	 * 如果建立ssl server端连接, 需要加载ssl server 配置文件,
	 * 
	 * @param isServer
	 *          是否创建SSL连接的服务器端
	 * @param sslConfig
	 *          如果是服务器端, 需要传入ssl server 端的配置文件参数
	 * @return SSL上下文实体
	 * @throws Exception
	 */
	public static javax.net.ssl.SSLContext getSSLContextInstance(boolean isServer, SSLConfig sslConfig) throws Exception {
		// Server contexts are built under the class lock because building one may register
		// providers globally. Each call builds a new context rather than reusing an earlier one.
		if (isServer) {
			synchronized (SSLContextFactory.class) {
				return createSSLServerContext(sslConfig);
			}
		} else {
			return createSSLClientContext(sslConfig);
		}
	}

	private static javax.net.ssl.SSLContext createSSLServerContext(SSLConfig sslConfig) throws Exception {
		javax.net.ssl.SSLContext sslContext = null;
		KeyStore keyStore = null;
		KeyManagerFactory keyFac = null;
		TrustManagerFactory trustFac = null;
		String vendor = System.getProperty("java.vm.vendor");
		// Key store types starting with "PKCS11", such as PKCS11 or PKCS11IMPLKS, use a token. Any
		// other type, such as JKS or PKCS12, is loaded from the configured file with its password,
		// which must be non-null here.
		if (!sslConfig.getKeyStoreType().startsWith(KeyStoreTypePKCS11)) {
			sslContext = javax.net.ssl.SSLContext.getInstance(sslConfig.getProtocol());
			keyStore = KeyStore.getInstance(sslConfig.getKeyStoreType());
			String keyStoreFile = sslConfig.getKeyStorePath();
			String keyStorePassword = sslConfig.getKeyStorePassword();
			InputStream keyStoreIS = new FileInputStream(keyStoreFile);
			try {
				keyStore.load(keyStoreIS, keyStorePassword.toCharArray());
			} finally {
				keyStoreIS.close();
			}
			// The key entries are unlocked with the same password as the store itself.
			keyFac = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyFac.init(keyStore, keyStorePassword.toCharArray());
		} else {
			String password = sslConfig.getKeyStorePassword();
			String pkcs11cfg = sslConfig.getCfgName();
			// A vendor string containing SUN or HEWLETT, in any case, uses SunPKCS11 with the
			// config file. Every other vendor takes the IBM branch with the getHardDriver value
			// and the password.
			if (vendor.toUpperCase().indexOf("SUN") != -1) {
				// 动态引入provider
				addSunProvider(pkcs11cfg);
				// The token path uses the "SSL" protocol name rather than the configured protocol.
				sslContext = javax.net.ssl.SSLContext.getInstance("SSL");
				keyFac = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keyStore = KeyStore.getInstance(KeyStoreTypePKCS11);
			} else if (vendor.toUpperCase().indexOf("HEWLETT") != -1) {
				// 动态引入provider
				addSunProvider(pkcs11cfg);
				sslContext = javax.net.ssl.SSLContext.getInstance("SSL");
				keyFac = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keyStore = KeyStore.getInstance(KeyStoreTypePKCS11);
			} else {
				// 动态引入provider
				addIBMProvider(sslConfig.getHardDriver(), password);
				sslContext = javax.net.ssl.SSLContext.getInstance("SSL", "IBMJSSE2");
				keyFac = KeyManagerFactory.getInstance("IBMX509", "IBMJSSE2");
				keyStore = KeyStore.getInstance(KeyStoreTypeIBMPKCS11);
			}
			// A token keystore is loaded from no stream: the provider reads the token, and the
			// password serves as its PIN, with null treated as empty.
			keyStore.load(null, password != null ? password.toCharArray() : "".toCharArray());
			keyFac.init(keyStore, password != null ? password.toCharArray() : "".toCharArray());
		}
		// The trust store is chosen independently of the key store, by the same PKCS11 prefix
		// rule.
		if (!sslConfig.getTrustStoreType().startsWith(KeyStoreTypePKCS11)) {
			keyStore = KeyStore.getInstance(sslConfig.getTrustStoreType());
			String keyStoreFile = sslConfig.getTrustStorePath();
			String keyStorePassword = sslConfig.getTrustStorePassword();
			InputStream keyStoreIS = new FileInputStream(keyStoreFile);
			try {
				keyStore.load(keyStoreIS, keyStorePassword.toCharArray());
			} finally {
				keyStoreIS.close();
			}
			trustFac = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustFac.init(keyStore);
		} else {
			// On a token, the trust store is unlocked with the key store password, not the trust
			// store password.
			String password = sslConfig.getKeyStorePassword();
			if (vendor.toUpperCase().indexOf("SUN") != -1) {
				trustFac = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keyStore = KeyStore.getInstance(KeyStoreTypePKCS11);
			} else if (vendor.toUpperCase().indexOf("HEWLETT") != -1) {
				trustFac = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keyStore = KeyStore.getInstance(KeyStoreTypePKCS11);
			} else {
				trustFac = TrustManagerFactory.getInstance("IbmX509", "IBMJSSE2");
				keyStore = KeyStore.getInstance(KeyStoreTypeIBMPKCS11);
			}
			keyStore.load(null, password != null ? password.toCharArray() : "".toCharArray());
			trustFac.init(keyStore);
		}
		sslContext.init(keyFac.getKeyManagers(), trustFac.getTrustManagers(), null);
		return sslContext;
	}

	private static javax.net.ssl.SSLContext createSSLClientContext(SSLConfig sslConfig) throws Exception {
		javax.net.ssl.SSLContext sslContext = null;
		// A null config falls back to "TLS". No key managers are set, so the client offers no
		// certificate.
		String protocol = sslConfig == null ? "TLS" : sslConfig.getProtocol();
		sslContext = javax.net.ssl.SSLContext.getInstance(protocol);
		TrustManager[] trustManagers = {JitX509TrustManager.getX509TrustManager()};
		sslContext.init(null, trustManagers, null);
		return sslContext;
	}

	/**
	 * Wraps the four reflection failures in one generic Exception that keeps the original as its
	 * cause.
	 */
	public static Object createObject(Constructor constructor, Object[] arguments) throws Exception {
		Object o = null;
		try {
			o = constructor.newInstance(arguments);
		} catch (InstantiationException e) {
			throw new Exception("construct security provider of PKCS11 error", e);
		} catch (IllegalAccessException e) {
			throw new Exception("construct security provider of PKCS11 error", e);
		} catch (IllegalArgumentException e) {
			throw new Exception("construct security provider of PKCS11 error", e);
		} catch (InvocationTargetException e) {
			throw new Exception("construct security provider of PKCS11 error", e);
		}
		return o;
	}

	/**
	 * Registers at most one provider per call. If IBMPKCS11Impl is absent it is created and added;
	 * otherwise, if IBMJSSE2 is absent, that one is added. Returns null when both already exist.
	 */
	public static Provider addIBMProvider(String hardDriver, String password) throws Exception {
		if (Security.getProvider("IBMPKCS11Impl") == null) {
			Class clazz = Class.forName(IBMPKCS11);
			// The driver path and password reach the provider through the user preferences node of
			// its package. They must therefore be written before the instance is created, and they
			// are removed once it is registered.
			Preferences prefs = Preferences.userNodeForPackage(clazz);
			// 将IBM ProviderDLL配置信息写入首选项
			prefs.put("IBMPKCSImpl DLL", hardDriver);
			prefs.put("IBMPKCSImpl password", password == null ? "" : password);
			Provider p = (Provider) clazz.newInstance();
			// 加载IBMPKCS11Impl Provider
			Security.addProvider(p);
			// 将IBM ProviderDLL配置信息从首选项中删除
			prefs.remove("IBMPKCSImpl DLL");
			prefs.remove("IBMPKCSImpl password");
			return p;
		} else if (Security.getProvider("IBMJSSE2") == null) {
			Provider p = (Provider) Class.forName("com.ibm.jsse2.IBMJSSEProvider2").newInstance();
			Security.addProvider(p);
			return p;
		}
		return null;
	}

	/**
	 * Builds SunPKCS11 through its one-String constructor with the config file path and registers
	 * it. If a provider with the name derived from that file is already present, nothing is added
	 * and null is returned.
	 */
	public static Provider addSunProvider(String pkcs11cfg) throws Exception {
		if (!isSunProviderExist(pkcs11cfg)) {
			Provider p = (Provider) createObject(Class.forName(SUNPKCS11).getConstructor(new Class[] { String.class }),
					new Object[] { pkcs11cfg });
			Security.addProvider(p);
			return p;
		}
		return null;
	}

	private static boolean isSunProviderExist(String pkcs11cfg) {
		if (Security.getProvider(getSunProviderName(pkcs11cfg)) != null)
			return true;
		else
			return false;
	}

	/**
	 * 获取Provider的名字，直接通过Provider的getName方法获得的Provider的名字是SunPKCS11-XXX，其中XXX是卡的型号。 这个方法通过获取配置文件的name属性，也是卡的型号。
	 * 
	 * @param key
	 *          配置文件
	 * @return String Provider的名字
	 */
	public static String getSunProviderName(String key) {
		// A missing config file gives null.
		if (!new File(key).exists())
			return null;
		Properties prop = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(key);
			try {
				prop.load(in);
			} finally {
				in.close();
			}
			// 读配置文件的name属性
			String sunProvider = prop.getProperty(P11_CFG_NAME);
			// 这种情况直接返回名称
			if (sunProvider.startsWith("SunPKCS11-"))
				return sunProvider;

			// For example, name=card1 gives SunPKCS11-card1, while name=SunPKCS11-card1 is
			// returned unchanged. A missing name property makes startsWith throw, which the catch
			// below turns into null.
			return "SunPKCS11-" + sunProvider;
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
}
