package cn.com.talvevo.mctk.crypto.support;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.mctk.common.support.PNXClientSupport;
import cn.com.talvevo.mctk.crypto.constant.CryptoExceptionCodeDec;
import cn.com.talvevo.mctk.crypto.exception.PNXCryptoException;
import cn.com.talvevo.mctk.crypto.handler.ICryptoHandler;
import cn.com.talvevo.mctk.crypto.manager.EnevlopeManager;
import cn.com.talvevo.mctk.crypto.manager.SysCryptoManager;
import cn.com.talvevo.mctk.crypto.pojo.Mechanism2Key;
import cn.com.talvevo.mctk.crypto.util.SysAlgEnum;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 数字信封处理类
 * 
 */

public class Enevlope extends PNXClientSupport<EnevlopeManager> implements
		Serializable {
	/**
	 * 系统加密管理器
	 */
	private SysCryptoManager sysCryptoManager = new SysCryptoManager();

	/**
	 * Every call is delegated to the EnevlopeManager passed to the superclass here.
	 */
	public Enevlope() {
		super(new EnevlopeManager());
	}

	/**
	 * Both managers get the same handler, so the envelope steps and the symmetric stream steps
	 * below run against the same crypto backend.
	 */
	public void setHandler(ICryptoHandler handler) {
		pnxManager.setHandler(handler);
		sysCryptoManager.setHandler(handler);
	};

	/**
	 * 获取加密证书
	 * 
	 * @param cert
	 *            证书别名
	 * @return 加密证书二进制
	 * @throws Exception
	 */
	public byte[] getEncCertByte(String cert) throws Exception {
		// The manager takes an array of aliases, so the single alias is wrapped as a one-element
		// array.
		String[] certs = { cert };
		return pnxManager.getEncCertByte(certs);
	}

	/**
	 * 产生信封
	 * 
	 * @param cert
	 *            加密公钥证书(BASE64串)
	 * @param info
	 *            加密个人信息
	 * @param algoritm
	 *            算法标识
	 * @return enveloped data(DER串)
	 * @throws PNXCryptoException
	 */
	public byte[] encrypt(String cert, String[] info, String algoritm) throws PNXCryptoException {

		return pnxManager.encrypt(cert, info, algoritm);
	}

	/**
	 * 个人信息加密
	 * 
	 * @return 加密后的密文
	 * @throws PNXCryptoException
	 */
	public byte[] encryptByPubkey(byte[] pubkey, List<byte[]> certificates,
			String plaintext) throws PNXCryptoException {
		return pnxManager.encryptByPubkey(pubkey, certificates, plaintext);
	}

	/**
	 * 数字信封
	 * 
	 * @param pri_info
	 *            需要加密的原文
	 * @param enc_cert
	 *            公钥证书二进制
	 * @return 信封数据
	 * @throws Exception
	 */
	public byte[] encryptByTSP(byte[] enc_cert, byte[] pri_info)
			throws Exception {
		return pnxManager.encryptByTSP(pri_info, enc_cert);

	}

	/**
	 * 解密信封
	 * 
	 * @param env
	 *            信封数据
	 * @param info
	 *            私钥证书别名
	 * @param password
	 *            私钥证书密码
	 * @return 解密后的原文
	 * @throws Exception
	 */
	public byte[] decryptWithPrivKey(byte[] env, String info, String password) throws Exception {
		return pnxManager.decryptWithPrivKey(env, info, password);
	}

	/**
	 * 数字信封签名
	 * 
	 * @param signAlgo
	 *            签名算法
	 * @param privCert
	 *            私钥证书别名
	 * @param enc_cert
	 *            公钥证书
	 * @param privPin
	 *            私钥证书密码
	 * @param input
	 *            待签名数据
	 * @return 数字信封数据二进制
	 * @throws Exception
	 */
	public byte[] signAndEncP7(String signAlgo, String privCert,
			List<byte[]> enc_cert, String privPin, String encType, String option, byte[] input)
			throws Exception {
		return pnxManager.signAndEncP7(signAlgo, privCert, enc_cert, privPin,
				encType, option, input);
	}

	/**
	 * 验证信封
	 * 
	 * @param enevlopData
	 *            数字信封二进制
	 * @return 原文数据
	 * @throws PNXCryptoException
	 */
	public byte[] decrypt(byte[] enevlopData, String operPassword,
			String encPassword) throws PNXCryptoException {

		// Defaults isSoft to false.
		return decrypt(enevlopData, operPassword, encPassword, false);
	}

	public byte[] decrypt(byte[] enevlopData, String operPassword,
			String encPassword, boolean isSoft) throws PNXCryptoException {
		return pnxManager.open_enevlope(enevlopData, operPassword, encPassword,
				isSoft);
	}

	public byte[] encryptByCert(String alg, String[] algByte,
			String encNodepwd) throws Exception {
		return pnxManager.encryptByCert(alg, algByte, encNodepwd);
	}

	/**
	 * 流式数字信封
	 * 
	 * @param in
	 *            待加密的数据流
	 * @param enc_cert
	 *            要加密的证书
	 * @param algo
	 *            对称算法
	 * @param out
	 *            加密后输出的数据流
	 * @throws PNXCryptoException
	 */
	public long flowEncrypt(InputStream in, List<byte[]> enc_cert, SysAlgEnum algo,
			OutputStream out) throws PNXCryptoException {
		return pnxManager.flowEncrypt(in, enc_cert, algo, out);
	}

	/**
	 * 流式加数字信封解密
	 * 
	 * @param in
	 *            需要解密的数据流
	 * @param out
	 *            保存解密数据的流
	 * @param privateCert
	 *            私钥证书别名
	 * @param info
	 *            私钥证书密码
	 * @return 解密后数据流的长度
	 * @throws PNXCryptoException
	 */
	public long flowDecrypt(InputStream in, OutputStream out, String privateCert,
			String info) throws PNXCryptoException {
		return pnxManager.flowDecrypt(in, out, privateCert, info);

	}

	/**
	 * 写数字信封流式加密接口调用
	 * 
	 * @param enc_cert
	 *            加密证书信息
	 * @param algo
	 *            对称加密算法
	 * @param in
	 *            输入流
	 * @param out
	 *            输出流
	 * @return 数字信封信息
	 * @throws PNXCryptoException
	 */
	public byte[] inEnevlope2flowEncrypt(List<byte[]> enc_cert,
			SysAlgEnum algo, InputStream in, OutputStream out)
			throws PNXCryptoException {
		// 创建对象
		Mechanism2Key key = sysCryptoManager.createMechanism2Key(algo);
		// The symmetric key is generated first and its raw bytes are wrapped for every certificate
		// in enc_cert. The mechanism and envelope data returned are copied onto the original key,
		// so one object holds both the key and its envelope.
		Mechanism2Key key1;
		// If the envelope cannot be built, the method throws C0200032 before any bytes are written
		// to out. No ciphertext is produced for a key that nobody could recover.
		try {
			key1 = pnxManager.inEnvlope(key.getjKey().getKey(), enc_cert, algo);
			key.setMech(key1.getMech());
			key.setEnevlopeData(key1.getEnevlopeData());
		} catch (Exception e) {
			MLog.e("inEnevlope2flowEncrypt", "Exception", e);
			throw new PNXCryptoException("C0200032", e);
		}
		// Only PKIException is mapped to C0200029. Other runtime exceptions from the stream step
		// propagate unchanged, and out may already hold partial ciphertext.
		try {
			sysCryptoManager.flowEncrypt(in, key.getMech(), key.getjKey(), out);
		} catch (PKIException e) {
			MLog.e("inEnevlope2flowEncrypt", "PKIException", e);
			throw new PNXCryptoException("C0200029", e);
		}
		// Only the envelope is returned; the ciphertext exists only in out. The caller must keep
		// both to decrypt later with openEnevlope2flowDecrypt.
		return key.getEnevlopeData();
	}

	/**
	 * 写数字信封流式解密接口调用
	 * 
	 * @param inEnvlop
	 *            数字信封
	 * @param operPassword
	 *            证书密码
	 * @param encPassword
	 *            证书别名
	 * @param in
	 *            输入流
	 * @param out
	 *            输出流
	 * @return 解密数据长度
	 * @throws PNXCryptoException
	 */
	public long openEnevlope2flowDecrypt(byte[] inEnvlop, String operPassword,
			String encPassword, InputStream in, OutputStream out)
			throws PNXCryptoException {
		// 拆信封
		Mechanism2Key key;
		// Throwable is caught, so even Errors raised while opening the envelope are reported as
		// C0200033.
		try {
			key = pnxManager.openEnevlope2Mechan(inEnvlop, operPassword,
					encPassword);
		} catch (Throwable e) {
			MLog.e("openEnevlope2flowDecrypt", "Throwable", e);
			throw new PNXCryptoException("C0200033", e);
		}
		try {
			// The Mechanism2Key produced by opening the envelope supplies both the data and the
			// mechanism used to decrypt the stream. A PKIException here becomes C0200030.
			return sysCryptoManager.flowDecrypt(in, key.getEnevlopeData(),
					key.getMech(), out);
		} catch (PKIException e) {
			MLog.e("openEnevlope2flowDecrypt", "PKIException", e);
			throw new PNXCryptoException("C0200030", e);
		}
	}

	@Override
	protected String getErrorInfo(String errorCode) {
		// Error codes raised by this class, such as C0200029 to C0200033, are turned into messages
		// here.
		return CryptoExceptionCodeDec.getDec(errorCode);
	}

}
