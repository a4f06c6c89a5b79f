/*
 * Builds the subject key identifier extension value, either from an identifier the caller gives or
 * from a public key, and also wraps an identifier read from an existing octet string. encode
 * prefers the raw identifier bytes and otherwise derives the identifier from the key's
 * SubjectPublicKeyInfo, while getSubKeyIdentifier reports only the parsed form.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectKeyIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

public class SubjectKeyIdentifierExt extends AbstractStandardExtension {

	private JKey subjectPublicKey = null;

	private byte[] keyIdentifier = null;

	private SubjectKeyIdentifier ski = null;

	/**
	 * Keeps the parsed identifier for getSubKeyIdentifier; the OID, critical flag, key and raw
	 * identifier are not set here.
	 */
	public SubjectKeyIdentifierExt(DEROctetString obj) {
		ski = new SubjectKeyIdentifier(obj.getOctets());
	}

	/**
	 * 由主体公钥构造主体密钥标识扩展
	 * 
	 * @param subjectPublicKey
	 *            JKey
	 */
	public SubjectKeyIdentifierExt(JKey subjectPublicKey) {
		this.subjectPublicKey = subjectPublicKey;
		this.OID = X509Extensions.SubjectKeyIdentifier.getId();
		this.critical = false;

	}

	/**
	 * 由密钥标识构造主体密钥标识扩展
	 * 
	 * @param subjectPublicKey
	 *            byte[]
	 */
	public SubjectKeyIdentifierExt(byte[] subjectPublicKey) {
		this.keyIdentifier = subjectPublicKey;
		this.OID = X509Extensions.SubjectKeyIdentifier.getId();
		this.critical = false;
	}

	/**
	 * 获取Subject Key Identifier信息
	 * 
	 * @return
	 */
	public byte[] getSubKeyIdentifier() {
		// Returns null for objects made from a key or from raw bytes, since only the octet-string
		// constructor sets ski.
		if (ski != null) {
			return ski.getKeyIdentifier();
		} else {
			return null;
		}
	}

	/**
	 * 获取OID
	 * 
	 * @return String
	 */
	public String getOID() {
		return this.OID;
	}

	/**
	 * 设置扩展项紧限值
	 * 
	 * @param ciritical
	 *            boolean
	 */
	public void setCritical(boolean ciritical) {
		this.critical = ciritical;
	}

	/**
	 * 获取扩展项紧限值
	 * 
	 * @return boolean
	 */
	public boolean getCritical() {
		return this.critical;
	}

	/**
	 * 获得公钥
	 * 
	 * @return JKey
	 */
	public JKey getSubjectPublicKey() {
		return this.subjectPublicKey;
	}

	/**
	 * 将扩展具体内容编码
	 * 
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] encode() throws PKIException {
		// A raw identifier, when set, takes precedence over the public key and is encoded as
		// given.
		if (keyIdentifier != null) {
			SubjectKeyIdentifier subKeyId = new SubjectKeyIdentifier(keyIdentifier);
			return new DEROctetString(subKeyId.getDERObject()).getOctets();
		}
		try {
			// 将公钥转换为SubjectPublicKeyInfo
			SubjectPublicKeyInfo tempSubjectPublicKeyInfo = Parser
					.key2SPKI(this.subjectPublicKey);
			// 由SubjectPublicKeyInfo生成密钥标识
			SubjectKeyIdentifier id = new SubjectKeyIdentifier(tempSubjectPublicKeyInfo);
			return new DEROctetString(id.getDERObject()).getOctets();

		} catch (PKIException ex) {
			throw ex;
		}
	}
}
