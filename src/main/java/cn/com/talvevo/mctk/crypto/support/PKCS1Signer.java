package cn.com.talvevo.mctk.crypto.support;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.common.support.PNXClientSupport;
import cn.com.talvevo.mctk.crypto.constant.CryptoExceptionCodeDec;
import cn.com.talvevo.mctk.crypto.exception.PNXCryptoException;
import cn.com.talvevo.mctk.crypto.handler.ICryptoHandler;
import cn.com.talvevo.mctk.crypto.manager.PKCS1SignerManager;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.io.Serializable;

/**
 * P1签名处理
 * 
 */

public class PKCS1Signer extends PNXClientSupport<PKCS1SignerManager> implements
		Serializable {

	/**
	 * Kept fixed so that serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = 2789722242009262725L;

	/**
	 * 默认构造方法
	 */
	public PKCS1Signer() {
		// With this constructor the digest algorithm and certificate password come only from
		// setDigestAlg and setCertPwd.
		super(new PKCS1SignerManager());
	}

	/**
	 * Only the signer manager gets the handler. This class has no second manager to keep in step.
	 */
	public void setHandler(ICryptoHandler handler) {
		pnxManager.setHandler(handler);
	};

	/**
	 * 构造方法
	 * 
	 * @param contex
	 *            应用上下文
	 * @param digestAlg
	 *            签名算法比如sm2，sm3,sha,md5
	 * @param certPwd
	 *            证书口令
	 */
	public PKCS1Signer(PnxContext contex, String digestAlg, String certPwd) {
		// All three values are handed to the manager at construction. setDigestAlg and setCertPwd
		// can overwrite the last two later.
		super(new PKCS1SignerManager(contex, digestAlg, certPwd));

	}

	/**
	 * P1签名
	 * 
	 * @param data
	 *            原文data
	 * @param encAlias
	 *            签名证书别名
	 * @return 签名数据signres
	 * 
	 * @throws PNXCryptoException
	 */
	public byte[] sign(byte[] data, String encAlias) throws PNXCryptoException {


		// Delegates with the same argument order. The alias picks the signing certificate from the
		// store.
		return pnxManager.sign(data, encAlias);
	}

	/**
	 * P1签名接口3
	 * 
	 * @param originText
	 * @param enc_cert
	 *            证书别名
	 * @param hasHash
	 *            （目前只支持true）指明原文是否经过Hash， 一般情况下，originText 为原文的Hash 值时， 该参数
	 *            &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;为 true.指明原文是否经过Hash 计算。一般情况下， originText
	 *            为原文的消息摘 &nbsp;要时，该参数为true。否则，为 false，这样可以提高一定的计算速度
	 *            &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 暂时不用，缺省使用true即可
	 * @return 签名数据signres
	 * @throws PNXCryptoException
	 */
	public byte[] sign(byte[] originText, String enc_cert, boolean hasHash)
			throws PNXCryptoException {
		return pnxManager.sign(originText, enc_cert, hasHash);
	}

	/**
	 * P1签名接口(只有原文)
	 * 
	 * @param data
	 * @return 签名数据signres
	 * @throws PNXCryptoException
	 */
	public byte[] sign(byte[] data) throws PNXCryptoException {
		return pnxManager.sign(data);
	}

	/**
	 * P1验签
	 * 
	 * @param origindata
	 *            原文
	 * @param signdata
	 *            签名结果signres
	 * @param encCert
	 *            加密公钥证书base64串
	 * @return 验证结果signres，为true是通过
	 * @throws PNXCryptoException
	 */
	public boolean verify(byte[] origindata, byte[] signdata, String encCert)
			throws PNXCryptoException {
		// Here the certificate is a Base64 string. Use verifyByCert when it is already binary.
		return pnxManager.verify(origindata, signdata, encCert);
	}

	/**
	 * P1验签接口2
	 * 
	 * @param originText
	 * @param signdata
	 *            签名结果signres
	 * @param encCert
	 *            加密公钥证书base64串
	 * @param hasHash
	 *            指明原文是否经过Hash 计算
	 * @return 验证结果signres，为true是通过
	 * @throws PNXCryptoException
	 */
	public boolean verify(byte[] originText, byte[] signdata, String encCert,
			boolean hasHash) throws PNXCryptoException {

		return pnxManager.verify(originText, signdata, encCert, hasHash);
	}

	/**
	 * P1验签接口，应为bitmap图给的是二进制
	 * 
	 * @param originData
	 * @param signData
	 *            签名结果
	 * @param enc_cert
	 *            签名公钥证书二进制
	 * @return 验签结果，true 表示验签通过
	 * @throws PNXCryptoException
	 */
	public boolean verifyByCert(byte[] originData, byte[] signData,
			byte[] enc_cert) throws PNXCryptoException {
		return pnxManager.verifyByCert(originData, signData, enc_cert);
	}

	/**
	 * P1验签接口，应为bitmap图给的是二进制
	 * 
	 * @param originData
	 * @param signRes
	 *            签名结果
	 * @param enc_cert
	 *            签名公钥证书二进制
	 * @param hasHash
	 *            (目前只支持true)指明原文是否经过 Hash 计算。一般情况下， originText
	 *            为原文的消息摘要时， 该参数
	 *            为true.指明原文是否经过Hash 计算。一般 &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;情况下，
	 *            originText为原文的消息摘要时，&nbsp;&nbsp;&nbsp;&nbsp显；否则为false，这样可以明提高一定的
	 *            &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;计算速度暂时不用，缺省使用 true
	 * @return 验签结果，true 表示验签通过
	 * @throws PNXCryptoException
	 */
	public boolean verifyByCert(byte[] originData, byte[] signRes,
			byte[] enc_cert, boolean hasHash) throws PNXCryptoException {
		return pnxManager.verifyByCert(originData, signRes, enc_cert, hasHash);
	}

	/**
	 * P1验签接口，应为bitmap图给的是二进制
	 * 
	 * @param text
	 * @param signres
	 * @param pubKey
	 * @return
	 * @throws PNXCryptoException
	 * @throws PKIException
	 */
	public boolean verifyByPubKey(byte[] text, byte[] signres, byte[] pubKey)
			throws PNXCryptoException, PKIException {
		// Unlike the other verify methods, this one lets PKIException through to the caller
		// instead of only PNXCryptoException.
		return pnxManager.verifyByPubkey(text, signres, pubKey);
	}

	public CertEntry getCertEntry() {
		return pnxManager.getCertEntry();
	}

	/**
	 * Writes straight into the shared manager field. Every later sign or verify call on this
	 * instance uses the new value.
	 */
	public void setDigestAlg(String digestAlg) {
		this.pnxManager.digestAlg = digestAlg;
	}

	/**
	 * Same as setDigestAlg: the password in the manager is replaced for every later call.
	 */
	public void setCertPwd(String certPwd) {
		this.pnxManager.certPwd = certPwd;
	}

	@Override
	protected String getErrorInfo(String errorCode) {
		return CryptoExceptionCodeDec.getDec(errorCode);
	}
}
