package cn.com.talvevo.ida.util.pki.keystore;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * 密钥库条目: a key, its certificate and the alias they are stored under.
 * The alias accessors keep the spelling their callers use (getAilas).
 */
public class KeyEntry {

	private String ailas;

	private JKey key;

	private X509Cert cert;

	public String getAilas() {
		return ailas;
	}

	public void setAilas(String ailas) {
		this.ailas = ailas;
	}

	public JKey getKey() {
		return key;
	}

	public void setKey(JKey key) {
		this.key = key;
	}

	public X509Cert getCert() {
		return cert;
	}

	public void setCert(X509Cert cert) {
		this.cert = cert;
	}
}
