package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.tsp.TSTInfo;

/**
 * Mutable holder of keys, mechanisms, certificates, attributes and data for P7 operations. All
 * setters store the given references, not copies, so callers sharing arrays see each other's
 * changes.
 */
public class P7Param {
	private JKey prvKey = null;// 用于签名的私钥
	private JKey sysKey = null;// 用于解密的私钥

	private Mechanism encMech = null;// 加密机制
	private Mechanism signMech = null;// 签名机制
	private Mechanism[] envMech = null;// 信封机制

	private X509Cert[] signCerts = null;// 签名证书
	private X509Cert[] encCerts = null;// 加密证书
	private X509CRL[] crls = null; // 证书撤销列表
	private DERObject[] authData = null;
	private DERObject[] unauthData = null;
	private byte[] data = null; // 原文
	private byte[] encedData = null; // 密文
	/**
	 * The fields from signInfos down to tstInfo are filled only through their own setters; the
	 * bulk Set*Param methods never touch them.
	 */
	private p7signInfo[] signInfos = null;// p7签名信息
	private p7digInfo digInfo = null;// p7扩展信息
	private p7recInfo[] recInfos = null;// 密钥接收者信息
	private TSTInfo tstInfo;
	private p7CertInfo[] signCertInfos = null;// 签名证书
	private p7CertInfo[] encCertInfos = null;// 加密证书

	/**
	 * 与类同名的空方法，不执行任何操作
	 */
	public void P7Param() {

	}

	/**
	 * 设置签名参数
	 * 
	 * @param prvKey
	 *            签名私钥
	 * @param signMech
	 *            签名机制
	 * @param signCerts
	 *            验签证书
	 * @param crls
	 *            验签证书链CRL
	 * @param authData
	 *            认证属性
	 * @param unauthData
	 *            未认证属性
	 */
	public void SetSignParam(JKey prvKey, Mechanism signMech, X509Cert[] signCerts, X509CRL[] crls,
			DERObject[] authData, DERObject[] unauthData) {
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.signCerts = signCerts;
		this.crls = crls;
		this.authData = authData;
		this.unauthData = unauthData;
		// signCerts must not be null; each certificate gets its own p7CertInfo in the same order.
		signCertInfos = new p7CertInfo[signCerts.length];
		for (int i = 0; i < signCerts.length; i++) {
			signCertInfos[i] = new p7CertInfo(signCerts[i]);
		}
	}

	/**
	 * 设置签名参数
	 * @param prvKey
	 *            签名私钥
	 * @param signMech
	 *            签名机制
	 * @param signCertInfos
	 *            验签证书信息
	 * @param crls
	 *            验签证书链CRL
	 * @param authData
	 *            认证属性
	 * @param unauthData
	 *            未认证属性
	 */
	public void SetSignParam(JKey prvKey, Mechanism signMech, p7CertInfo[] signCertInfos, X509CRL[] crls,
			DERObject[] authData, DERObject[] unauthData) {
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.signCertInfos = signCertInfos;
		this.crls = crls;
		this.authData = authData;
		this.unauthData = unauthData;
		// A null array leaves signCerts as it was. Each entry must be non-null, since getCert is
		// called on it.
		if (signCertInfos != null) {
			int sNum = 0;
			for (int i = 0; i < signCertInfos.length; i++) {
				if (signCertInfos[i].getCert() != null) {
					sNum++;
				}
			}
			// Entries without a certificate are skipped. For example, infos {A, no cert, B} give
			// signCerts {A, B}.
			this.signCerts = new X509Cert[sNum];
			int index = 0;
			for (int i = 0; i < signCertInfos.length; i++) {
				if (signCertInfos[i].getCert() != null) {
					this.signCerts[index++] = signCertInfos[i].getCert();
				}
			}
		}
	}

