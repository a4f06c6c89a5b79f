package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.x509.AttributeCertificate;
import cn.com.talvevo.ida.util.pki.asn1.x509.Attributes;
import cn.com.talvevo.ida.util.pki.asn1.x509.RoleSyntax;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

/**
 * 证书类，可以用此类来解析X509属性证书
 */
public class X509AttCert {
	private AttributeCertificate attcert = null;

	/**
	 * Holds the authority at index 0 and the role name at index 1 once getRoleAuthority_Name has
	 * run; either element stays null when nothing was found.
	 */
	private String[] roleAuthorityAndRoleName = null;

	private RoleSyntax role = null;

	private Attributes atts = null;

	/**
	 * Dotted OID of each attribute, filled in order on the first getAttributeTypeAt call.
	 */
	private String[] AttributeType = null;

	/**
	 * 构造函数
	 * 
	 * @param certFileName
	 *            证书文件名
	 * @throws FileNotFoundException
	 *             文件未找到异常
	 * @throws IOException
	 *             输入输出异常
	 * @throws PKIException
	 *             Security Library 异常
	 */
	public X509AttCert(String certFileName) throws FileNotFoundException,
			IOException, PKIException {
		File file = null;
		file = new File(certFileName);
		// The buffer is sized by available() and filled by a single read. The stream is closed in
		// finally even if reading fails.
		FileInputStream in = new FileInputStream(file);
		byte certContent[];
		try {
			certContent = new byte[in.available()];
			in.read(certContent);
		} finally {
			in.close();
		}
		attcert = new AttributeCertificate(certContent);
	}

	/**
	 * 构造函数
	 * 
	 * @param attcertBytes
	 *            证书编码
	 * @throws PKIException
	 *             Security Library 异常
	 */
	public X509AttCert(byte attcertBytes[]) throws PKIException {
		attcert = new AttributeCertificate(attcertBytes);
	}

	/**
	 * 验证数字证书
	 * 
	 * @param key
	 *            公钥
	 * @param session
	 *            计算摘要的会话
	 * @return 成功返回true，失败返回false
	 * @throws PKIException
	 *             Security Library 异常
	 */
	public boolean verify(JKey key, Session session) throws PKIException {
		return attcert.verify(key, session);
	}

	/**
	 * 获得持有者唯一标识
	 * 
	 * @return 持有者唯一标识
	 */
	public String getHolder() {
		return attcert.getAcinfo().getHolder().toString();
	}

	/**
	 * 获得颁发者唯一标识
	 * 
	 * @return 颁发者唯一标识
	 */
	public String getIssuer() {
		return attcert.getAcinfo().getIssuer().toString();
	}

	/**
	 * 获取证书生效时间
	 * 
	 * @return 证书生效时间
	 * @throws PKIException
	 *             Security Library 异常
	 */
	public Date getNotBefore() throws PKIException {
		try {
			return attcert.getAcinfo().getAttrCertValidityPeriod()
					.getNotBeforeTime().getDate();
		} catch (ParseException e) {
			// A ParseException from decoding the start date is wrapped as error 8554.
			throw new PKIException(
					"8554",
					"Attribute certificate valid date The parsing process has an exception", e);
		}
	}

	/**
	 * 获取数字证书失效时间
	 * 
	 * @return 证书失效时间
	 * @throws PKIException
	 *             Security Library 异常
	 */
	public Date getNotAfter() throws PKIException {
		try {
			return attcert.getAcinfo().getAttrCertValidityPeriod()
					.getNotAfterTime().getDate();
		} catch (ParseException e) {
			throw new PKIException(
					"8555", "Attribute certificate expiration date resolution process has an exception",
					e);
		}
	}

	/**
	 * 获取属性证书版本
	 * 
	 * @return 属性证书版本
	 */
	public int getVersion() {
		return attcert.getVersion();
	}

	/**
	 * 获取属性证书的序列号
	 * 
	 * @return 属性证书的序列号
	 */
	public BigInteger getSerialNumber() {
		return attcert.getSerialNumber();
	}

	/**
	 * 数字证书序列号，字符串格式
	 * 
	 * @return 证书序列号
	 */
	public String getStringSerialNumber() {
		// Gives upper-case hex with no leading zeros, e.g. serial 255 gives FF.
		return getSerialNumber().toString(16).toUpperCase();
	}

	/**
	 * 获取签名算法名称
	 * 
	 * @return 签名算法名称
	 */
	public String getSignatureAlgName() {
		Mechanism mechanism = PKIConstant
				.getMechanismByDERObjectIdentifier(attcert
						.getSignatureAlgorithm());
		// Falls back to the dotted OID when no Mechanism is known for the signature algorithm.
		if (mechanism == null)
			return getSignatureAlgOID();
		else
			return mechanism.getMechanismType();
	}

