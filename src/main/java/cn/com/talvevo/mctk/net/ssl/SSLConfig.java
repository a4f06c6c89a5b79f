/*
 * Mutable bean holding the settings an SSL context is built from: the protocol name, the type,
 * path and password of a key store and of a trust store, and two values for a PKCS11 token. It
 * does no checking or loading; each getter returns exactly what was last set, so values are
 * validated only where they are used.
 */
package cn.com.talvevo.mctk.net.ssl;

/**
 * SSL配置：协议、密钥库与信任库（类型、路径、口令），PKCS11时的配置文件名与驱动
 */
public class SSLConfig {

	/**
	 * The only field with a default; every other field stays null until its setter is called.
	 */
	private String protocol = "TLS";
	private String keyStoreType;
	private String keyStorePath;
	private String keyStorePassword;
	private String trustStoreType;
	private String trustStorePath;
	private String trustStorePassword;
	private String cfgName;
	private String hardDriver;

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getKeyStoreType() {
		return keyStoreType;
	}

	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}

	public String getKeyStorePath() {
		return keyStorePath;
	}

	public void setKeyStorePath(String keyStorePath) {
		this.keyStorePath = keyStorePath;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

	public String getTrustStoreType() {
		return trustStoreType;
	}

	public void setTrustStoreType(String trustStoreType) {
		this.trustStoreType = trustStoreType;
	}

	public String getTrustStorePath() {
		return trustStorePath;
	}

	public void setTrustStorePath(String trustStorePath) {
		this.trustStorePath = trustStorePath;
	}

	public String getTrustStorePassword() {
		return trustStorePassword;
	}

	public void setTrustStorePassword(String trustStorePassword) {
		this.trustStorePassword = trustStorePassword;
	}

	public String getCfgName() {
		return cfgName;
	}

	public void setCfgName(String cfgName) {
		this.cfgName = cfgName;
	}

	public String getHardDriver() {
		return hardDriver;
	}

	public void setHardDriver(String hardDriver) {
		this.hardDriver = hardDriver;
	}
}