	/**
	 * 设置加密参数
	 * 
	 * @param sysKey
	 *            解密私钥
	 * @param encMech
	 *            加密机制
	 * @param encCerts
	 *            加密证书
	 * @param envMech
	 *            信封机制
	 */
	public void SetEnvParam(JKey sysKey, Mechanism encMech, X509Cert[] encCerts, Mechanism[] envMech) {
		this.sysKey = sysKey;
		this.encMech = encMech;
		this.encCerts = encCerts;
		this.envMech = envMech;
		// encCerts must not be null, because its length sizes encCertInfos.
		encCertInfos = new p7CertInfo[encCerts.length];
		for (int i = 0; i < encCerts.length; i++) {
			encCertInfos[i] = new p7CertInfo(encCerts[i]);
		}
	}

	/**
	 * 设置加密参数
	 * 
	 * @param sysKey
	 *            解密私钥
	 * @param encMech
	 *            加密机制
	 * @param encCertInfos
	 *            加密证书信息
	 * @param envMech
	 *            信封机制
	 */
	public void SetEnvParam(JKey sysKey, Mechanism encMech, p7CertInfo[] encCertInfos, Mechanism[] envMech) {
		this.sysKey = sysKey;
		this.encMech = encMech;
		this.encCertInfos = encCertInfos;
		this.envMech = envMech;
		if (encCertInfos != null) {
			int num = 0;
			for (int i = 0; i < encCertInfos.length; i++) {
				if (encCertInfos[i].getCert() != null) {
					num++;
				}
			}
			// When no entry has a certificate, encCerts keeps its previous value instead of
			// becoming an empty array. The signing variant does the opposite and stores an empty
			// array.
			if (num == 0) {
				return;
			}
			this.encCerts = new X509Cert[num];
			int index = 0;
			for (int i = 0; i < encCertInfos.length; i++) {
				if (encCertInfos[i].getCert() != null) {
					this.encCerts[index++] = encCertInfos[i].getCert();
				}
			}
		}
	}

	/**
	 * 设置签名和加密参数
	 * 
	 * @param prvKey
	 *            签名私钥
	 * @param signMech
	 *            签名机制
	 * @param encCerts
	 *            加密证书
	 * @param crls
	 *            证书撤销列表
	 * @param authData
	 *            认证属性
	 * @param unauthData
	 *            未认证属性
	 * @param sysKey
	 *            解密私钥
	 * @param encMech
	 *            加密机制
	 * @param mechanism
	 *            信封机制
	 */
	public void SetSignEnvParam(JKey prvKey, Mechanism signMech, X509Cert[] encCerts, X509CRL[] crls,
			DERObject[] authData, DERObject[] unauthData, JKey sysKey, Mechanism encMech, Mechanism mechanism) {
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.encCerts = encCerts;
		// The same array serves as both signing and encryption certificates, so a later change to
		// one is seen through the other.
		this.signCerts = encCerts;
		this.crls = crls;
		this.authData = authData;
		this.unauthData = unauthData;
		this.sysKey = sysKey;
		this.encMech = encMech;
		// The single envelope mechanism is wrapped so GetEnvMech always returns an array of length
		// 1 here.
		this.envMech = new Mechanism[] { mechanism };
		signCertInfos = new p7CertInfo[encCerts.length];
		encCertInfos = new p7CertInfo[encCerts.length];
		// Two separate p7CertInfo objects are built per certificate, so sign and enc infos are
		// distinct even though the certificates are shared.
		for (int i = 0; i < encCerts.length; i++) {
			signCertInfos[i] = new p7CertInfo(encCerts[i]);
			encCertInfos[i] = new p7CertInfo(encCerts[i]);
		}

	}