	/**
	 * 获取签名算法OID
	 * 
	 * @return 签名算法OID号
	 */
	public String getSignatureAlgOID() {
		return attcert.getSignatureAlgorithm().getObjectId().getId();
	}

	/**
	 * 获取属性证书签名信息
	 * 
	 * @return 属性证书签名信息
	 */
	public byte[] getSignature() {
		return attcert.getSignature();
	}

	public byte[] getIssuerUniqueId() {
		DERBitString derIssUniID = attcert.getAcinfo().getIssuerUniqueID();
		// Returns null when the certificate carries no issuer unique ID.
		if (derIssUniID != null)
			return derIssUniID.getBytes();
		else
			return null;
	}

	/**
	 * 获取数字证书的二进制编码
	 * 
	 * @return 证书二进制编码
	 * @throws PKIException
	 *             Security Library 异常
	 */
	public byte[] getEncoded() throws PKIException {
		try {
			return Parser.writeDERObj2Bytes(attcert);
		} catch (Exception e) {
			// Any failure while encoding, not only an IOException, is reported as error 8162.
			throw new PKIException("8162",
					"Failed to get certificate encoding", e);
		}
	}

	/**
	 * 获取角色权威
	 * 
	 * @return String
	 */
	public String getRoleAuthority() {
		// Triggers the one-time role scan. The result is null when no role value had a non-empty
		// authority.
		getRoleAuthority_Name();
		if (this.roleAuthorityAndRoleName == null)
			return null;
		return this.roleAuthorityAndRoleName[0];
	}

	/**
	 * 获取角色名称
	 * 
	 * @return String
	 */
	public String getRoleName() {
		// Uses the same cached scan as getRoleAuthority, so whichever of the two is called first
		// fills both values.
		getRoleAuthority_Name();
		if (this.roleAuthorityAndRoleName == null)
			return null;
		return this.roleAuthorityAndRoleName[1];
	}

	private void getRoleAuthority_Name() {
		final String OID_ROLE = "2.5.4.72";
		// Once scanned, the result is reused even if both elements are null, so the attributes are
		// walked at most once.
		if (this.roleAuthorityAndRoleName != null)
			return;
		final String roleAuthorityAndRoleName[] = new String[2];
		int size = 0;
		String sObjOID = null;
		Attributes attributes = getAttributes();
		Attribute attribute = null;
		for (int i = 0; i < attributes.getSize(); i++) {
			attribute = attributes.getAttributeAt(i);
			sObjOID = attribute.getAttrType().getId();
			// Every value of every role attribute is parsed in order. Each value overwrites the
			// role name, but overwrites the authority only when it lists at least one, so the last
			// matching value wins.
			if (sObjOID.equals(OID_ROLE)) {
				ASN1Set attrValues = attribute.getAttrValuesSet();
				DEREncodable object = null;
				DERSequence oSequence = null;
				RoleSyntax roleSyntax = null;
				size = attrValues.size();
				for (int j = 0; j < size; j++) {
					object = attrValues.getObjectAt(j);
					// Each attribute value is expected to be a DER sequence that holds a
					// RoleSyntax.
					oSequence = (DERSequence) object;
					roleSyntax = new RoleSyntax(oSequence);
					if (roleSyntax.getRoleAuthorityAsString() != null
							&& roleSyntax.getRoleAuthorityAsString().length > 0)
						roleAuthorityAndRoleName[0] = roleSyntax
								.getRoleAuthorityAsString()[0];
					roleAuthorityAndRoleName[1] = roleSyntax.getRoleNameAsString();
				}
			}
		}
		this.roleAuthorityAndRoleName = roleAuthorityAndRoleName;
	}

	/**
	 * 获得证书的属性,首次调用时从证书中读取
	 * 
	 * @return Attributes
	 */
	public Attributes getAttributes() {
		// Read from the certificate on the first call only and reused afterwards.
		if (this.atts == null)
			this.atts = attcert.getAcinfo().getAttributes();
		return atts;
	}

	/**
	 * 获得证书的属性的个数
	 * 
	 * @return int
	 */
	public int getAttributeCount() {
		Attributes ats = getAttributes();
		return ats.getSize();
	}

	/**
	 * 获得证书的属性
	 * 
	 * @param i
	 *            属性索引
	 * @return Attribute
	 */
	public Attribute getAttributeAt(int i) {
		Attributes ats = getAttributes();
		return ats.getAttributeAt(i);
	}

	/**
	 * @param i
	 *            属性索引
	 * @return String
	 */
	public String getAttributeTypeAt(int i) {
		if (this.AttributeType == null) {
			Attributes ats = getAttributes();
			this.AttributeType = new String[ats.getSize()];
			for (int j = 0; j < ats.getSize(); j++) {
				AttributeType[j] = ats.getAttributeAt(j).getAttrType().getId();
			}
		}
		// An index outside 0..count-1 throws ArrayIndexOutOfBoundsException.
		return this.AttributeType[i];
	}
}
