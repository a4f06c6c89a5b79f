/*
 * Exposes the offline certificate operations on top of the inherited online ones. Each public
 * method first checks its required arguments with CheckDataUtil, then hands the call to the
 * inherited pnxManager and returns its result unchanged. A failed check becomes a PNXCertException
 * that carries the same error code as the PNXClientException from the check.
 */
package cn.com.talvevo.mctk.cert.support;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.util.CheckDataUtil;

/**
 * 证书接口：离线办理（P10、导入P7B）、修改口令、解锁口令，以及 CertSupport373 的在线接口
 */
public class CertSupport extends CertSupport373 {

    /**
     * 生成证书请求
     *
     * @param subject  证书主题
     * @param pin      私钥口令
     * @param certType 密钥长度（RSA，0 为默认）
     * @param alg      SM2 或 RSA
     * @return Base64 P10
     * @throws PNXCertException
     */
    public String requestP10WitchCredential(String subject, String pin, int certType, String alg)
            throws PNXCertException {
        try {
            // Only subject and alg are required here; pin and certType go to the manager
            // unchecked.
            CheckDataUtil.verificationMustParam(subject, alg);
        } catch (PNXClientException e) {
            throw new PNXCertException(e.getErrorCode());
        }
        return pnxManager.requestP10WitchCredential(subject, pin, certType, alg);
    }

    /**
     * 导入签发的证书（双证时含加密证书与加密私钥信封）
     *
     * @return 导入结果
     * @throws PNXCertException
     */
    public boolean importCertWithP7b(String pin, String alg, String p7b, String doubleP7b,
                                     String doubleEncryptedPrivateKey, String sessionKeyAlg,
                                     String doubleEncryptedSessionKey) throws PNXCertException {
        try {
            // The double-certificate values and the session key algorithm are not required, so
            // they pass through exactly as given.
            CheckDataUtil.verificationMustParam(pin, alg, p7b);
        } catch (PNXClientException e) {
            throw new PNXCertException(e.getErrorCode());
        }
        return pnxManager.importCertWithP7b(pin, alg, p7b, doubleP7b, doubleEncryptedPrivateKey,
                sessionKeyAlg, doubleEncryptedSessionKey);
    }

    /**
     * 修改证书口令
     */
    public boolean changeCertPassword(String alias, String oldPin, String newPin) throws PNXCertException {
        try {
            // All three values are required: alias, old pin and new pin.
            CheckDataUtil.verificationMustParam(alias, oldPin, newPin);
        } catch (PNXClientException e) {
            throw new PNXCertException(e.getErrorCode());
        }
        return pnxManager.changeCertPwd(alias, oldPin, newPin);
    }

    /**
     * 解锁口令
     */
    public boolean unLockUserPin(String pin) throws PNXCertException {
        // No argument check is made here; the pin goes straight to the manager.
        return pnxManager.unLockUserPin(pin);
    }
}
