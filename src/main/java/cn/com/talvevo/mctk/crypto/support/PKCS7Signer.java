/*
 * Creates and checks PKCS#7 SignedData. sign loads the alias's key entry through the handler,
 * requires SM3 exactly when the certificate is SM2, and builds the structure with the PKI
 * library's PKCS7. verify parses the data with BouncyCastle, finds each signer's certificate
 * inside the message, and checks the message digest and the signature. The handler and the
 * settings must be set before sign. Both methods overwrite certEntry, so getCertEntry reports the
 * certificate from the latest call.
 */
package cn.com.talvevo.mctk.crypto.support;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.common.util.CommonUtil;
import cn.com.talvevo.mctk.crypto.exception.PNXCryptoException;
import cn.com.talvevo.mctk.crypto.handler.ICryptoHandler;
import cn.com.talvevo.mctk.crypto.manager.PKCS1SignerManager;
import cn.com.talvevo.mctk.log.config.MLog;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * PKCS#7 签名（SignedData）：以证书别名对应的私钥签名，带原文（ATTACH）或不带原文（DETACH）；
 * 验签时核对原文摘要与签名，并取出签名证书
 */
public class PKCS7Signer implements Serializable {

	private static final long serialVersionUID = -4035702862447519113L;

	/**
	 * Passed explicitly to each getInstance call, so the provider does not have to be registered
	 * with java.security.Security.
	 */
	private static final Provider BC = new BouncyCastleProvider();

	/**
	 * 国密 SignedData 内容类型
	 */
	private static final String GM_SIGNED_DATA = "1.2.156.10197.6.1.4.2.2";

	/**
	 * 摘要算法 OID 与名称
	 */
	private static final Map<String, String> DIGESTS = new HashMap<String, String>();

	static {
		// Keys are digest OIDs as they appear in SignerInfo. Values serve both as JCA digest names
		// and as the prefix of the signature algorithm name, and an OID missing here makes
		// verifySigner throw C0200017.
		DIGESTS.put("1.2.156.10197.1.401", "SM3");
		DIGESTS.put("1.3.14.3.2.26", "SHA1");
		DIGESTS.put("2.16.840.1.101.3.4.2.4", "SHA224");
		DIGESTS.put("2.16.840.1.101.3.4.2.1", "SHA256");
		DIGESTS.put("2.16.840.1.101.3.4.2.2", "SHA384");
		DIGESTS.put("2.16.840.1.101.3.4.2.3", "SHA512");
		DIGESTS.put("1.2.840.113549.2.5", "MD5");
	}

	/**
	 * Transient, so a deserialized signer has no handler until setHandler is called again.
	 */
	private transient ICryptoHandler cryptoHandler;

	/**
	 * Any value other than DETACH, compared case-insensitively, embeds the data in the signature.
	 */
	private String signType = "ATTACH";

	/**
	 * Normalised in sign by upper-casing and dropping hyphens, so "sha-256" becomes SHA256.
	 */
	private String digestAlg = "SM3";

	private String certPwd;

	private CertEntry certEntry;

	public void setHandler(ICryptoHandler handler) {
		this.cryptoHandler = handler;
	}

