/*
 * Turns PEM, Base64 or DER certificate bytes, or the full contents of a stream, into a certificate
 * structure, and keeps the decoded DER bytes next to it. Both constructors go through initCert,
 * which builds the structure and only then stores the bytes. Every getter except getEncoded reads
 * from certStructure. Any read or parse failure comes out as PKIException code 8161.
 */
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Date;

/**
 * X509证书<br>
 * 解析X.509数字证书，获取主题、颁发者、序列号、有效期、公钥、签名算法和编码。
 */
public class X509Cert {

	/**
	 * 证书结构
	 */
	private X509CertificateStructure certStructure = null;

	/**
	 * 证书的DER编码
	 */
	private byte[] encoded = null;

	/**
	 * 构造函数
	 * 
	 * @param certData
	 *            证书编码，PEM、Base64或DER
	 * @throws PKIException
	 *             证书解析失败
	 */
	public X509Cert(byte[] certData) throws PKIException {
		initCert(certData);
	}

	/**
	 * 构造函数，读取整个流后关闭它
	 * 
	 * @param inStream
	 *            包含证书编码的流
	 * @throws PKIException
	 *             证书解析失败
	 */
	public X509Cert(InputStream inStream) throws PKIException {
		byte[] data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads 4096-byte chunks until read returns -1, so a stream of any length is collected
			// whole before parsing starts.
			while ((n = inStream.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// The stream is closed here on success and again in the catch after an IOException, so
			// it does not stay open on either path.
			inStream.close();
			data = out.toByteArray();
		} catch (IOException e) {
			try {
				inStream.close();
			} catch (IOException ignored) {
			}
			throw new PKIException("8161", "Certificate parsing failed", e);
		}
		initCert(data);
	}

	/**
	 * 解码证书：先去掉PEM头尾，再解Base64，最后按DER解析
	 */
	private void initCert(byte[] certData) throws PKIException {
		try {
			// The order matters: PEM armour is removed first, and Base64 is decoded only when
			// Parser.isBase64Encode accepts the remaining bytes, so raw DER reaches the parser
			// unchanged.
			byte[] data = Parser.decodePem(certData);
			if (Parser.isBase64Encode(data)) {
				data = Base64.decode(data);
			}
			ASN1InputStream derin = new ASN1InputStream(new ByteArrayInputStream(data));
			// Only the first ASN.1 object is read. If that object is not a sequence, the cast
			// throws, and the Throwable handler below rewraps the error as 8161.
			ASN1Sequence seq = (ASN1Sequence) derin.readObject();
			derin.close();
			certStructure = new X509CertificateStructure(seq);
			// Holds the decoded DER, not the caller's PEM or Base64 input, so getEncoded always
			// returns binary DER.
			encoded = data;
		} catch (Throwable e) {
			throw new PKIException("8161", "Certificate parsing failed", e);
		}
	}

	/**
	 * 获取证书结构
	 * 
	 * @return 证书结构
	 */
	public X509CertificateStructure getCertStructure() {
		return certStructure;
	}

	/**
	 * 获取证书编码
	 * 
	 * @return DER编码
	 * @throws PKIException
	 *             编码失败
	 */
	public byte[] getEncoded() throws PKIException {
		if (encoded == null) {
			throw new PKIException("8162", "Failed to get certificate encoding");
		}
		// A copy is returned, so a caller that changes the array cannot alter the stored encoding.
		return encoded.clone();
	}

	/**
	 * 获取证书版本号，v3证书返回3
	 * 
	 * @return 版本号
	 */
	public int getVersion() {
		return certStructure.getVersion();
	}

	/**
	 * 获取证书序列号
	 * 
	 * @return 序列号
	 */
	public BigInteger getSerialNumber() {
		return certStructure.getSerialNumber().getValue();
	}

	/**
	 * 获取十六进制（大写）形式的证书序列号，与X509CRL.isRevoke(String)的读法一致
	 * 
	 * @return 序列号
	 */
	public String getStringSerialNumber() {
		// Example: serial 255 gives "ff", which becomes "FF", and serial 4096 gives "1000". No
		// leading zeros are added, and a negative serial keeps its minus sign.
		return getSerialNumber().toString(16).toUpperCase();
	}

	/**
	 * 获取颁发者DN
	 * 
	 * @return 颁发者
	 */
	public String getIssuer() {
		return certStructure.getIssuer().toString().trim();
	}

	/**
	 * 获取颁发者X509Name
	 * 
	 * @return 颁发者
	 */
	public X509Name getX509NameIssuer() {
		return certStructure.getIssuer();
	}

	/**
	 * 获取主题DN
	 * 
	 * @return 主题
	 */
	public String getSubject() {
		return certStructure.getSubject().toString().trim();
	}

	/**
	 * 获取证书生效时间
	 * 
	 * @return 生效时间
	 */
	public Date getNotBefore() {
		return certStructure.getStartDate().getDate();
	}

	/**
	 * 获取证书失效时间
	 * 
	 * @return 失效时间
	 */
	public Date getNotAfter() {
		return certStructure.getEndDate().getDate();
	}

	/**
	 * 获取证书公钥
	 * 
	 * @return 公钥
	 * @throws PKIException
	 *             公钥转换失败
	 */
	public JKey getPublicKey() throws PKIException {
		return Parser.SPKI2Key(certStructure.getSubjectPublicKeyInfo());
	}

	/**
	 * 获取签名算法名称，未知算法返回OID
	 * 
	 * @return 签名算法名称
	 */
	public String getSignatureAlgName() {
		// Looks up the signature algorithm in PKIConstant's mapping. When no Mechanism is found,
		// the dotted OID string is returned instead of a name.
		Mechanism m = PKIConstant.getMechanismByDERObjectIdentifier(certStructure.getSignatureAlgorithm());
		if (m == null) {
			return getSignatureAlgOID();
		}
		return m.getMechanismType();
	}

	/**
	 * 获取签名算法OID
	 * 
	 * @return OID字串
	 */
	private String getSignatureAlgOID() {
		return certStructure.getSignatureAlgorithm().getObjectId().getId();
	}
}
