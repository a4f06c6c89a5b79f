/*
 * Signs with a private key taken from the crypto handler, and verifies with either a certificate
 * or a bare public key. The handler supplies the key and the session; verification without a
 * handler opens the soft library itself. digestAlg chooses the mechanism and is checked against
 * the key type. Failures are reported as PNXCryptoException codes, except that verifyByPubkey can
 * also throw PKIException. After sign or verifyByCert, getCertEntry describes the certificate that
 * was used.
 */
package cn.com.talvevo.mctk.crypto.manager;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.mctk.cert.constant.CertConfigConstant;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.common.manager.BaseManager;
import cn.com.talvevo.mctk.common.util.CommonUtil;
import cn.com.talvevo.mctk.crypto.exception.PNXCryptoException;
import cn.com.talvevo.mctk.crypto.handler.ICryptoHandler;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

/**
 * PKCS#1 签名与验签：SM2 证书用 SM3withSM2，RSA 证书用 摘要算法withRSA；hasHash 为 true 时原文为摘要值
 */
public class PKCS1SignerManager extends BaseManager {

	/**
	 * 摘要算法：SM3、SHA1、SHA256 等
	 */
	public String digestAlg;

	/**
	 * 私钥口令
	 */
	public String certPwd;

	/**
	 * Signing needs this handler; with it null, the handler call in sign throws and the error
	 * surfaces as C0200004. Verification falls back to a soft session instead.
	 */
	private ICryptoHandler cryptoHandler;

	/**
	 * Written only by sign and verifyByCert, after the certificate is parsed; verifyByPubkey does
	 * not touch it.
	 */
	private CertEntry certEntry;

	public PKCS1SignerManager() {
	}

	public PKCS1SignerManager(PnxContext context, String digestAlg, String certPwd) {
		// context is the field inherited from BaseManager.
		this.context = context;
		this.digestAlg = digestAlg;
		this.certPwd = certPwd;
	}

	public void setHandler(ICryptoHandler cryptoHandler) {
		this.cryptoHandler = cryptoHandler;
	}

	public CertEntry getCertEntry() {
		return certEntry;
	}

	/**
	 * 以当前选择的证书（CertConfigConstant.CERT_ALIAS）签名
	 */
	public byte[] sign(byte[] data) throws PNXCryptoException {
		// Uses whatever alias is current in CertConfigConstant when the call is made, and treats
		// data as raw data rather than a digest.
		return sign(data, CertConfigConstant.CERT_ALIAS, false);
	}

	public byte[] sign(byte[] data, String alias) throws PNXCryptoException {
		return sign(data, alias, false);
	}

	public byte[] sign(byte[] data, String alias, boolean hasHash) throws PNXCryptoException {
		reset();
		if (data == null) {
			throw new PNXCryptoException("C0200013");
		}
		KeyEntry keyEntry;
		try {
			// The password is handed to the handler and is also passed to getKeyEntry for the
			// alias.
			cryptoHandler.setPrivateKeyPassWord(certPwd);
			keyEntry = cryptoHandler.getKeyEntry(alias, certPwd);
		} catch (PNXCertException e) {
			MLog.e("PKCS1Sign", "getKeyEntry", e);
			// The cert-layer codes C0200202 and C0100202 both become C0200202. Any other cert or
			// handler failure becomes C0200004, as does a null entry below.
			throw new PNXCryptoException("C0200202".equals(e.getErrorCode()) || "C0100202".equals(e.getErrorCode())
					? "C0200202" : "C0200004", e);
		} catch (Exception e) {
			MLog.e("PKCS1Sign", "getKeyEntry", e);
			throw new PNXCryptoException("C0200004", e);
		}
		if (keyEntry == null) {
			throw new PNXCryptoException("C0200004");
		}
		try {
			// The mechanism follows the stored certificate's key type, so a digest that does not
			// fit it fails here with C0200203 before any signing happens. For example, SHA256 with
			// an SM2 certificate fails this way.
			Mechanism mech = getMechanism(keyEntry.getCert());
			Session session = cryptoHandler.getSession();
			// With hasHash set, data is taken as an already computed digest and passed to
			// signHash; otherwise sign hashes it.
			byte[] signature = hasHash ? session.signHash(mech, keyEntry.getKey(), data)
					: session.sign(mech, keyEntry.getKey(), data);
			// The entry is built only after signing succeeds, so a failed sign writes no new
			// entry.
			certEntry = toCertEntry(alias, keyEntry.getCert());
			return signature;
		} catch (PNXCryptoException e) {
			// Rethrown as is, so codes from getMechanismName are not replaced by C0200012.
			throw e;
		} catch (Exception e) {
			MLog.e("PKCS1Sign", "sign", e);
			throw new PNXCryptoException("C0200012", e);
		}
	}

	/**
	 * @param encCert Base64 签名证书
	 */
	public boolean verify(byte[] origindata, byte[] signdata, String encCert) throws PNXCryptoException {
		// encCert is Base64 text. Its bytes are taken with the platform default charset and then
		// parsed by X509Cert.
		return verify(origindata, signdata, encCert, false);
	}

	public boolean verify(byte[] origindata, byte[] signdata, String encCert, boolean hasHash)
			throws PNXCryptoException {
		// A null or empty certificate string fails with C0200004 before any parsing.
		if (CommonUtil.isEmpty(encCert)) {
			throw new PNXCryptoException("C0200004");
		}
		return verifyByCert(origindata, signdata, encCert.getBytes(), hasHash);
	}

