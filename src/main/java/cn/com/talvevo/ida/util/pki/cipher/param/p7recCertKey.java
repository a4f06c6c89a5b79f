/*
 * Both references are fixed at construction, with no setters, and the getters return them as
 * stored, without copying or null checks.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * P7信封接收者: the recipient's private key and its certificate.
 */
public class p7recCertKey {

	private JKey key;

	private X509Cert cert;

	public p7recCertKey(JKey key, X509Cert cert) {
		this.key = key;
		this.cert = cert;
	}

	public JKey getKey() {
		return key;
	}

	public X509Cert getCert() {
		return cert;
	}
}