	/**
	 * 设置签名和加密参数
	 * 
	 * @param prvKey
	 *            签名私钥
	 * @param signMech
	 *            签名机制
	 * @param encCertInfos
	 *            加密证书信息
	 * @param crls
	 *            证书撤销列表
	 * @param authData
	 *            认证属性
	 * @param unauthData
	 *            未认证属性
	 * @param sysKey
	 *            解密私钥
	 * @param encMech
	 *            加密机制
	 * @param mechanism
	 *            信封机制
	 */
	public void SetSignEnvParam(JKey prvKey, Mechanism signMech, p7CertInfo[] encCertInfos, X509CRL[] crls,
			DERObject[] authData, DERObject[] unauthData, JKey sysKey, Mechanism encMech, Mechanism mechanism) {
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.encCertInfos = encCertInfos;
		// Sign and enc infos are the same array object here. signCerts is rebuilt below and
		// encCerts is set to that same array.
		this.signCertInfos = encCertInfos;
		this.crls = crls;
		this.authData = authData;
		this.unauthData = unauthData;
		this.sysKey = sysKey;
		this.encMech = encMech;
		this.envMech = new Mechanism[] { mechanism };
		if (encCertInfos != null) {
			int sNum = 0;
			// signCertInfos here is the field just set, which is the same array as encCertInfos.
			for (int i = 0; i < signCertInfos.length; i++) {
				if (signCertInfos[i].getCert() != null) {
					sNum++;
				}
			}
			this.signCerts = new X509Cert[sNum];
			int index = 0;
			for (int i = 0; i < signCertInfos.length; i++) {
				if (signCertInfos[i].getCert() != null) {
					this.signCerts[index++] = signCertInfos[i].getCert();
				}
			}
			this.encCerts = this.signCerts;
		}

	}

	/**
	 * 设置签名和加密参数,加密证书与签名证书不同
	 * 
	 * @param prvKey
	 *            签名私钥
	 * @param signMech
	 *            签名机制
	 * @param encCerts
	 *            加密证书
	 * @param crls
	 *            证书撤销列表
	 * @param authData
	 *            认证属性
	 * @param unauthData
	 *            未认证属性
	 * @param sysKey
	 *            解密私钥
	 * @param encMech
	 *            加密机制
	 * @param mechanism
	 *            信封机制
	 * @param signCerts
	 *            签名证书
	 */
	public void SetSignEnvParam(JKey prvKey, Mechanism signMech, X509Cert[] encCerts, X509CRL[] crls,
			DERObject[] authData, DERObject[] unauthData, JKey sysKey, Mechanism encMech, Mechanism mechanism,
			X509Cert[] signCerts) {
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.signCerts = signCerts;
		this.encCerts = encCerts;
		this.crls = crls;
		this.authData = authData;
		this.unauthData = unauthData;
		this.sysKey = sysKey;
		this.encMech = encMech;
		this.envMech = new Mechanism[] { mechanism };
		// Both signCerts and encCerts must be non-null, since each one sizes its own info array.
		signCertInfos = new p7CertInfo[signCerts.length];
		for (int i = 0; i < signCerts.length; i++) {
			signCertInfos[i] = new p7CertInfo(signCerts[i]);
		}
		encCertInfos = new p7CertInfo[encCerts.length];
		for (int i = 0; i < encCerts.length; i++) {
			encCertInfos[i] = new p7CertInfo(encCerts[i]);
		}
	}

