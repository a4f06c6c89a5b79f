/*
 * Keeps the raw PKCS#12 bytes and, once decrypt succeeds, the certificate and private key of one
 * entry. load replaces the bytes and clears any earlier results, so decrypt must be called again
 * after each load. decrypt opens the store through BouncyCastle and turns the key into a JKey
 * whose type follows the certificate's public key type.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Enumeration;

/**
 * PKCS#12文件<br>
 * 先load文件内容，再用口令decrypt，然后取第一个私钥条目的证书和私钥。
 */
public class PKCS12 {

	private byte[] pfx = null;

	private X509Cert cert = null;

	private JKey priKey = null;

	/**
	 * 读取PKCS#12数据
	 * 
	 * @param pfxData
	 *            PKCS#12的DER编码
	 */
	public void load(byte[] pfxData) {
		this.pfx = pfxData;
		// Clearing the results means a new load never leaves the previous file's certificate and
		// key readable.
		this.cert = null;
		this.priKey = null;
	}

	/**
	 * 读取PKCS#12数据，流不由此方法关闭
	 * 
	 * @param in
	 *            PKCS#12数据流
	 * @throws PKIException
	 *             读取失败
	 */
	public void load(InputStream in) throws PKIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads to end of stream in 4 KB chunks; an empty stream loads an empty array, which
			// fails only later in decrypt.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			load(out.toByteArray());
		} catch (IOException e) {
			throw new PKIException("8190", "PKCS12 read failed", e);
		}
	}

	/**
	 * 用口令解密，取出第一个私钥条目
	 * 
	 * @param password
	 *            口令
	 * @throws PKIException
	 *             未load、口令错误或文件中没有私钥
	 */
	public void decrypt(char[] password) throws PKIException {
		if (pfx == null) {
			throw new PKIException("8191", "PKCS12 decrypt failed: not loaded");
		}
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
			// The same password opens the store and each key; a wrong password fails here and is
			// wrapped as 8191.
			ks.load(new ByteArrayInputStream(pfx), password);
			Enumeration<String> aliases = ks.aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				Key key = ks.getKey(alias, password);
				// Entries that are not private keys, or that have no certificate, are skipped; the
				// first match in alias order ends the method.
				if (!(key instanceof PrivateKey) || ks.getCertificate(alias) == null) {
					continue;
				}
				X509Cert c = new X509Cert(ks.getCertificate(alias).getEncoded());
				String pubType = c.getPublicKey().getKeyType();
				byte[] pkcs8 = key.getEncoded();
				// SM2 keys are rebuilt from their PKCS#8 encoding into the project's SM2 private
				// key form; other types keep PKCS#8 and swap the suffix, e.g. X_Public becomes
				// X_Private.
				if ("SM2_Public".equals(pubType)) {
					priKey = new JKey("SM2_Private", ECDSAParser.eccPrivateKey_to_JitSM2PrivateKey(pkcs8));
				} else {
					priKey = new JKey(pubType.replace("_Public", "_Private"), pkcs8);
				}
				cert = c;
				return;
			}
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8191", "PKCS12 decrypt failed", e);
		}
		// Reached when no alias held a private key with a certificate; cert and priKey stay null.
		throw new PKIException("8191", "PKCS12 decrypt failed: no private key entry");
	}

	/**
	 * 获取私钥对应的证书
	 * 
	 * @return 证书，decrypt之前为null
	 */
	public X509Cert getCertificate() {
		return cert;
	}

	/**
	 * 获取私钥
	 * 
	 * @return 私钥，decrypt之前为null
	 */
	public JKey getPrivateKey() {
		return priKey;
	}
}