	/**
	 * @param signType ATTACH（带原文）或 DETACH
	 */
	public void setSignType(String signType) {
		this.signType = signType;
	}

	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}

	public void setCertPwd(String certPwd) {
		this.certPwd = certPwd;
	}

	/**
	 * 签名或验签所用证书
	 */
	public CertEntry getCertEntry() {
		return certEntry;
	}

	/**
	 * 签名
	 *
	 * @param data  原文
	 * @param alias 签名证书别名
	 * @return PKCS#7 SignedData（DER）
	 * @throws PNXCryptoException
	 */
	public byte[] sign(byte[] data, String alias) throws PNXCryptoException {
		if (data == null) {
			throw new PNXCryptoException("C0200013");
		}
		if (CommonUtil.isEmpty(digestAlg)) {
			throw new PNXCryptoException("C0200014");
		}
		KeyEntry keyEntry;
		try {
			cryptoHandler.setPrivateKeyPassWord(certPwd);
			keyEntry = cryptoHandler.getKeyEntry(alias, certPwd);
		} catch (PNXCertException e) {
			MLog.e("PKCS7Signer", "getKeyEntry", e);
			// A certificate error with code C0100202 becomes C0200202; every other failure to load
			// the key becomes C0200004.
			throw new PNXCryptoException("C0100202".equals(e.getErrorCode()) ? "C0200202" : "C0200004", e);
		} catch (Exception e) {
			MLog.e("PKCS7Signer", "getKeyEntry", e);
			throw new PNXCryptoException("C0200004", e);
		}
		try {
			boolean isSM2 = CommonUtil.isSM2Cert(keyEntry.getCert());
			String alg = digestAlg.toUpperCase().replace("-", "");
			// SM2 certificates require SM3, and any other certificate must not use it. Example: an
			// RSA certificate with digestAlg "sha-256" gives isSM2 false and alg SHA256, which is
			// not SM3; both sides are false, so signing goes on with SHA256withRSAEncryption.
			if (isSM2 != "SM3".equals(alg)) {
				throw new PNXCryptoException("C0200203");
			}
			PKCS7 pkcs7 = new PKCS7(cryptoHandler.getSession());
			pkcs7.setIsSMP7(isSM2);
			P7Param p7param = new P7Param();
			p7param.SetSignParam(keyEntry.getKey(), new Mechanism(isSM2 ? "SM3withSM2Encryption"
					: alg + "withRSAEncryption"), new X509Cert[]{keyEntry.getCert()}, null, null, null);
			byte[] p7 = pkcs7.genP7_Sign(data, new P7Param[]{p7param}, !"DETACH".equalsIgnoreCase(signType));
			// Recorded only after the signature has been produced, so a failed sign leaves the
			// previous certEntry in place.
			certEntry = PKCS1SignerManager.toCertEntry(alias, keyEntry.getCert());
			return p7;
		} catch (PNXCryptoException e) {
			// Rethrown unchanged so that C0200203 is not rewrapped as C0200006.
			throw e;
		} catch (Exception e) {
			MLog.e("PKCS7Signer", "sign", e);
			throw new PNXCryptoException("C0200006", e);
		}
	}

	/**
	 * 验签
	 *
	 * @param p7    PKCS#7 SignedData（DER 或 Base64）
	 * @param plain 原文；带原文的签名可为 null
	 * @return 原文（与签名中的原文）一致、摘要与签名均正确时为 true
	 * @throws PNXCryptoException 签名数据无法解析或其中没有签名证书
	 */
	public boolean verify(byte[] p7, byte[] plain) throws PNXCryptoException {
		if (p7 == null) {
			throw new PNXCryptoException("C0200015");
		}
		SignedData signedData;
		try {
			// A first byte of 0x30, the DER SEQUENCE tag, marks binary input; anything else,
			// including an empty array, is read as trimmed Base64 text.
			byte[] der = p7.length > 0 && p7[0] == 0x30 ? p7 : Base64.decode(new String(p7).trim());
			ContentInfo contentInfo = ContentInfo.getInstance(der);
			// Both the PKCS#7 signedData type and the GM SignedData type are accepted.
			if (!PKCSObjectIdentifiers.signedData.equals(contentInfo.getContentType())
					&& !GM_SIGNED_DATA.equals(contentInfo.getContentType().getId())) {
				throw new PNXCryptoException("C0200001");
			}
			signedData = SignedData.getInstance(contentInfo.getContent());
		} catch (PNXCryptoException e) {
			throw e;
		} catch (Exception e) {
			MLog.e("PKCS7Signer", "verify", e);
			throw new PNXCryptoException("C0200007", e);
		}
		ASN1Encodable content = signedData.getContentInfo().getContent();
		// Embedded content takes priority over plain; a detached signature given a null plain has
		// no text and fails with C0200013.
		byte[] text = content != null ? ASN1OctetString.getInstance(content).getOctets() : plain;
		if (text == null) {
			throw new PNXCryptoException("C0200013");
		}
		// 带原文的签名同时给出原文时，两者须一致
		if (plain != null && !Arrays.equals(text, plain)) {
			return false;
		}
		ASN1Set signerInfos = signedData.getSignerInfos();
		if (signerInfos.size() == 0) {
			throw new PNXCryptoException("C0200008");
		}
		try {
			// Every signer must pass, and the first failing signer ends the check with false.
			for (Enumeration e = signerInfos.getObjects(); e.hasMoreElements(); ) {
				SignerInfo signerInfo = SignerInfo.getInstance(e.nextElement());
				X509Certificate cert = findCert(signedData, signerInfo.getIssuerAndSerialNumber());
				if (cert == null) {
					throw new PNXCryptoException("C0200004");
				}
				// Set before the signature check, so after a false result it still names the
				// signer that failed; with several signers it ends on the last one examined.
				certEntry = PKCS1SignerManager.toCertEntry(null, new X509Cert(cert.getEncoded()));
				if (!verifySigner(signerInfo, cert, text)) {
					return false;
				}
			}
			return true;
		} catch (PNXCryptoException e) {
			throw e;
		} catch (Exception e) {
			MLog.e("PKCS7Signer", "verify", e);
			throw new PNXCryptoException("C0200009", e);
		}
	}

	/**
	 * Matches an embedded certificate on issuer name and serial number, then re-parses it through
	 * the BC factory to get a JCA certificate with a usable public key. Returns null when the
	 * message carries no certificates or none matches.
	 */
	private static X509Certificate findCert(SignedData signedData, IssuerAndSerialNumber id) throws Exception {
		if (signedData.getCertificates() == null) {
			return null;
		}
		CertificateFactory factory = CertificateFactory.getInstance("X.509", BC);
		for (Enumeration e = signedData.getCertificates().getObjects(); e.hasMoreElements(); ) {
			Certificate c = Certificate.getInstance(e.nextElement());
			if (c.getIssuer().equals(id.getName()) && c.getSerialNumber().getValue()
					.equals(id.getCertificateSerialNumber().getValue())) {
				return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(c.getEncoded()));
			}
		}
		return null;
	}

	/**
	 * 有签名属性时核对其中的消息摘要并验证属性的签名，否则直接验证原文的签名
	 */
	private static boolean verifySigner(SignerInfo signerInfo, X509Certificate cert, byte[] text) throws Exception {
		String digest = DIGESTS.get(signerInfo.getDigestAlgorithm().getAlgorithm().getId());
		if (digest == null) {
			throw new PNXCryptoException("C0200017");
		}
		PublicKey publicKey = cert.getPublicKey();
		boolean isRSA = "RSA".equals(publicKey.getAlgorithm());
		// Example: a SHA256 digest with an RSA key gives "SHA256withRSA", and SM3 with a non-RSA
		// key gives "SM3withSM2".
		Signature signature = Signature.getInstance(digest + "with" + (isRSA ? "RSA" : "SM2"), BC);
		signature.initVerify(publicKey);
		ASN1Set attributes = signerInfo.getAuthenticatedAttributes();
		// With authenticated attributes the signature covers the attributes rather than the text,
		// so the text is tied in through the messageDigest attribute.
		if (attributes != null) {
			byte[] md = MessageDigest.getInstance(digest, BC).digest(text);
			byte[] signedMd = null;
			for (Enumeration e = attributes.getObjects(); e.hasMoreElements(); ) {
				Attribute attribute = Attribute.getInstance(e.nextElement());
				// If several messageDigest attributes appear, the last one is the one compared.
				if (PKCSObjectIdentifiers.pkcs_9_at_messageDigest.equals(attribute.getAttrType())) {
					signedMd = ASN1OctetString.getInstance(attribute.getAttrValues().getObjectAt(0)).getOctets();
				}
			}
			if (signedMd == null || !Arrays.equals(md, signedMd)) {
				return false;
			}
			// Encoded as a DER SET, the form over which PKCS#7 computes the signature on
			// authenticated attributes.
			signature.update(attributes.getEncoded(ASN1Encoding.DER));
		} else {
			signature.update(text);
		}
		return signature.verify(signerInfo.getEncryptedDigest().getOctets());
	}
}
