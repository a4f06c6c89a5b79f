/*
 * Builds and reads PKCS#7 signedData, envelopedData and signedAndEnvelopedData with BouncyCastle
 * ASN.1 types, and hands every digest, signature and encryption call to the injected Session. The
 * genP7_* methods assemble signerInfos, recipientInfos and encryptedContentInfo from P7Param
 * values, then wrap the result through contentInfo. Reading takes two phases. load must run first:
 * it parses the ContentInfo and fills p7Type, content and p7Cnt. Only after that can verifyP7Env
 * decrypt the content, check signatures, or both, working from that stored state. Because this
 * parse state lives in the instance, a new load replaces what an earlier load stored.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * PKCS#7数字信封及签名<br>
 * 生成和解析签名数据（signedData）、数字信封（envelopedData）和带签名的数字信封（signedAndEnvelopedData）。
 * setIsSMP7(true) 时按GM/T 0010使用国密的内容类型OID（1.2.156.10197.6.1.4.2.x）。
 * <p>
 * 签名值为对原文（或有认证属性时对认证属性集合）的签名；在带签名的数字信封中签名值不再用内容加密密钥加密。
 */
public class PKCS7 {

	/**
	 * contentType appends the type number to one of these prefixes, and load accepts only types
	 * that fall under either prefix.
	 */
	protected static final String OID_PKCS7 = "1.2.840.113549.1.7";
	protected static final String OID_GM_PKCS7 = "1.2.156.10197.6.1.4.2";

	/**
	 * signerInfo always writes both of these authenticated attributes, and verifySigners compares
	 * its recomputed digest with the message-digest value.
	 */
	protected static final String OID_CONTENT_TYPE = "1.2.840.113549.1.9.3";
	protected static final String OID_MESSAGE_DIGEST = "1.2.840.113549.1.9.4";

	/**
	 * These are written into recipientInfos and signerInfos. When reading, openRecipient and
	 * signMech test only OID prefixes, not these exact values.
	 */
	protected static final String OID_RSA = "1.2.840.113549.1.1.1";
	protected static final String OID_SM2_SIGN = "1.2.156.10197.1.301.1";
	protected static final String OID_SM2_ENC = "1.2.156.10197.1.301.3";

	/**
	 * 摘要算法名称与OID
	 */
	private static final String[][] DIGESTS = { { "SM3", "1.2.156.10197.1.401" }, { "SHA1", "1.3.14.3.2.26" },
			{ "SHA224", "2.16.840.1.101.3.4.2.4" }, { "SHA256", "2.16.840.1.101.3.4.2.1" },
			{ "SHA384", "2.16.840.1.101.3.4.2.2" }, { "SHA512", "2.16.840.1.101.3.4.2.3" },
			{ "MD5", "1.2.840.113549.2.5" }, { "MD2", "1.2.840.113549.2.2" } };

	/**
	 * ECDSA签名算法OID，与DIGESTS中的摘要对应
	 */
	private static final String[][] ECDSA = { { "SHA1", "1.2.840.10045.4.1" }, { "SHA224", "1.2.840.10045.4.3.1" },
			{ "SHA256", "1.2.840.10045.4.3.2" }, { "SHA384", "1.2.840.10045.4.3.3" },
			{ "SHA512", "1.2.840.10045.4.3.4" } };

	/**
	 * 对称算法机制与OID（ECB无参数，CBC以OCTET STRING携带IV）
	 */
	private static final String[][] SYMMS = { { "SM4_ECB", "1.2.156.10197.1.104.1", "SM4" },
			{ "SM4_CBC", "1.2.156.10197.1.104.2", "SM4" }, { "SCB2_ECB", "1.2.156.10197.1.102.1", "SCB2" },
			{ "SCB2_CBC", "1.2.156.10197.1.102.2", "SCB2" },
			{ "DESede/CBC/PKCS7Padding", "1.2.840.113549.3.7", "DESede" },
			{ "DESede/ECB/PKCS7Padding", "1.3.14.3.2.17", "DESede" },
			{ "AES/ECB/PKCS7Padding", "2.16.840.1.101.3.4.1.1", "AES" },
			{ "AES/CBC/PKCS7Padding", "2.16.840.1.101.3.4.1.2", "AES" },
			{ "AES/ECB/PKCS7Padding", "2.16.840.1.101.3.4.1.21", "AES" },
			{ "AES/CBC/PKCS7Padding", "2.16.840.1.101.3.4.1.22", "AES" },
			{ "AES/ECB/PKCS7Padding", "2.16.840.1.101.3.4.1.41", "AES" },
			{ "AES/CBC/PKCS7Padding", "2.16.840.1.101.3.4.1.42", "AES" } };