	/**
	 * 设置签名和加密参数,加密证书与签名证书不同
	 * 
	 * @param prvKey
	 *            签名私钥
	 * @param signMech
	 *            签名机制
	 * @param encCertInfos
	 *            加密证书信息
	 * @param crls
	 *            证书撤销列表
	 * @param authData
	 *            认证属性
	 * @param unauthData
	 *            未认证属性
	 * @param sysKey
	 *            解密私钥
	 * @param encMech
	 *            加密机制
	 * @param mechanism
	 *            信封机制
	 * @param signCertInfos
	 *            签名证书信息
	 */
	public void SetSignEnvParam(JKey prvKey, Mechanism signMech, p7CertInfo[] encCertInfos, X509CRL[] crls,
			DERObject[] authData, DERObject[] unauthData, JKey sysKey, Mechanism encMech, Mechanism mechanism,
			p7CertInfo[] signCertInfos) {
		this.prvKey = prvKey;
		this.signMech = signMech;
		this.signCertInfos = signCertInfos;
		this.encCertInfos = encCertInfos;
		this.crls = crls;
		this.authData = authData;
		this.unauthData = unauthData;
		this.sysKey = sysKey;
		this.encMech = encMech;
		this.envMech = new Mechanism[] { mechanism };
		// Sign and enc certificates are derived separately. A null info array leaves its
		// certificate field unchanged, while an array with no certificates gives an empty one.
		if (signCertInfos != null) {
			int sNum = 0;
			for (int i = 0; i < signCertInfos.length; i++) {
				if (signCertInfos[i].getCert() != null) {
					sNum++;
				}
			}
			this.signCerts = new X509Cert[sNum];
			int index = 0;
			for (int i = 0; i < signCertInfos.length; i++) {
				if (signCertInfos[i].getCert() != null) {
					this.signCerts[index++] = signCertInfos[i].getCert();
				}
			}
		}
		if (encCertInfos != null) {
			int num = 0;
			for (int i = 0; i < encCertInfos.length; i++) {
				if (encCertInfos[i].getCert() != null) {
					num++;
				}
			}
			this.encCerts = new X509Cert[num];
			int index = 0;
			for (int i = 0; i < encCertInfos.length; i++) {
				if (encCertInfos[i].getCert() != null) {
					this.encCerts[index++] = encCertInfos[i].getCert();
				}
			}
		}
	}

	/**
	 * 获取源文
	 * 
	 * @return 源文
	 */
	public byte[] GetSource() {
		return data;
	}

	/**
	 * 获取证书
	 * 
	 * @return 签名证书，为空时返回加密证书
	 */
	public X509Cert[] GetCerts() {
		// Only null falls back to encCerts; an empty signCerts array is still returned as is.
		if (signCerts != null) {
			return this.signCerts;
		} else {
			return this.encCerts;
		}
	}

	/**
	 * 获取签名证书
	 * 
	 * @return 签名证书
	 */
	public X509Cert[] GetSignCerts() {
		return this.signCerts;
	}

	/**
	 * 获取加密证书
	 * 
	 * @return 加密证书
	 */
	public X509Cert[] GetEncCerts() {
		return this.encCerts;
	}

	/**
	 * 获取撤销列表
	 * 
	 * @return 撤销列表
	 */
	public X509CRL[] GetCrls() {
		return this.crls;
	}

	/**
	 * 获取P7签名信息对象
	 * 
	 * @return P7签名信息对象
	 */
	public p7signInfo[] GetSignInfos() {
		return this.signInfos;
	}

	/**
	 * 获取P7摘要信息对象
	 * 
	 * @return P7摘要信息对象
	 */
	public p7digInfo GetdigInfo() {
		return this.digInfo;
	}

	/**
	 * 获取P7加密数据
	 * 
	 * @return 加密数据
	 */
	public byte[] GetEncedData() {
		return this.encedData;
	}

	/**
	 * 获取P7加密机制
	 * 
	 * @return 加密机制
	 */
	public Mechanism GetEncMech() {
		return this.encMech;
	}

	/**
	 * 获取P7信封数据
	 * 
	 * @return 信封数据
	 */
	public p7recInfo[] GetRecInfos() {
		return this.recInfos;
	}

	/**
	 * 获取P7信封机制
	 * 
	 * @return 信封机制
	 */
	public Mechanism[] GetEnvMech() {
		return this.envMech;
	}

	/**
	 * 设置信封数据
	 * 
	 * @param recInfos
	 *            信封数据
	 */
	public void SetRecInfos(p7recInfo[] recInfos) {
		this.recInfos = recInfos;
	}

	/**
	 * 设置加密机制
	 * 
	 * @param encMech
	 *            加密机制
	 */
	public void SetEncMech(Mechanism encMech) {
		this.encMech = encMech;
	}

