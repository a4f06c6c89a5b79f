package cn.com.talvevo.mctk.cert.support;

import android.util.Log;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.manager.CertManager;
import cn.com.talvevo.mctk.cert.pojo.CertChange;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.cert.pojo.QryMcsCert;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.util.CheckDataUtil;

import java.util.List;
import java.util.Map;

/**
 * Dispatch layer over the CertManager 373 calls. serviceType is matched exactly and
 * case-sensitively against "RA", "IMS" and "UMS".
 */
public class CertSupport373 extends CertSupport371 {

    /**
     * 申请证书（RA接口，IMS接口，UMS接口）
     *
     * @param appId       应用标示
     * @param appKey      应用密钥
     * @param certType    证书类型（单证、双证）
     * @param commonName  证书名称
     * @param csr         证书请求
     * @param password    证书密码
     * @param serviceType 服务类型(RA_servetype/IMS_servetype/UMS_servetype)
     * @throws PNXCertException
     */
    public void clientApply(String appId, String appKey, String certType, String commonName, String csr,
                            String password, String serviceType, Map<String, String> params)
            throws PNXCertException {
        try {
            // appId, appKey and serviceType must be present before any dispatch. A
            // PNXClientException is rethrown as PNXCertException, and only its error code is
            // carried over.
            CheckDataUtil.verificationMustParam(appId, appKey,serviceType);
        } catch (PNXClientException e) {
            throw new PNXCertException(e.getErrorCode());
        }

        // These branches are independent ifs with no else. "IMS" only logs, and any other
        // serviceType passes the check and returns without doing anything.
        if ("RA".equals(serviceType)) {
            pnxManager.clientCertApply373(appId, appKey, certType, commonName, csr, password, params);
        }

        if ("IMS".equals(serviceType)) {
            Log.e(TAG,"clientApply: IMS服务" );

        }

        if ("UMS".equals(serviceType)) {
            pnxManager.clientCertApply373UMS(appId, appKey, certType, commonName, csr, password, params);
        }
    }

    /**
     * 证书申请获取动态密码（RA接口，UMS接口）
     *
     * @param appId       应用标示
     * @param appKey      应用密钥
     * @param certType    证书类型（单证、双证）
     * @param commonName  证书名称
     * @param idNumber    身份证号或用户名或手机号
     * @param serviceType 服务类型(RA_servetype/IMS_servetype/UMS_servetype)
     * @throws PNXCertException
     */
    public void clientGetAuthCode(String appId, String appKey, String certType, String commonName,
                                  String idNumber, String serviceType, Map<String, String> params)
            throws PNXCertException {
        try {
            CheckDataUtil.verificationMustParam(appId, appKey,serviceType);
        } catch (PNXClientException e) {
            throw new PNXCertException(e.getErrorCode());
        }

        // Same dispatch rule as clientApply: an unrecognised serviceType returns silently.
        if ("RA".equals(serviceType)) {
            pnxManager.clientGetAuthCode373(appId, appKey, certType, commonName, idNumber, params);
        }

        if ("IMS".equals(serviceType)) {
            Log.e(TAG,"clientGetAuthCode: IMS服务" );

        }

        if ("UMS".equals(serviceType)) {
            pnxManager.clientGetAuthCode373UMS(appId, appKey, certType, commonName, idNumber, params);
        }
    }

    /**
     * 获取证书（RA接口，IMS接口，UMS接口）
     *
     * @param appId       应用标示
     * @param appKey      应用密钥
     * @param certType    证书类型（单证、双证）
     * @param commonName  证书名称
     * @param csr         证书签名请求
     * @param file_pass   用户文件锁口令
     * @param serviceType 服务类型(RA_servetype/IMS_servetype/UMS_servetype)
     * @return 申请结果
     * @throws PNXCertException
     */
    public boolean requestCert(String appId, String appKey, String certType, String commonName, String csr,
                               String file_pass, String serviceType, Map<String, String> params)
            throws PNXCertException {
        try {
            // csr is mandatory here, unlike in clientApply. serviceType is not dispatched here; it
            // is handed to the manager unchanged.
            CheckDataUtil.verificationMustParam(appId, appKey,serviceType,csr);
        } catch (PNXClientException e) {
            throw new PNXCertException(e.getErrorCode());
        }
        return pnxManager.getCert373(appId, appKey, certType, commonName, csr, file_pass, serviceType, params);
    }