	public boolean verifyByCert(byte[] originData, byte[] signData, byte[] encCert) throws PNXCryptoException {
		return verifyByCert(originData, signData, encCert, false);
	}

	/**
	 * @param encCert 签名证书（DER 或 Base64）
	 */
	public boolean verifyByCert(byte[] originData, byte[] signData, byte[] encCert, boolean hasHash)
			throws PNXCryptoException {
		reset();
		// Null original data gives C0200013 and a null signature gives C0200015; both checks run
		// before the certificate is parsed.
		if (originData == null) {
			throw new PNXCryptoException("C0200013");
		}
		if (signData == null) {
			throw new PNXCryptoException("C0200015");
		}
		try {
			X509Cert cert = new X509Cert(encCert);
			Mechanism mech = getMechanism(cert);
			Session session = getSession();
			// Set before the check, so a false result still leaves this certificate's entry, with
			// a null alias.
			certEntry = toCertEntry(null, cert);
			// A signature that does not match returns false, while a certificate or session error
			// becomes C0200016.
			return hasHash ? session.verifySignHash(mech, cert.getPublicKey(), originData, signData)
					: session.verifySign(mech, cert.getPublicKey(), originData, signData);
		} catch (PNXCryptoException e) {
			throw e;
		} catch (Exception e) {
			MLog.e("PKCS1Verify", "verify", e);
			throw new PNXCryptoException("C0200016", e);
		}
	}

	/**
	 * @param pubKey 公钥（SubjectPublicKeyInfo DER）
	 */
	public boolean verifyByPubkey(byte[] text, byte[] signres, byte[] pubKey) throws PNXCryptoException, PKIException {
		if (text == null) {
			throw new PNXCryptoException("C0200013");
		}
		if (signres == null) {
			throw new PNXCryptoException("C0200015");
		}
		if (pubKey == null) {
			throw new PNXCryptoException("C0200035");
		}
		// A key whose type Parser reports as sm2p256v1 is handled as SM2; any other key is taken
		// as RSA.
		boolean isSM2 = "sm2p256v1".equals(Parser.getPublicKeyType(pubKey));
		JKey key = new JKey(isSM2 ? "SM2_Public" : "RSA_Public", pubKey);
		// Always lets the session hash text, since there is no hasHash form. Unlike verifyByCert,
		// it neither calls reset nor wraps session errors, so PKIException passes through.
		return getSession().verifySign(new Mechanism(getMechanismName(isSM2)), key, text, signres);
	}

	private Session getSession() throws PKIException {
		if (cryptoHandler != null) {
			return cryptoHandler.getSession();
		}
		// initialize runs on every fallback, and the session opened belongs to the soft library.
		JCrypto jcrypto = JCrypto.getInstance();
		jcrypto.initialize("JSOFT_LIB", null);
		return jcrypto.openSession("JSOFT_LIB");
	}

	private Mechanism getMechanism(X509Cert cert) throws PKIException, PNXCryptoException {
		return new Mechanism(getMechanismName(CommonUtil.isSM2Cert(cert)));
	}

	private String getMechanismName(boolean isSM2) throws PNXCryptoException {
		// A null or empty digestAlg gives C0200014 for either key type.
		if (CommonUtil.isEmpty(digestAlg)) {
			throw new PNXCryptoException("C0200014");
		}
		// The name is normalised before matching; for example, "sha-256" becomes "SHA256", which
		// gives SHA256withRSAEncryption.
		String alg = digestAlg.toUpperCase().replace("-", "");
		if (isSM2) {
			// An SM2 key accepts only SM3 or SM2, written in any case, and always maps to
			// SM3withSM2Encryption.
			if (!"SM3".equals(alg) && !"SM2".equals(alg)) {
				throw new PNXCryptoException("C0200203");
			}
			return "SM3withSM2Encryption";
		}
		// An RSA key with an SM digest gives C0200203, the same code as the SM2 mismatch above.
		if ("SM3".equals(alg) || "SM2".equals(alg)) {
			throw new PNXCryptoException("C0200203");
		}
		// Any name that starts with SHA passes, as do MD5 and MD2; for example, SHA1 gives
		// SHA1withRSAEncryption.
		if (alg.startsWith("SHA") || "MD5".equals(alg) || "MD2".equals(alg)) {
			return alg + "withRSAEncryption";
		}
		// Every other name, such as SHA-less "SM4" or "CRC", gives C0200017.
		throw new PNXCryptoException("C0200017");
	}

	/**
	 * 证书信息：别名、主题、颁发者、序列号、有效期、算法与 Base64 证书
	 */
	public static CertEntry toCertEntry(String alias, X509Cert cert) throws PKIException {
		// Static, so a description can be built from any parsed certificate. keyType is SM2 when
		// CommonUtil.isSM2Cert says so and RSA otherwise, and the Base64 text encodes getEncoded's
		// bytes.
		CertEntry entry = new CertEntry();
		entry.setAilas(alias);
		entry.setSubject(cert.getSubject());
		entry.setIssuer(cert.getIssuer());
		entry.setSerialNumber(cert.getSerialNumber());
		entry.setStringSerialNumber(cert.getStringSerialNumber());
		entry.setNotBefore(cert.getNotBefore());
		entry.setNotAfter(cert.getNotAfter());
		entry.setVersion(cert.getVersion());
		entry.setSignalGid(cert.getSignatureAlgName());
		entry.setKeyType(CommonUtil.isSM2Cert(cert) ? "SM2" : "RSA");
		entry.setBase64Cert(new String(Base64.encode(cert.getEncoded())));
		return entry;
	}
}
