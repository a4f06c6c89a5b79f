package cn.com.talvevo.ida.util.pki.cipher;

/**
 * 密钥对: a public key and its private key.
 */
public class JKeyPair {

	private JKey publicKey;

	private JKey privateKey;

	public JKeyPair(JKey publicKey, JKey privateKey) {
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	public JKey getPublicKey() {
		return publicKey;
	}

	public JKey getPrivateKey() {
		return privateKey;
	}
}
