package cn.com.talvevo.mctk.cert.manager;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.manager.model.RequestCertModel;
import cn.com.talvevo.mctk.cert.manager.model.UpdateCertModel;
import cn.com.talvevo.mctk.cert.manager.modelnet.CertRevokeRequestModel;
import cn.com.talvevo.mctk.cert.manager.modelnet.ClientCertApplyRequestModel;
import cn.com.talvevo.mctk.cert.manager.modelnet.ClientGetAuthCodeRequestModel;
import cn.com.talvevo.mctk.cert.manager.modelnet.QueryAppliedCertListRequestModel;
import cn.com.talvevo.mctk.cert.pojo.CertChange;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.cert.pojo.QryMcsCert;
import cn.com.talvevo.mctk.log.config.MLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数字证书功能类
 */
public class CertManager373RA extends CertManager371 {

    /**
     * ==================RA=====================================================
     * <p/>
     * 获取证书列表
     * 
     * @see getCertList
     */
    public List<CertEntry> getCertList373() throws PNXCertException {
        // Delegates unchanged to the inherited getCertList.
        return super.getCertList();
    }

    /**
     * 删除证书
     * 
     * @param loginID
     *            登陆用户标识
     * @param CertSN
     *            待删除证书的SN
     * @return true:成功
     *         false:失败
     * @throws PNXCertException
     * @see deleteCert
     */
    public boolean deleteCert373(String loginID, final String CertSN) throws PNXCertException {
        return super.deleteCert(loginID, CertSN);
    }

    /**
     * 更新证书
     * 
     * @param oldPass
     *            旧证书口令
     * @param newPass
     *            新证书口令
     * @param CertSN
     *            待更新证书
     * @param userName
     *            证书用户名
     * @param deviceID
     *            移动证书助手标识
     * @param deviceType
     *            移动终端类型
     * @return true:成功
     *         false:失败
     * @throws PNXCertException
     * @see updateCert
     */
    public boolean updateCert373(String oldPass, String newPass,
            final String CertSN, final String userName, String deviceID, final String deviceType)
            throws PNXCertException {
        // The algorithm is found from the current certificate list by serial number. A null or
        // empty result means the serial is not known, and the method fails with C0100114 before
        // any model is built.
        String algType = certType(getCertList(), CertSN);
        if (algType == null || algType.equals(""))
            throw new PNXCertException("C0100114");
        boolean updRet = false;
        UpdateCertModel updateCertModel = new UpdateCertModel();
        // The update model must use this manager's certHandler so that it works on the same key
        // store.
        updateCertModel.setCertHandler(certHandler);

        // The match is case-sensitive: only exact "SM2" or "RSA" is accepted. getCert compares
        // ignoring case. Any other value throws the same C0100114 as an unknown serial.
        if (algType.equals("SM2")) {
            MLog.i("CertManager", "====>updateCert SM2");
            updRet = updateCertModel.UpdateSM2Cert(CertSN, "", userName, oldPass, deviceID,
                    newPass, deviceType);
        } else if (algType.equals("RSA")) {
            MLog.i("CertManager", "====>updateCert  RSA");
            updRet = updateCertModel.updateRSACert(CertSN, "", userName, oldPass, deviceID,
                    newPass, deviceType);
        } else {

            throw new PNXCertException("C0100114");
        }
        return updRet;

    }

    /**
     * 获取证书
     * 
     * @param loginID
     *            登陆用户标识
     * @param userPass
     *            证书口令
     * @param userName
     *            证书用户名
     * @param subjectDN
     *            subjectDN主题：C=CN,O=w,OU=r,L=n,ST=y,CN=fc
     * @param certAlg
     *            使用算法类型： RSA/SM2
     * @param keyLen
     *            密钥长度：1024/2048(针对RSA 而言，如果不填则默认为2048)
     * @param type
     *            请求类型："RA" or "UMS"
     * @param extendParams
     *            未传入deviceID和deviceType时使用默认值
     * @return true:成功
     *         false:失败
     * @throws PNXCertException
     * @see getCert
     */
    public boolean getCert373(final String loginID, final String userPass, final String userName,
            final String subjectDN, final String certAlg, final String keyLen, final String type,
            final Map<String, String> extendParams) throws PNXCertException {
        // Every request method here calls reset() before it builds its model. Keep that order.
        reset();

        // A caller's map is filled in place, so the caller sees the added defaults afterwards. It
        // must therefore be mutable. A null map is replaced by a new HashMap.
        Map<String, String> parmMap = extendParams == null ? new HashMap<String, String>()
                : extendParams;
        // Defaults are applied only when a key is absent or maps to null. An empty string is kept
        // as given.
        if (parmMap.get("deviceID") == null) {
            parmMap.put("deviceID", context.getDevIDFilter());
        }
        if (parmMap.get("deviceType") == null) {
            parmMap.put("deviceType", "AndroidPhone");
        }

        boolean isCreated;
        RequestCertModel reqCertModel = new RequestCertModel();
        // The model must share this manager's certHandler, because the key it generates is stored
        // through that handler.
        reqCertModel.setCertHandler(certHandler);
        isCreated = reqCertModel.getCert(loginID, userPass,
                userName, subjectDN, certAlg, keyLen, type,
                parmMap);
        return isCreated;
    }