    /**
     * 获取证书列表（RA接口）
     *
     * @return 证书列表
     * @throws PNXCertException
     */
    public List<CertEntry> getCertList() throws PNXCertException {

        // No parameter check. The list comes straight from the manager.
        return pnxManager.getCertList373();
    }

    /**
     * 删除证书（RA接口）
     *
     * @param appId  应用标示
     * @param certSn 证书流水号
     * @return 删除结果
     * @throws PNXCertException
     */
    @Override
    public boolean deleteCert(String appId, String certSn) throws PNXCertException {
        try {
            // Both the application id and the certificate serial must be present.
            CheckDataUtil.verificationMustParam(appId, certSn);
        } catch (PNXClientException e) {
            throw new PNXCertException(e.getErrorCode());
        }
        return pnxManager.deleteCert373(appId, certSn);
    }

    /**
     * 证书吊销（RA接口，IMS接口，UMS接口）
     *
     * @param appId       应用标示
     * @param appKey      应用密钥
     * @param certSn      证书流水号
     * @param reason      吊销理由
     * @param remark      吊销其他理由
     * @param serviceType 服务类型(RA_servetype/IMS_servetype/UMS_servetype)
     * @throws PNXCertException
     */
    public void revokeServerCert(String appId, String appKey, String certSn, CertChange.Reason reason,
                                 String remark, String serviceType) throws PNXCertException {
        try {
            CheckDataUtil.verificationMustParam(appId, appKey,serviceType);
        } catch (PNXClientException e) {
            throw new PNXCertException(e.getErrorCode());
        }
        // As in clientApply, only "RA" and "UMS" reach the manager. Any other value returns
        // without error.
        if ("RA".equals(serviceType)) {
            pnxManager.revokeServerCert373(appId, appKey, certSn, reason, remark);
        }

        if ("IMS".equals(serviceType)) {
            Log.e(TAG,"revokeServerCert: IMS服务" );

        }

        if ("UMS".equals(serviceType)) {
            pnxManager.revokeServerCert373UMS(appId, appKey, certSn, reason, remark);
        }
    }

    /**
     * 证书更新（RA接口）
     *
     * @param appId        应用标示
     * @param appKey       应用密钥
     * @param certSn       证书流水号
     * @param oldPin       原证书密码
     * @param newPin       新证书密码
     * @param serviceParam 服务参数
     * @return 更新结果
     * @throws PNXCertException
     */
    public boolean updateCert(String appId, String appKey, String certSn, String oldPin, String newPin,
                              String serviceParam) throws PNXCertException {
        // No mandatory-parameter check here, so empty or null values reach the manager as given.
        return pnxManager.updateCert373(appId, appKey, certSn, oldPin, newPin, serviceParam);
    }

    /**
     * 证书查询（RA接口，IMS接口，UMS接口）
     *
     * @param appId       应用标示
     * @param appKey      应用密钥
     * @param state       查询状态
     * @param userName    用户姓名
     * @param userCode    管理员CODE（UMS接口需要）
     * @param serviceType 服务类型(RA_servetype/IMS_servetype/UMS_servetype)
     * @throws PNXCertException
     */
    public List<QryMcsCert> queryAppliedCertList(String appId, String appKey,String state, String userName, String userCode,
                                                 String serviceType, Map<String, String> params) throws PNXCertException {

        // No mandatory-parameter check. The manager takes userName before state, which is the
        // reverse of this method's parameter order.
        if ("RA".equals(serviceType)) {
            return pnxManager.queryAppliedCertList373(appId, appKey, userName, state, params);
        }
        if ("IMS".equals(serviceType)) {
            // "IMS" and any unrecognised type both raise C0100139, so an unsupported type never
            // falls through silently.
            throw new PNXCertException("C0100139", "不支持的服务");

        }
        if ("UMS".equals(serviceType)) {
            return pnxManager.queryAppliedCertList373UMS(appId, appKey, userName,userCode, state, params);
        }
        throw new PNXCertException("C0100139", "不支持的服务");
    }

    /**
     * Delegates straight to the manager without checking any parameter.
     */
    public boolean modifyCertPassword(String appId, String oldPin, String newPin) throws PNXCertException {
        return pnxManager.changeCertPwd(appId,oldPin,newPin);
    }


}
