/*
 * Contract for certificate stores, implemented in these files by SoftHandler and, through it,
 * HardHandler. Issuing a certificate takes two steps. First, set the private key password and
 * generate a key and request with genP10Request or a genP10RequestWithSubject variant. Then, once
 * the CA returns the certificate, call saveCert, saveSM2Cert or a double-cert save. Keys are later
 * read back, re-protected or deleted by alias.
 */
package cn.com.talvevo.mctk.cert.handler;

import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.mctk.cert.util.Extension;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.handler.ILoadEnv;

import java.util.List;

/**
 * 证书存储操作：生成证书请求、保存签发的证书、读取与删除密钥、修改口令
 */
public interface ICertHandler extends ILoadEnv {

    List<KeyEntry> getKeyEntryList() throws Exception;

    /**
     * In SoftHandler a null pin falls back to the password given to setPrivateKeyPassWord, and an
     * alias ending in "_dle" selects the encryption key.
     */
    KeyEntry getKeyEntry(String alias, String pin) throws Exception;

    KeyEntry getSm2KeyEntry(String alias, String pin) throws Exception;

    KeyEntry getPublicEncKeyEntry(String alias) throws Exception;

    boolean delKeyEntry(String alias) throws Exception;

    /**
     * The pin form first decrypts the key to prove the pin, then deletes the same files as the
     * single-argument form.
     */
    boolean delKeyEntry(String alias, String pin) throws Exception;

    Session getSession() throws PKIException;

    void setPrivateKeyPassWord(String password) throws PNXClientException;

    P10RequestData genP10Request(String subject, String alg, int keyLength) throws Exception;

    /**
     * Builds a request from the old entry's certificate public key and private key, so no new key
     * pair is made.
     */
    P10RequestData genUpdatedP10Request(String subject, String alg, KeyEntry oldKeyEntry) throws Exception;

    P10RequestData genP10RequestWithSubject(String subject, String alg, int keyLength, String defaultSubject)
            throws Exception;

    P10RequestData genP10RequestWithSubject(String subject, String alg, int keyLength, String defaultSubject,
                                            Extension[] extensions) throws Exception;

    void saveCert(String password, X509Cert cert) throws Exception;

    void saveDoubleCert(String password, X509Cert cert, X509Cert doubleCert, String encryptedSessionKey,
                        String sessionKeyAlg, String encryptedPrivateKey, boolean isPersis, JKeyPair jkp)
            throws Exception;

    void saveSM2Cert(String userName, X509Cert cert, String password, String p10Alias, boolean isPersis)
            throws Exception;

    void saveSM2DoubleCert(String userName, X509Cert cert, X509Cert doubleCert, byte[] encryptedPrivateKey,
                           String password, String p10Alias, boolean isPersis) throws Exception;

    /**
     * The path names the key file to rewrite directly; in SoftHandler no suffix is added to it.
     */
    boolean updateSM2Pwd(KeyEntry keyEntry, String path, String newPin) throws Exception;

    /**
     * Re-encrypts the signing key, and any encryption key, from oldPin to newPin.
     */
    boolean changePassword(String alias, String oldPin, String newPin) throws Exception;
}