	/**
	 * Supplied once by the constructor and used for every digest, sign, verify, encrypt and
	 * decrypt call.
	 */
	protected Session session = null;

	/**
	 * Selects the OID prefix in contentType. load also sets it to true when the parsed type is
	 * under the GM prefix, but load never sets it back to false.
	 */
	protected boolean isSMP7 = false;

	/**
	 * 为true时，解信封不要求接收者证书与信封中的接收者信息匹配
	 */
	protected boolean ignoreMatchCert = false;

	/**
	 * load后的内容类型编号：2 签名，3 信封，4 带签名的信封
	 */
	protected int p7Type = 0;

	/**
	 * load得到的结构（SignedData、EnvelopedData或SignedAndEnvelopedData）
	 */
	protected org.bouncycastle.asn1.ASN1Sequence content = null;

	/**
	 * load和解信封得到的内容
	 */
	protected P7Param p7Cnt = null;

	public PKCS7(Session session) {
		this.session = session;
	}

	/**
	 * 设置是否按国密格式（GM/T 0010）生成
	 * 
	 * @param isSMP7
	 *            是否国密
	 */
	public void setIsSMP7(boolean isSMP7) {
		this.isSMP7 = isSMP7;
	}

	/**
	 * 生成签名数据
	 * 
	 * @param data
	 *            原文
	 * @param signParams
	 *            每个签名者一个参数（私钥、签名机制、签名证书，可带认证属性）
	 * @param attach
	 *            是否包含原文
	 * @return DER编码的ContentInfo
	 * @throws PKIException
	 */
	public byte[] genP7_Sign(byte[] data, P7Param[] signParams, boolean attach) throws PKIException {
		// Each signer signs the full original data on its own, so signers may use different
		// mechanisms and keys.
		ASN1EncodableVector signerInfos = new ASN1EncodableVector();
		for (int i = 0; i < signParams.length; i++) {
			signerInfos.add(signerInfo(data, signParams[i]));
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		// SignedData is written in this order: version 1, digestAlgorithms, contentInfo, optional
		// [0] certificates and [1] CRLs, and signerInfos last. verifyP7Env depends on signerInfos
		// being the final element.
		v.add(new ASN1Integer(1));
		v.add(digestAlgs(signParams));
		ASN1EncodableVector ci = new ASN1EncodableVector();
		ci.add(contentType(1));
		// A detached signature leaves out the [0] content, so the contentInfo holds only the data
		// type OID and the verifier must supply the original.
		if (attach) {
			ci.add(new DERTaggedObject(true, 0, new DEROctetString(data)));
		}
		v.add(new DERSequence(ci));
		addCertsAndCrls(v, signParams);
		v.add(new DERSet(signerInfos));
		// Type 2 makes the outer content type signedData, for example 1.2.840.113549.1.7.2 when
		// isSMP7 is false.
		return contentInfo(2, new DERSequence(v));
	}

	/**
	 * 生成数字信封
	 * 
	 * @param data
	 *            原文
	 * @param envParam
	 *            对称密钥、对称机制、接收者证书及各自的非对称机制
	 * @return DER编码的ContentInfo
	 * @throws PKIException
	 */
	public byte[] genP7_Env(byte[] data, P7Param envParam) throws PKIException {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// EnvelopedData is version 0, recipientInfos, then encryptedContentInfo; both parts use
		// the same symmetric key from envParam.
		v.add(new ASN1Integer(0));
		v.add(new DERSet(recipientInfos(envParam)));
		v.add(encryptedContentInfo(data, envParam));
		return contentInfo(3, new DERSequence(v));
	}

	/**
	 * 生成带签名的数字信封
	 * 
	 * @param data
	 *            原文
	 * @param signEnvParams
	 *            参数，第一个参数同时给出接收者和对称密钥
	 * @return DER编码的ContentInfo
	 * @throws PKIException
	 */
	public byte[] genP7_SignEnv(byte[] data, P7Param[] signEnvParams) throws PKIException {
		return contentInfo(4, signEnv(data, signEnvParams));
	}

	/**
	 * 生成带签名的数字信封结构
	 * 
	 * @param data
	 *            原文
	 * @param signEnvParams
	 *            参数
	 * @return SignedAndEnvelopedData
	 * @throws PKIException
	 */
	public SignedAndEnvelopedData get_SignEnvObj(byte[] data, P7Param[] signEnvParams) throws PKIException {
		// Converts to DER bytes and parses them again, turning the BouncyCastle sequence into the
		// project's own ASN1Sequence that SignedAndEnvelopedData expects.
		byte[] der = encode(signEnv(data, signEnvParams));
		return new SignedAndEnvelopedData((ASN1Sequence) Parser.writeBytes2DERObj(der));
	}

	private DERSequence signEnv(byte[] data, P7Param[] params) throws PKIException {
		// The signatures cover the plaintext data, not the ciphertext.
		ASN1EncodableVector signerInfos = new ASN1EncodableVector();
		for (int i = 0; i < params.length; i++) {
			signerInfos.add(signerInfo(data, params[i]));
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		// The order here is version 1, recipientInfos, digestAlgorithms, encryptedContentInfo,
		// certificates and CRLs, then signerInfos. Because of this order, load reads
		// encryptedContentInfo at index 3.
		v.add(new ASN1Integer(1));
		// Recipients, the symmetric key and the content mechanism come only from the first
		// parameter. The other parameters contribute only signatures, certificates and CRLs.
		v.add(new DERSet(recipientInfos(params[0])));
		v.add(digestAlgs(params));
		v.add(encryptedContentInfo(data, params[0]));
		addCertsAndCrls(v, params);
		v.add(new DERSet(signerInfos));
		return new DERSequence(v);
	}

	/**
	 * 解析PKCS#7数据（PEM、Base64或DER）
	 * 
	 * @param p7
	 *            PKCS#7数据
	 * @throws PKIException
	 */
	public void load(byte[] p7) throws PKIException {
		try {
			// The PEM step runs first. Base64 decoding follows only when the result tests as
			// Base64, so DER input passes through unchanged.
			byte[] data = Parser.decodePem(p7);
			if (Parser.isBase64Encode(data)) {
				data = Base64.decode(data);
			}
			org.bouncycastle.asn1.ASN1Sequence ci = org.bouncycastle.asn1.ASN1Sequence.getInstance(data);
			// The type number is the last OID arc. For example, 1.2.156.10197.6.1.4.2.3 gives
			// p7Type 3 and turns isSMP7 on.
			String type = ASN1ObjectIdentifier.getInstance(ci.getObjectAt(0)).getId();
			if (type.startsWith(OID_GM_PKCS7 + ".")) {
				isSMP7 = true;
			}
			p7Type = Integer.parseInt(type.substring(type.lastIndexOf('.') + 1));
			// Rejects types below 2 or above 4, and OIDs under neither prefix. A non-numeric last
			// arc fails parseInt and becomes the generic parsing error below.
			if (p7Type < 2 || p7Type > 4 || !(type.startsWith(OID_PKCS7 + ".") || isSMP7)) {
				throw new PKIException("8180", "Unsupported PKCS7 content type " + type);
			}
			content = org.bouncycastle.asn1.ASN1Sequence
					.getInstance(ASN1TaggedObject.getInstance(ci.getObjectAt(1)).getExplicitBaseObject());
			p7Cnt = new P7Param();
			// Must run after content and p7Type are assigned, because certs reads both; envelopes
			// get null here.
			p7Cnt.SetCerts(certs());
			if (p7Type == 2) {
				org.bouncycastle.asn1.ASN1Sequence inner = org.bouncycastle.asn1.ASN1Sequence
						.getInstance(content.getObjectAt(2));
				// The inner contentInfo is (type, [0] content). A size of 1 means a detached
				// signature, so the source stays null until verifyP7Env supplies it.
				if (inner.size() > 1) {
					p7Cnt.SetSource(ASN1OctetString
							.getInstance(ASN1TaggedObject.getInstance(inner.getObjectAt(1)).getExplicitBaseObject())
							.getOctets());
				}
			} else {
				org.bouncycastle.asn1.ASN1Sequence eci = org.bouncycastle.asn1.ASN1Sequence
						.getInstance(content.getObjectAt(p7Type == 3 ? 2 : 3));
				// Any IV in the algorithm parameters travels on the returned mechanism and is used
				// later for decryption.
				p7Cnt.SetEncMech(symmMech(AlgorithmIdentifier.getInstance(eci.getObjectAt(1))));
				if (eci.size() > 2) {
					// The ciphertext is an implicit [0] OCTET STRING, hence the false flag. When
					// it is absent, no encrypted data is stored.
					ASN1TaggedObject t = ASN1TaggedObject.getInstance(eci.getObjectAt(2));
					p7Cnt.SetEncedData(ASN1OctetString.getInstance(t, false).getOctets());
				}
			}
		} catch (PKIException e) {
			// PKIException is rethrown unchanged so its own code and message survive; any other
			// failure becomes code 8180.
			throw e;
		} catch (Exception e) {
			throw new PKIException("8180", "PKCS7 parsing failed", e);
		}
	}

	/**
	 * 获取load和解信封得到的内容
	 * 
	 * @return P7参数：原文、证书、对称机制、密文
	 * @throws PKIException
	 *             未load时
	 */
	public P7Param GetP7Cnt() throws PKIException {
		if (p7Cnt == null) {
			throw new PKIException("8180", "PKCS7 is not loaded");
		}
		return p7Cnt;
	}

	/**
	 * 验证并打开已load的PKCS#7：签名数据验证签名后返回原文；信封用接收者私钥解密；带签名的信封解密后再验证签名
	 * 
	 * @param recCerts
	 *            接收者私钥和证书
	 * @param obj
	 *            对称机制的参数（信封中未带参数时使用），或分离签名时的原文
	 * @return 原文
	 * @throws PKIException
	 *             解密失败或签名验证不通过
	 */
	public byte[] verifyP7Env(p7recCertKey[] recCerts, Object obj) throws PKIException {
		GetP7Cnt();
		byte[] plain;
		try {
			if (p7Type == 2) {
				plain = p7Cnt.GetSource();
				// For a detached signature, obj is the original data. It is stored so that
				// GetP7Cnt returns it afterwards.
				if (plain == null && obj instanceof byte[]) {
					plain = (byte[]) obj;
					p7Cnt.SetSource(plain);
				}
				if (plain == null) {
					throw new PKIException("8181", "PKCS7 verify failed: no content");
				}
				verifySigners(org.bouncycastle.asn1.ASN1Set.getInstance(content.getObjectAt(content.size() - 1)),
						plain);
				return plain;
			}
			Mechanism encMech = p7Cnt.GetEncMech();
			// obj is used as the symmetric parameter only when the algorithm identifier had none.
			// This changes the mechanism object held inside p7Cnt.
			if (encMech.getParam() == null && obj != null) {
				encMech.setParam(obj);
			}
			// The symmetric key must be recovered before the content can be decrypted, and type 4
			// signatures are checked against the decrypted plaintext.
			JKey symKey = openRecipient(recCerts);
			plain = session.decrypt(encMech, symKey, p7Cnt.GetEncedData());
			if (p7Type == 4) {
				verifySigners(org.bouncycastle.asn1.ASN1Set.getInstance(content.getObjectAt(content.size() - 1)),
						plain);
			}
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8181", "PKCS7 verify failed", e);
		}
		// Reached only for envelopes. Stores the decrypted plaintext so GetP7Cnt exposes it.
		p7Cnt.SetSource(plain);
		return plain;
	}

	/**
	 * 用与接收者信息匹配的私钥解出对称密钥
	 */
	protected JKey openRecipient(p7recCertKey[] recCerts) throws Exception {
		// recipientInfos is element 1 in both envelope types.
		org.bouncycastle.asn1.ASN1Set infos = org.bouncycastle.asn1.ASN1Set.getInstance(content.getObjectAt(1));
		// Tries the keys in the caller's order, and for each key every recipientInfo. The first
		// match returns, so no later pair is attempted.
		for (int i = 0; i < recCerts.length; i++) {
			for (int j = 0; j < infos.size(); j++) {
				org.bouncycastle.asn1.ASN1Sequence ri = org.bouncycastle.asn1.ASN1Sequence
						.getInstance(infos.getObjectAt(j));
				// Compares the encoded IssuerAndSerialNumber of the caller's certificate with the
				// recipientInfo's. With ignoreMatchCert set, the first recipientInfo is decrypted
				// with the first key.
				if (!ignoreMatchCert && !issuerAndSerial(recCerts[i].getCert()).equals(ri.getObjectAt(1))) {
					continue;
				}
				String alg = AlgorithmIdentifier.getInstance(ri.getObjectAt(2)).getAlgorithm().getId();
				// The key-encryption OID picks the mechanism: anything under the SM2 arc uses
				// SM2_RAW, and everything else uses RSA with PKCS#1 padding.
				Mechanism asym = new Mechanism(
						alg.startsWith("1.2.156.10197.1.301") ? "SM2_RAW" : "RSA/ECB/PKCS1PADDING");
				byte[] key = session.decrypt(asym, recCerts[i].getKey(),
						ASN1OctetString.getInstance(ri.getObjectAt(3)).getOctets());
				// The key type comes from the content mechanism. For example, SM4_CBC gives SM4
				// and AES/CBC/PKCS7Padding gives AES.
				return new JKey(symmKeyType(p7Cnt.GetEncMech()), key);
			}
		}
		throw new PKIException("8181", "PKCS7 verify failed: no recipient matches the certificate");
	}

	/**
	 * 验证所有签名者的签名
	 */
	protected void verifySigners(org.bouncycastle.asn1.ASN1Set signerInfos, byte[] data) throws Exception {
		// Signer certificates come only from the message itself, as parsed by load.
		X509Cert[] certs = p7Cnt.GetSignCerts();
		for (int i = 0; i < signerInfos.size(); i++) {
			org.bouncycastle.asn1.ASN1Sequence si = org.bouncycastle.asn1.ASN1Sequence
					.getInstance(signerInfos.getObjectAt(i));
			X509Cert signer = null;
			// There is no break, so when several certificates match, the last one is used. A null
			// array leaves signer null.
			for (int j = 0; certs != null && j < certs.length; j++) {
				if (issuerAndSerial(certs[j]).equals(si.getObjectAt(1))) {
					signer = certs[j];
				}
			}
			if (signer == null) {
				throw new PKIException("8181", "PKCS7 verify failed: signer certificate not found");
			}
			String digName = digestName(AlgorithmIdentifier.getInstance(si.getObjectAt(2)).getAlgorithm().getId());
			int idx = 3;
			byte[] signed = data;
			// A SignerInfo is (version, issuerAndSerial, digestAlg, optional [0] attrs, encAlg,
			// signature). When attributes are present, the last two fields shift by one; for
			// example, encAlg moves from index 3 to index 4.
			if (si.getObjectAt(3) instanceof ASN1TaggedObject) {
				org.bouncycastle.asn1.ASN1Set attrs = org.bouncycastle.asn1.ASN1Set
						.getInstance((ASN1TaggedObject) si.getObjectAt(3), false);
				// The digest of the data must equal the messageDigest attribute. A missing
				// attribute yields null, which fails the comparison.
				byte[] dig = session.digest(new Mechanism(digName), data);
				if (!Arrays.equals(dig, attrValue(attrs, OID_MESSAGE_DIGEST))) {
					throw new PKIException("8181", "PKCS7 verify failed: message digest does not match");
				}
				// The signature covers the attributes re-encoded as a DER SET, not the implicit
				// [0] form stored in the message, which matches how signerInfo produced it.
				signed = new DERSet(toVector(attrs)).getEncoded(ASN1Encoding.DER);
				idx = 4;
			}
			String encAlg = AlgorithmIdentifier.getInstance(si.getObjectAt(idx)).getAlgorithm().getId();
			byte[] sig = ASN1OctetString.getInstance(si.getObjectAt(idx + 1)).getOctets();
			// The mechanism is rebuilt from the digest name and the signature OID; for example,
			// SHA256 with an RSA OID gives SHA256withRSAEncryption.
			if (!session.verifySign(signMech(digName, encAlg), signer.getPublicKey(), signed, sig)) {
				throw new PKIException("8181", "PKCS7 verify failed: signature does not match");
			}
		}
	}

	/**
	 * Returns the first value of the first attribute with the given OID, or null when there is
	 * none.
	 */
	private static byte[] attrValue(org.bouncycastle.asn1.ASN1Set attrs, String oid) {
		for (int i = 0; i < attrs.size(); i++) {
			org.bouncycastle.asn1.ASN1Sequence a = org.bouncycastle.asn1.ASN1Sequence.getInstance(attrs.getObjectAt(i));
			if (oid.equals(ASN1ObjectIdentifier.getInstance(a.getObjectAt(0)).getId())) {
				return ASN1OctetString
						.getInstance(org.bouncycastle.asn1.ASN1Set.getInstance(a.getObjectAt(1)).getObjectAt(0))
						.getOctets();
			}
		}
		return null;
	}

	private static ASN1EncodableVector toVector(org.bouncycastle.asn1.ASN1Set set) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		Enumeration e = set.getObjects();
		while (e.hasMoreElements()) {
			v.add((ASN1Encodable) e.nextElement());
		}
		return v;
	}

	/**
	 * 签名者证书：SignedData和SignedAndEnvelopedData中[0]标记的证书集合
	 */
	private X509Cert[] certs() throws PKIException {
		// Returns the first [0]-tagged element. For type 3 it always returns null.
		for (int i = 0; i < content.size(); i++) {
			ASN1Encodable o = content.getObjectAt(i);
			if (o instanceof ASN1TaggedObject && ((ASN1TaggedObject) o).getTagNo() == 0 && p7Type != 3) {
				// Certificates are an implicit [0] SET. Each element is re-encoded to DER bytes
				// for X509Cert.
				org.bouncycastle.asn1.ASN1Set set = org.bouncycastle.asn1.ASN1Set.getInstance((ASN1TaggedObject) o,
						false);
				X509Cert[] certs = new X509Cert[set.size()];
				for (int j = 0; j < certs.length; j++) {
					certs[j] = new X509Cert(encode(set.getObjectAt(j)));
				}
				return certs;
			}
		}
		// Null when the message carries no certificates; verifySigners then fails with "signer
		// certificate not found".
		return null;
	}

	private static DERSet digestAlgs(P7Param[] params) throws PKIException {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Duplicates are dropped by AlgorithmIdentifier equality, so two SHA256 signers produce a
		// single entry.
		java.util.Set<AlgorithmIdentifier> seen = new java.util.HashSet<AlgorithmIdentifier>();
		for (int i = 0; i < params.length; i++) {
			AlgorithmIdentifier alg = digestAlgId(params[i].GetSignMech());
			if (seen.add(alg)) {
				v.add(alg);
			}
		}
		return new DERSet(v);
	}

	private ASN1Encodable signerInfo(byte[] data, P7Param param) throws PKIException {
		Mechanism signMech = param.GetSignMech();
		// Only the first certificate identifies the signer, but addCertsAndCrls still adds every
		// certificate.
		X509Cert cert = param.GetSignCerts()[0];
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(1));
		v.add(issuerAndSerial(cert));
		v.add(digestAlgId(signMech));
		byte[] signed = data;
		DERObject[] authData = param.GetAuthData();
		// The content-type and message-digest attributes always come first, followed by the
		// caller's attributes. Once attributes are present, the signature covers their DER SET
		// encoding instead of the data.
		if (authData != null) {
			ASN1EncodableVector attrs = new ASN1EncodableVector();
			attrs.add(attribute(OID_CONTENT_TYPE, contentType(1)));
			attrs.add(attribute(OID_MESSAGE_DIGEST,
					new DEROctetString(session.digest(Mechanism.signMech2DigMech(signMech), data))));
			for (int i = 0; i < authData.length; i++) {
				attrs.add(toBC(authData[i]));
			}
			DERSet set = new DERSet(attrs);
			signed = encode(set);
			// Stored as implicit [0], which replaces the SET tag. This is why verification
			// re-encodes it as a SET.
			v.add(new DERTaggedObject(false, 0, set));
		}
		v.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier(encAlgOid(signMech)), DERNull.INSTANCE));
		v.add(new DEROctetString(session.sign(signMech, param.GetPrvKey(), signed)));
		DERObject[] unauthData = param.GetunAuthData();
		// Unauthenticated attributes follow the signature as implicit [1] and are not covered by
		// it.
		if (unauthData != null) {
			ASN1EncodableVector attrs = new ASN1EncodableVector();
			for (int i = 0; i < unauthData.length; i++) {
				attrs.add(toBC(unauthData[i]));
			}
			v.add(new DERTaggedObject(false, 1, new DERSet(attrs)));
		}
		return new DERSequence(v);
	}

	/**
	 * Builds SEQUENCE { OID, SET { value } }, a single-valued attribute.
	 */
	private static ASN1Encodable attribute(String oid, ASN1Encodable value) {
		return new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier(oid), new DERSet(value) });
	}

	private ASN1EncodableVector recipientInfos(P7Param param) throws PKIException {
		JKey symKey = param.GetEncKey();
		Mechanism[] envMech = param.GetEnvMech();
		p7CertInfo[] infos = param.getEncCertInfos();
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Null entries, and entries without a certificate, are skipped silently.
		for (int i = 0; infos != null && i < infos.length; i++) {
			X509Cert cert = infos[i] == null ? null : infos[i].getCert();
			if (cert == null) {
				continue;
			}
			// Mechanisms pair with certificates by index, and the last mechanism is reused when
			// fewer are given. For example, three certificates with one mechanism all use
			// envMech[0].
			Mechanism asym = envMech[Math.min(i, envMech.length - 1)];
			// Names beginning with SM2 write the SM2 encryption OID; all other names write the RSA
			// OID.
			boolean sm2 = asym.getMechanismType().toUpperCase().startsWith("SM2");
			ASN1EncodableVector ri = new ASN1EncodableVector();
			ri.add(new ASN1Integer(0));
			ri.add(issuerAndSerial(cert));
			ri.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier(sm2 ? OID_SM2_ENC : OID_RSA), DERNull.INSTANCE));
			// Every recipient receives the same symmetric key bytes, encrypted under that
			// recipient's certificate public key.
			ri.add(new DEROctetString(session.encrypt(asym, cert.getPublicKey(), symKey.getKey())));
			v.add(new DERSequence(ri));
		}
		// Throws when every entry was skipped, so a generated envelope always has at least one
		// recipient.
		if (v.size() == 0) {
			throw new PKIException("8182", "PKCS7 envelope has no recipient certificate");
		}
		return v;
	}

	private ASN1Encodable encryptedContentInfo(byte[] data, P7Param param) throws PKIException {
		Mechanism encMech = param.GetEncMech();
		String type = encMech.getMechanismType();
		// A CBC mechanism without a parameter gets a random IV: 8 bytes for DESede names and 16
		// bytes for all others.
		if (type.indexOf("CBC") >= 0 && encMech.getParam() == null) {
			byte[] iv = new byte[type.startsWith("DESede") ? 8 : 16];
			new SecureRandom().nextBytes(iv);
			CBCParam cbc = new CBCParam();
			cbc.setIv(iv);
			// The IV is set on the caller's mechanism, so symmAlgId writes the same IV and the
			// mechanism keeps it afterwards.
			encMech.setParam(cbc);
		}
		byte[] enc = session.encrypt(encMech, param.GetEncKey(), data);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(contentType(1));
		v.add(symmAlgId(encMech, param.GetEncKey()));
		// The ciphertext is written as an implicit [0] OCTET STRING, the form load reads back.
		v.add(new DERTaggedObject(false, 0, new DEROctetString(enc)));
		return new DERSequence(v);
	}

	private void addCertsAndCrls(ASN1EncodableVector v, P7Param[] params) throws PKIException {
		ASN1EncodableVector certs = new ASN1EncodableVector();
		ASN1EncodableVector crls = new ASN1EncodableVector();
		for (int i = 0; i < params.length; i++) {
			X509Cert[] sc = params[i].GetSignCerts();
			for (int j = 0; sc != null && j < sc.length; j++) {
				// Certificates and CRLs from every parameter are added with no deduplication, so a
				// certificate shared by two signers is added twice.
				certs.add(Certificate.getInstance(sc[j].getEncoded()));
			}
			X509CRL[] cl = params[i].GetCrls();
			for (int j = 0; cl != null && j < cl.length; j++) {
				crls.add(toPrimitive(cl[j].getEncoded()));
			}
		}
		// Empty collections are left out entirely rather than written as empty sets.
		if (certs.size() > 0) {
			v.add(new DERTaggedObject(false, 0, new DERSet(certs)));
		}
		if (crls.size() > 0) {
			v.add(new DERTaggedObject(false, 1, new DERSet(crls)));
		}
	}

	/**
	 * 签名者或接收者的IssuerAndSerialNumber
	 */
	protected static ASN1Encodable issuerAndSerial(X509Cert cert) throws PKIException {
		// Built from the parsed certificate fields, in the same way for generation and for
		// matching during verification.
		Certificate c = Certificate.getInstance(cert.getEncoded());
		return new DERSequence(new ASN1Encodable[] { c.getIssuer(), c.getSerialNumber() });
	}

	/**
	 * ContentInfo的内容类型：1 数据，2 签名，3 信封，4 带签名的信封
	 */
	protected ASN1ObjectIdentifier contentType(int type) {
		// For example, type 3 with isSMP7 set gives 1.2.156.10197.6.1.4.2.3.
		return new ASN1ObjectIdentifier((isSMP7 ? OID_GM_PKCS7 : OID_PKCS7) + "." + type);
	}

	private byte[] contentInfo(int type, ASN1Encodable inner) throws PKIException {
		// The inner structure goes in an explicit [0], which is what load unwraps.
		return encode(new DERSequence(new ASN1Encodable[] { contentType(type), new DERTaggedObject(true, 0, inner) }));
	}

	private static AlgorithmIdentifier digestAlgId(Mechanism signMech) throws PKIException {
		Mechanism dig = Mechanism.signMech2DigMech(signMech);
		// The digest name is upper-cased with hyphens removed, so sha-256 becomes SHA256. A null
		// digest mechanism matches nothing and throws.
		String name = dig == null ? null : dig.getMechanismType().toUpperCase().replace("-", "");
		for (int i = 0; i < DIGESTS.length; i++) {
			if (DIGESTS[i][0].equals(name)) {
				return new AlgorithmIdentifier(new ASN1ObjectIdentifier(DIGESTS[i][1]), DERNull.INSTANCE);
			}
		}
		throw new PKIException("8150", "Unsupported signature algorithm: " + signMech.getMechanismType());
	}

	private static String digestName(String oid) throws PKIException {
		for (int i = 0; i < DIGESTS.length; i++) {
			if (DIGESTS[i][1].equals(oid)) {
				return DIGESTS[i][0];
			}
		}
		throw new PKIException("8150", "Unsupported digest algorithm: " + oid);
	}

	/**
	 * 签名值的算法（digestEncryptionAlgorithm）
	 */
	private static String encAlgOid(Mechanism signMech) throws PKIException {
		String type = signMech.getMechanismType().toUpperCase();
		// The order of checks decides overlaps: a name containing SM2 never reaches the RSA or
		// ECDSA tests.
		if (type.indexOf("SM2") >= 0) {
			return OID_SM2_SIGN;
		}
		if (type.indexOf("RSA") >= 0) {
			return OID_RSA;
		}
		// ECDSA needs an OID for each digest. A digest missing from the ECDSA table, such as SM3,
		// falls through to the exception.
		if (type.indexOf("ECDSA") >= 0) {
			String dig = Mechanism.signMech2DigMech(signMech).getMechanismType().toUpperCase();
			for (int i = 0; i < ECDSA.length; i++) {
				if (ECDSA[i][0].equals(dig)) {
					return ECDSA[i][1];
				}
			}
		}
		throw new PKIException("8150", "Unsupported signature algorithm: " + signMech.getMechanismType());
	}

	private static Mechanism signMech(String digName, String encAlg) {
		// SM OIDs always map to SM3withSM2Encryption whatever digName is, and unrecognised
		// prefixes default to RSA.
		if (encAlg.startsWith("1.2.156.10197.1.")) {
			return new Mechanism("SM3withSM2Encryption");
		}
		if (encAlg.startsWith("1.2.840.10045.")) {
			return new Mechanism(digName + "withECDSA");
		}
		return new Mechanism(digName + "withRSAEncryption");
	}

	private static AlgorithmIdentifier symmAlgId(Mechanism encMech, JKey key) throws PKIException {
		String type = encMech.getMechanismType();
		// AES names repeat for each key length, so the key length picks which matching row is
		// used: 16 bytes skips 0, 24 skips 1, 32 skips 2. For example, a 24-byte key with
		// AES/CBC/PKCS7Padding lands on 2.16.840.1.101.3.4.1.22.
		int skip = type.startsWith("AES") ? (key.getKey().length - 16) / 8 : 0;
		for (int i = 0; i < SYMMS.length; i++) {
			// skip is decremented only on rows whose name matches.
			if (SYMMS[i][0].equals(type) && skip-- == 0) {
				Object p = encMech.getParam();
				if (p instanceof CBCParam) {
					return new AlgorithmIdentifier(new ASN1ObjectIdentifier(SYMMS[i][1]),
							new DEROctetString(((CBCParam) p).getIv()));
				}
				return new AlgorithmIdentifier(new ASN1ObjectIdentifier(SYMMS[i][1]));
			}
		}
		throw new PKIException("8182", "Unsupported symmetric mechanism: " + type);
	}

	private static Mechanism symmMech(AlgorithmIdentifier alg) throws PKIException {
		String oid = alg.getAlgorithm().getId();
		for (int i = 0; i < SYMMS.length; i++) {
			// The first OID match wins. Each OID appears only once, so reading is unambiguous even
			// where names repeat.
			if (SYMMS[i][1].equals(oid)) {
				Mechanism m = new Mechanism(SYMMS[i][0]);
				// Any OCTET STRING parameter is taken as the IV, whichever mode the OID names.
				if (alg.getParameters() instanceof ASN1OctetString) {
					CBCParam cbc = new CBCParam();
					cbc.setIv(((ASN1OctetString) alg.getParameters()).getOctets());
					m.setParam(cbc);
				}
				return m;
			}
		}
		throw new PKIException("8182", "Unsupported symmetric algorithm: " + oid);
	}

	private static String symmKeyType(Mechanism encMech) {
		for (int i = 0; i < SYMMS.length; i++) {
			if (SYMMS[i][0].equals(encMech.getMechanismType())) {
				return SYMMS[i][2];
			}
		}
		// An unknown mechanism falls back to its own name as the key type.
		return encMech.getMechanismType();
	}

	private static ASN1Encodable toBC(DERObject obj) throws PKIException {
		// Converts the project's DER objects to BouncyCastle ones by encoding and re-parsing them.
		return toPrimitive(Parser.writeDERObj2Bytes(obj));
	}

	private static ASN1Primitive toPrimitive(byte[] der) throws PKIException {
		try {
			return ASN1Primitive.fromByteArray(der);
		} catch (Exception e) {
			throw new PKIException("8137", "Constructing a DER object with a byte failed", e);
		}
	}

	private static byte[] encode(ASN1Encodable obj) throws PKIException {
		try {
			// Always DER, so set elements are sorted and encodings are repeatable for signing and
			// comparison.
			return obj.toASN1Primitive().getEncoded(ASN1Encoding.DER);
		} catch (Exception e) {
			throw new PKIException("8137", "DER encoding failed", e);
		}
	}
}
