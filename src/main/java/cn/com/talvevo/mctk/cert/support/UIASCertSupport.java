package cn.com.talvevo.mctk.cert.support;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.handler.ICertHandler;
import cn.com.talvevo.mctk.cert.manager.UIASCertManager;
import cn.com.talvevo.mctk.cert.pojo.ApplyResult;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.common.support.PNXClientSupport;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.os.base.BaseJitExceptionCodeDec;

import java.util.List;

/**
 * Thin facade over its own UIASCertManager, which is created per instance. Exceptions from the
 * manager pass through unchanged.
 */
public class UIASCertSupport extends PNXClientSupport<UIASCertManager> {

    public UIASCertSupport() {
        super(new UIASCertManager());
    }

    @Override
    public String getErrorInfo(String errCode) {
        return BaseJitExceptionCodeDec.getDec(errCode);
    }

    public void setCertHandler(ICertHandler certHandler) {
        pnxManager.setCertHandler(certHandler);
    }

    /**
     * 证书列表
     *
     * @return 证书列表
     * @throws PNXCertException
     */
    public List<CertEntry> getCertList() throws PNXCertException {
        return pnxManager.getCertList();
    }


    /**
     * 删除证书
     *
     * @param certId 证书ID
     * @return 是否删除成功
     * @throws PNXCertException
     */
    protected boolean deleteCert(String certId) throws PNXCertException {
        // Protected, so only subclasses or classes in this package can delete through this facade.
        return pnxManager.deleteCert(certId);
    }

    /**
     * 修改JHard口令
     *
     * @param oldPin 旧口令
     * @param newPin 新口令
     * @return 是否修改成功
     * @throws PNXCertException
     */
    public boolean changeJHardPin(String oldPin, String newPin) throws PNXCertException {

        // Same manager call as changeCertPassword, with an empty string in place of a certificate
        // id.
        return pnxManager.changeCertPwd("", oldPin, newPin);
    }

    /**
     * 修改证书口令
     *
     * @param certId 证书ID
     * @param oldPwd 证书旧密码
     * @param newPwd 证书新密码
     * @return 是否修改成功
     * @throws PNXCertException
     */
    public boolean changeCertPassword(String certId, String oldPwd, String newPwd) throws PNXCertException {

        return pnxManager.changeCertPwd(certId, oldPwd, newPwd);
    }

    /**
     * 证书申请时,先发验证码(绑证方式为2时使用)
     *
     * @param certType 证书类型
     * @param userCode 用户CODE
     * @param bindId   绑定ID(绑证方式为2时，0为手机号，1为用户名;绑证方式为4时，为终端ID)
     * @return 验证码
     * @throws PNXCertException
     * @throws NetException
     */
    public ApplyResult sendSmsWithIdentifyCode(String certType, String userCode, int bindId)
            throws PNXCertException, NetException {
        // bindId is passed through without a range check.
        return pnxManager.sendSmsWithIdentifyCode(certType, userCode, bindId);
    }

    /**
     * 申请P12证书（支持国密）
     *
     * @param userCode           用户CODE
     * @param certPwd            密码
     * @param certType           证书类型
     * @param validDates         有效天数
     * @return 是否申请成功
     * @throws PNXCertException
     * @throws NetException
     */
    public boolean requestSM2Cert(String userCode, String certPwd, String certType, int validDates)
            throws PNXCertException, NetException {
        // SM2 generation. validDates is a day count and is not range-checked here.
        return pnxManager.genSM2Cert(userCode, certPwd, certType, validDates);
    }

    /**
     * @param userCode           用户CODE
     * @param certPwd            密码
     * @param certType           证书类型
     * @param keySize            密钥长度（使用CertConstant.KeySizeType）
     * @param validDates         有效天数
     * @return 是否申请成功
     * @throws PNXCertException
     * @throws NetException
     */
    public boolean requestCert(String userCode, String certPwd, String certType, int keySize, int validDates)
            throws PNXCertException, NetException {
        // RSA-only generation. To choose the algorithm by name, use requestCerts.
        return pnxManager.genRSACert(userCode, certPwd, certType, keySize, validDates);
    }

    /**
     * 申请P12证书（支持国密、RSA）
     *
     * @param userCode           用户CODE
     * @param certPwd            密码
     * @param certType           证书类型
     * @param keySize            密钥长度（使用CertConstant.KeySizeType）
     * @param validDates         有效天数
     * @param algType            算法类型(RSA ECC SM2)
     * @return 是否申请成功
     * @throws PNXCertException
     * @throws NetException
     */
    public boolean requestCerts(String userCode, String certPwd, String certType, int keySize, int validDates,
                                String algType) throws PNXCertException, NetException {
        // algType is passed unchanged; no validation happens at this level.
        return pnxManager.genCerts(userCode, certPwd, certType, keySize, validDates, algType);

    }

}
