/*
 * Covers what a signer or envelope needs from the key store: a session for the operations, a
 * private entry by alias and pin, and the signing or encryption public entry by alias. Both
 * concrete handlers get these methods from their parents in the certificate module.
 */
package cn.com.talvevo.mctk.crypto.handler;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.handler.ILoadEnv;

/**
 * 密码运算所用的会话与密钥：签名私钥、签名证书、加密证书（别名加 "_dle" 取加密私钥）
 */
public interface ICryptoHandler extends ILoadEnv {

	Session getSession() throws PKIException;

	KeyEntry getKeyEntry(String alias, String pin) throws Exception;

	KeyEntry getPublicKeyEntry(String alias) throws Exception;

	KeyEntry getPublicEncKeyEntry(String alias) throws Exception;

	void setPrivateKeyPassWord(String password) throws PNXClientException;
}
