package cn.com.talvevo.mctk.cert.manager;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.manager.modelnet.ums.CertRevokeUMSRequestModel;
import cn.com.talvevo.mctk.cert.manager.modelnet.ums.ClientCertApplyUMSRequestModel;
import cn.com.talvevo.mctk.cert.manager.modelnet.ums.ClientGetAuthCodeUMSRequestModel;
import cn.com.talvevo.mctk.cert.manager.modelnet.ums.QueryAppliedCertListUMSRequestModel;
import cn.com.talvevo.mctk.cert.pojo.CertChange;
import cn.com.talvevo.mctk.cert.pojo.QryMcsCert;

import java.util.List;
import java.util.Map;

/**
 * Adds UMS versions of the RA request methods. Each one follows its RA sibling but uses the model
 * from the ums package.
 */
public class CertManager373UMS extends CertManager373RA {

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
     * @see ClientCertApplyUMSRequestModel 参考其中说明
     */
    public void clientCertApply373UMS(final String loginID, final String password,
            final String userName, final String subjectDN,
            final String certAlg, final String type,
            final Map<String, String> extendParams) throws PNXCertException {
        // As in the RA variants, reset() is called before the request model is created.
        reset();
        ClientCertApplyUMSRequestModel requestModel = new ClientCertApplyUMSRequestModel();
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
     *            参见 ClientGetAuthCodeUMSRequestModel
     * @see ClientGetAuthCodeUMSRequestModel
     */
    public void clientGetAuthCode373UMS(final String loginID, final String password,
            final String userName,
            final String userPhone, final String userCode, final Map<String, String> extendParams)
            throws PNXCertException {
        reset();
        ClientGetAuthCodeUMSRequestModel requestModel = new ClientGetAuthCodeUMSRequestModel();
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
    public void revokeServerCert373UMS(final String loginID, final String password,
            final String SN, final CertChange.Reason reason,
            final String reasonDesc) throws PNXCertException {
        reset();
        CertRevokeUMSRequestModel requestModel = new CertRevokeUMSRequestModel();
        // The status is always REVOKE. Only the reason and description vary.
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
     * @param appid
     *            应用标识
     * @param extendParams
     *            附加参数
     * @throws PNXCertException
     */
    public List<QryMcsCert> queryAppliedCertList373UMS(final String loginID, final String password,
            final String uid, final String operType, final String appid,
            final Map<String, String> extendParams) throws PNXCertException {
        reset();
        QueryAppliedCertListUMSRequestModel requestModel = new QueryAppliedCertListUMSRequestModel();
        // This is the only UMS call whose parameters differ from its RA sibling. appid is passed
        // between operType and extendParams.
        return requestModel.requestServiceCertList(loginID, password, uid,
                operType, appid, extendParams);
    }

}