    /**
     * 移动证书办理
     * 
     * @param loginID
     *            登陆用户标识
     * @param password
     *            登陆密码
     * @param userName
     *            证书用户名
     * @param subjectDN
     *            subjectDN主题：C=CN,O=w,OU=r,L=n,ST=y,CN=fc
     * @param certAlg
     *            使用算法类型： RSA/SM2
     * @param type
     *            请求类型："RA" or "UMS"
     * @param extendParams
     *            附加参数
     * @throws PNXCertException
     * @see ClientCertApplyRequestModel 参考其中说明
     */
    public void clientCertApply373(final String loginID, final String password,
            final String userName, final String subjectDN,
            final String certAlg, final String type,
            final Map<String, String> extendParams) throws PNXCertException {
        reset();
        // Unlike getCert373, no certHandler is set here. extendParams is passed on exactly as
        // given, including null.
        ClientCertApplyRequestModel requestModel = new ClientCertApplyRequestModel();
        requestModel.requestCertApply(loginID, password, userName, subjectDN,
                certAlg, type, extendParams);
    }

    /**
     * 获取解锁码
     * 
     * @param loginID
     *            登陆用户名
     * @param password
     *            登陆密码
     * @param userName
     *            用户唯一标识：如邮箱地址
     * @param userPhone
     *            手机号码
     * @param userCode
     *            用户编码
     * @param extendParams
     *            参见 ClientGetAuthCodeRequestModel
     * @see ClientGetAuthCodeRequestModel
     */
    public void clientGetAuthCode373(final String loginID, final String password,
            final String userName,
            final String userPhone, final String userCode, final Map<String, String> extendParams)
            throws PNXCertException {
        reset();
        ClientGetAuthCodeRequestModel requestModel = new ClientGetAuthCodeRequestModel();
        requestModel
                .requestAuthCode(loginID, password, userName, userPhone, userCode, extendParams);
    }

    /**
     * 吊销证书
     * 
     * @param loginID
     *            登陆用户标识
     * @param password
     *            登陆密码
     * @param SN
     *            证书序号
     * @param reason
     *            吊销原因：
     *            <ul>
     *            <li>UNSPECIFIED--未指定</li>
     *            <li>KEYCOMPROMISE--密钥泄露, -</li>
     *            <li>CACOMPROMISE--CA泄露,-</li>
     *            <li>AFFILIATIONCHANGED--ca从属关系改变, -</li>
     *            <li>SUPERSEDED--,被新的替代,-</li>
     *            <li>CESSATIONOFOOPERATION--运营中止-</li>
     *            <li>CERTIFICATEHOLD--证书保持,-</li>
     *            </ul>
     * @param reasonDesc
     *            吊销原因描述
     * @throws PNXCertException
     * @see CertChange.Reason
     */
    public void revokeServerCert373(final String loginID, final String password,
            final String SN, final CertChange.Reason reason,
            final String reasonDesc) throws PNXCertException {
        reset();
        CertRevokeRequestModel requestModel = new CertRevokeRequestModel();
        // The status is always REVOKE. The reason and description only qualify it.
        requestModel.requestCertRevoke(SN, CertChange.Status.REVOKE, reason, reasonDesc,
                loginID, password);
    }

    /**
     * 证书列表查询
     * 
     * @param loginID
     *            登陆用户名
     * @param password
     *            登陆密码
     * @param uid
     *            用户UID
     * @param operType
     *            查询类型 ALL 查询所有；USING查询没被吊销的; REVOKED查询已经被吊销的
     * @param extendParams
     *            附加参数
     * @throws PNXCertException
     */
    public List<QryMcsCert> queryAppliedCertList373(final String loginID, final String password,
            final String uid, final String operType,
            final Map<String, String> extendParams) throws PNXCertException {
        reset();
        QueryAppliedCertListRequestModel requestModel = new QueryAppliedCertListRequestModel();
        return requestModel.requestServiceCertList(loginID, password, uid,
                operType, extendParams);
    }

}
