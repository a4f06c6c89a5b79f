/*
 * Generates a key pair and P10 request, sends it to the RA or UMS service, then stores the issued
 * certificate locally. getCert uses the inherited certHandler, which callers set beforehand, and
 * inherited helpers for key generation, response checks and storage. Any path that does not end
 * with isCreated true deletes the new local key in the finally block. Errors reach callers as
 * PNXCertException.
 */
package cn.com.talvevo.mctk.cert.manager.model;

import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.handler.HardHandler;
import cn.com.talvevo.mctk.cert.manager.CertManagerBase;
import cn.com.talvevo.mctk.cert.manager.modelnet.RequestCertRequestModel;
import cn.com.talvevo.mctk.cert.manager.modelnet.ums.RequestCertUMSRequestModel;
import cn.com.talvevo.mctk.cert.pojo.CertResponse;
import cn.com.talvevo.mctk.cert.util.CertFileUtil;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.log.config.MLog;

import java.util.Map;

public class RequestCertModel extends CertManagerBase {
    /**
     * 获取签名证书与加密证书
     * 
     * @param subjectDN
     *            证书主题
     * @param extendParams
     *            附加参数
     * @throws PNXCertException
     */
    public boolean getCert(final String loginID, final String userPass, String userName,
            final String subjectDN, final String certAlg, final String keyLen,
            final String type, Map<String, String> extendParams) throws PNXCertException {
        boolean isCreated = false;
        P10RequestData p10RequestData = null;
        String p10Alias = null;
        CertResponse response = null;
        try {

            certHandler.setPrivateKeyPassWord(userPass);
            // RSA uses 2048 bits unless keyLen is exactly "1024", so null, empty or "4096" all
            // give 2048. SM2 ignores keyLen and passes 1024. Any other certAlg throws C0100114
            // before an alias exists, so cleanup has nothing to delete.
            if ("SM2".equalsIgnoreCase(certAlg.toLowerCase())) {
                p10RequestData = genSM2P10(subjectDN, Integer.parseInt("1024"));
            } else if ("RSA".equalsIgnoreCase(certAlg.toLowerCase())) {
                p10RequestData = genRSAP10(
                        subjectDN,
                        Integer.parseInt(TextUtils.isEmpty(keyLen)
                                || !"1024".equals(keyLen) ? "2048" : "1024"));
            } else {
                throw new PNXCertException("C0100114");
            }

            String p10Request = p10RequestData.getP10Request();

            // The alias is set before the network call so the finally block can delete the key if
            // a later step fails.
            p10Alias = genP10Alias(p10Request);

            MLog.i("p10alias", "getCert p10alias:" + p10Alias);
            // 向服务端申请证书
            if ("UMS".equalsIgnoreCase(type)) {
                RequestCertUMSRequestModel requestModle = new RequestCertUMSRequestModel();

                response = requestModle.requestCerts(subjectDN, p10Request, p10Request,
                        loginID, userPass, extendParams);
            } else if ("RA".equalsIgnoreCase(type)) {
                RequestCertRequestModel requestModle = new RequestCertRequestModel();

                response = requestModle.requestCerts(subjectDN, p10Request, p10Request,
                        loginID, userPass, extendParams);

            }

            /*
             * 错误校验
             */
            if (response == null) {
                // Also reached when type is neither UMS nor RA, ignoring case, because no request
                // is sent.
                return false;
            }

            // 做失败验证
            if (verifyCertResponseFail(response, certAlg.toUpperCase(), true)) {
                // A response flagged by verifyCertResponseFail for the upper-cased algorithm also
                // returns false and triggers key cleanup.
                return false;
            }

            // 加入缓存
            if ("SM2".equalsIgnoreCase(certAlg.toLowerCase())) {
                saveSM2Cert(response, p10Alias, userPass, p10RequestData.getCKID(), true);
            }
            if ("RSA".equalsIgnoreCase(certAlg.toLowerCase())) {
                saveRSACert(response, p10Alias, userPass, true, null);
            }
            CertFileUtil.recordCertAlias(p10Alias, certAlg.toUpperCase());

            // The replaced certificate's serial is deleted only after the new certificate is saved
            // and recorded.
            if (response != null && !TextUtils.isEmpty(response.getOldCertSn())) {
                delOldCert(response.getOldCertSn());
            }
            // Set last, so a failure in saving, recording or old-cert deletion still leads to
            // cleanup of the new key.
            isCreated = true;
            return isCreated;
        } catch (PNXCertException ce) {
            MLog.e(TAG, "PNXCertException", ce);
            throw ce;
        } catch (PNXClientException pnxce) {
            MLog.e(TAG, "PNXClientException", pnxce);
            throw new PNXCertException(pnxce.getErrorCode(),
                    pnxce.getErrorDesc());
        } catch (Exception e) {
            MLog.e(TAG, "request  cert Exception", e);
            // 如果是本地异常
            if (e instanceof PKIException) {
                // PKI errors keep their code and text, falling back to C1111111 and e.toString()
                // when these are empty. Other exceptions, such as a NullPointerException from a
                // null certAlg, become C0100103.
                String errorCode = ((PKIException) e).getErrCode();
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "C1111111";
                }
                String errorDesc = ((PKIException) e).getErrDesc();
                if (TextUtils.isEmpty(errorDesc)) {
                    errorDesc = e.toString();
                }
                throw new PNXCertException(errorCode, errorDesc, e);
            } else {
                throw new PNXCertException("C0100103", e);
            }

        } finally {
            // 办理未成功时删除缓存
            if (!isCreated) {
                if (p10Alias != null) {
                    // With a HardHandler the key is deleted by the CKID from the P10 data,
                    // otherwise by the alias.
                    if (certHandler instanceof HardHandler) {
                        deleteExistCert(p10RequestData.getCKID());
                    } else {
                        deleteExistCert(p10Alias);
                    }
                } else {
                    if (response != null && !TextUtils.isEmpty(response.getOldCertSn())) {
                        delOldCert(response.getOldCertSn());
                    }
                }
            }
        }
    }
}
