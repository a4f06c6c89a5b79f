/*
 * Handles offline certificate issuance on top of CertManagerBase. requestP10WitchCredential gives
 * the pin to the handler and generates a key and P10 for the chosen algorithm. importCertWithP7b
 * later takes the signed P7B data and checks the response. It then derives the alias from the
 * first certificate's public key, saves the certificate through the SM2 or RSA path and records
 * the alias with the algorithm. unLockUserPin resets the pin on the card for hard-card stores and
 * returns true at once for soft ones.
 */
package cn.com.talvevo.mctk.cert.manager;

import cn.com.talvevo.android.ida.util.pki.keystore.HardCardManager;
import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.pojo.CertResponse;
import cn.com.talvevo.mctk.cert.util.CertFileUtil;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.util.CommonUtil;
import cn.com.talvevo.mctk.log.config.MLog;

/**
 * 离线办理证书：生成P10、导入签发的P7B（含双证与加密私钥信封）、解锁口令
 */
public class CertManager371 extends CertManagerBase {

    /**
     * 生成新密钥与P10，私钥以 pin 保护，等待导入签发的证书
     *
     * @param subject  证书主题
     * @param pin      私钥口令
     * @param certType 密钥长度（RSA）
     * @param alg      SM2 或 RSA
     * @return Base64 P10
     */
    public String requestP10WitchCredential(String subject, String pin, int certType, String alg)
            throws PNXCertException {
        reset();
        // An empty pin is rejected before the handler is touched.
        if (CommonUtil.isEmpty(pin)) {
            throw new PNXCertException("C0100101");
        }
        try {
            // Set before generating the key because SoftHandler's genP10 encrypts the pending key
            // with this value.
            certHandler.setPrivateKeyPassWord(pin);
        } catch (PNXClientException e) {
            // Rethrown with the same error code and description.
            throw new PNXCertException(e.getErrorCode(), e.getErrorDesc());
        }
        P10RequestData p10RequestData;
        if ("SM2".equalsIgnoreCase(alg)) {
            // certType is passed through unchanged for SM2.
            p10RequestData = genSM2P10(subject, certType, null, null);
        } else if ("RSA".equalsIgnoreCase(alg)) {
            // Zero or a negative value defaults to 2048, so 0 gives 2048 and 4096 stays 4096.
            p10RequestData = genRSAP10(subject, certType > 0 ? certType : 2048, null, null);
        } else {
            // Any other algorithm, including null, is rejected; "SM2".equalsIgnoreCase(null) is
            // false.
            throw new PNXCertException("C0100114");
        }
        return p10RequestData.getP10Request();
    }

    /**
     * 导入签发的证书：证书公钥须与此前生成P10的密钥一致
     *
     * @return 导入成功
     */
    public boolean importCertWithP7b(String pin, String alg, String p7b, String doubleP7b,
                                     String doubleEncryptedPrivateKey, String sessionKeyAlg,
                                     String doubleEncryptedSessionKey) throws PNXCertException {
        reset();
        CertResponse response = new CertResponse();
        response.setP7b(p7b);
        response.setDoubleP7b(doubleP7b);
        response.setDoubleEncryptedPrivateKey(doubleEncryptedPrivateKey);
        response.setSessionKeyAlg(sessionKeyAlg);
        response.setDoubleEncryptedSessionKey(doubleEncryptedSessionKey);
        if (verifyCertResponseFail(response, alg, true)) {
            throw new PNXCertException(getErrorCode());
        }
        try {
            // The alias is computed from the public key of the first certificate in the signing
            // P7B.
            String p10Alias = getAlias(getP7bCert(response, false)[0].getPublicKey());
            if ("SM2".equalsIgnoreCase(alg)) {
                saveSM2Cert(response, p10Alias, pin, p10Alias, true);
            } else if ("RSA".equalsIgnoreCase(alg)) {
                saveRSACert(response, p10Alias, pin, true, null);
            } else {
                throw new PNXCertException("C0100114");
            }
            // Recorded only after a successful save, with the algorithm upper-cased, so "sm2" is
            // stored as "SM2".
            CertFileUtil.recordCertAlias(p10Alias, alg.toUpperCase());
        } catch (PNXCertException e) {
            MLog.e("importCertWithP7b", "PNXCertException", e);
            throw e;
        } catch (PKIException e) {
            MLog.e("importCertWithP7b", "PKIException", e);
            throw new PNXCertException("C0100151", e);
        } catch (Exception e) {
            MLog.e("importCertWithP7b", "Exception", e);
            throw new PNXCertException("C0100111", e);
        }
        return true;
    }

    /**
     * 解锁口令：调用方（UnlockUtil）已校验服务端下发的解锁码。硬件由卡设置新口令；软证书不计错误次数，没有要解开的锁
     */
    public boolean unLockUserPin(String pin) throws PNXCertException {
        if (CommonUtil.isEmpty(pin)) {
            throw new PNXCertException("C0100157");
        }
        // Soft stores return true without changing anything.
        if (!isHardCard()) {
            return true;
        }
        try {
            HardCardManager.ResetPinWithCode("{}", pin);
            return true;
        } catch (Exception e) {
            MLog.e("unLockUserPin", "Exception", e);
            throw new PNXCertException("C0100140", e);
        }
    }
}