	/**
	 * 设置加密数据
	 * 
	 * @param encedData
	 *            加密数据
	 */
	public void SetEncedData(byte[] encedData) {
		this.encedData = encedData;
	}

	/**
	 * 设置摘要信息
	 * 
	 * @param digInfo
	 *            摘要信息
	 */
	public void SetDigInfo(p7digInfo digInfo) {
		this.digInfo = digInfo;
	}

	/**
	 * 设置签名数据
	 * 
	 * @param signInfos
	 *            签名数据
	 */
	public void SetSignInfos(p7signInfo[] signInfos) {
		this.signInfos = signInfos;
	}

	/**
	 * 设置源文
	 * 
	 * @param source
	 *            源文
	 */
	public void SetSource(byte[] source) {
		this.data = source;
	}

	/**
	 * 设置证书
	 * 
	 * @param certs
	 *            证书
	 */
	public void SetCerts(X509Cert[] certs) {
		// Both fields get the same array. The p7CertInfo arrays are not updated, so they can
		// disagree with the certificates afterwards.
		this.encCerts = certs;
		this.signCerts = certs;
	}

	/**
	 * 设置签名证书
	 * 
	 * @param certs
	 *            签名证书
	 */
	public void SetSignCerts(X509Cert[] certs) {
		// Only the certificate array changes; signCertInfos stays as it was.
		this.signCerts = certs;
	}

	/**
	 * 设置加密证书
	 * 
	 * @param certs
	 *            加密证书
	 */
	public void SetEncCerts(X509Cert[] certs) {
		// Only the certificate array changes; encCertInfos stays as it was.
		this.encCerts = certs;
	}

	/**
	 * 设置撤销列表
	 * 
	 * @param crl
	 *            撤销列表
	 */
	public void SetCrls(X509CRL[] crl) {
		this.crls = crl;
	}

	/**
	 * 获取签名私钥
	 * 
	 * @return 签名私钥
	 */
	public JKey GetPrvKey() {
		return this.prvKey;
	}

	/**
	 * 获取签名机制
	 * 
	 * @return 签名机制
	 */
	public Mechanism GetSignMech() {
		return this.signMech;
	}

	/**
	 * 设置签名机制
	 * 
	 * @param signMech
	 *            签名机制
	 */
	public void SetSignMech(Mechanism signMech) {
		this.signMech = signMech;
	}

	/**
	 * 获取认证属性
	 * 
	 * @return 认证属性
	 */
	public DERObject[] GetAuthData() {
		return this.authData;
	}

	/**
	 * 设置认证属性
	 * 
	 * @param authData
	 *            认证属性
	 */
	public void setAuthData(DERObject[] authData) {
		this.authData = authData;
	}

	/**
	 * 获取未认证属性
	 * 
	 * @return 未认证属性
	 */
	public DERObject[] GetunAuthData() {
		return this.unauthData;
	}

	/**
	 * 设置未认证属性
	 * 
	 * @param unauthData
	 *            未认证属性
	 */
	public void setunAuthData(DERObject[] unauthData) {
		this.unauthData = unauthData;
	}

	/**
	 * 获取解密私钥
	 * 
	 * @return 解密私钥
	 */
	public JKey GetEncKey() {
		return sysKey;
	}

	public TSTInfo getTstInfo() {
		return tstInfo;
	}

	public void setTstInfo(TSTInfo tstInfo) {
		this.tstInfo = tstInfo;
	}

	public p7CertInfo[] getSignCertInfos() {
		return signCertInfos;
	}

	public void setSignCertInfos(p7CertInfo[] signCertInfos) {
		this.signCertInfos = signCertInfos;
	}

	public p7CertInfo[] getEncCertInfos() {
		return encCertInfos;
	}

	public void setEncCertInfos(p7CertInfo[] encCertInfos) {
		this.encCertInfos = encCertInfos;
	}
}
