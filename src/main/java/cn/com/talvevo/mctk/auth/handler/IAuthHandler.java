/*
 * Contract for authentication key stores: fetch a certificate and private key by alias and PIN,
 * get a crypto session, and set a private key password.
 */
package cn.com.talvevo.mctk.auth.handler;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.handler.ILoadEnv;

/**
 * 认证使用的密钥存储：取签名密钥与会话
 */
public interface IAuthHandler extends ILoadEnv {

	/**
	 * 取认证签名使用的密钥（证书与私钥）
	 * @param alias 证书别名，为空时取默认（存储中的第一张）证书
	 * @param pin 证书密码
	 */
	KeyEntry queryKeyEntry(String alias, String pin) throws Exception;

	/**
	 * Uses the alias as given; SoftKeyStoreHandler.queryKeyEntry resolves an empty alias before
	 * calling it.
	 */
	KeyEntry getKeyEntry(String alias, String pin) throws Exception;

	Session getSession() throws PKIException;

	void setPrivateKeyPassWord(String password) throws PNXClientException;
}
