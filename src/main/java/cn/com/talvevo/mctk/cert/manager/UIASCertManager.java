/*
 * Sends JSON requests to the certificate service at the host and port held by PKIConstant. One
 * flow asks the server to send an SMS verification code. The other builds a key pair and P10
 * locally, submits it, checks the returned certificate and stores it under the given private-key
 * password. Both flows call reset() first, serialize their body with Gson and go through the
 * private post helper. Any errCode other than "0" is raised as PNXCertException "NE013", carrying
 * the server's code and message. genSM2Cert and genRSACert only fix the algorithm before
 * delegating to genCerts.
 */
package cn.com.talvevo.mctk.cert.manager;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.mctk.cert.constant.CertConfigConstant;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.pojo.ApplyResult;
import cn.com.talvevo.mctk.cert.pojo.CertApplyAndDown;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.cert.pojo.CertResponse;
import cn.com.talvevo.mctk.cert.pojo.SmsRequest;
import cn.com.talvevo.mctk.cert.util.SSLModel;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.executor.NetExecutors;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UIAS证书办理：短信验证码（mbl/toApply.do）与申请并下载证书（mbl/applyAndDownload.do）。
 * 服务地址取 PKIConstant 的 JServerIp/JServerPort
 */
public class UIASCertManager extends CertManagerBase {

    @Override
    public List<CertEntry> getCertList() throws PNXCertException {
        return super.getCertList();
    }

    /**
     * 发送短信验证码
     */
    public ApplyResult sendSmsWithIdentifyCode(String certType, String userCode, int bindId)
            throws PNXCertException, NetException {
        // Called before the request is built, as in genCerts, so each flow starts from the base
        // class's reset state.
        reset();
        SmsRequest request = new SmsRequest();
        request.setCertType(certType);
        request.setUniqueSign(userCode);
        Map<String, String> userMap = new HashMap<String, String>();
        // userMap carries only strings, so bindId is converted here; for example 7 is sent as "7".
        userMap.put("bindId", String.valueOf(bindId));
        request.setUserMap(userMap);
        byte[] resp = post(CertConfigConstant.UIAS_PERSON_NUNBER_APPLY, CertConfigConstant.APPLYUSERCERT,
                new Gson().toJson(request));
        // The body is decoded as UTF-8 JSON; post has already rejected a null or empty body with
        // C0100133.
        ApplyResult result = new Gson().fromJson(new String(resp, StandardCharsets.UTF_8), ApplyResult.class);
        // Only the exact string "0" counts as success; a missing errCode is null and therefore
        // also throws.
        if (!"0".equals(result.getErrCode())) {
            throw new PNXCertException("NE013", result.getErrCode(), result.getMessage());
        }
        return result;
    }

    /**
     * The SM2 key size is fixed at 256 here; only RSA callers choose keySize.
     */
    public boolean genSM2Cert(String userCode, String certPwd, String certType, int validDates)
            throws PNXCertException, NetException {
        return genCerts(userCode, certPwd, certType, 256, validDates, CertConfigConstant.SM2);
    }

    public boolean genRSACert(String userCode, String certPwd, String certType, int keySize, int validDates)
            throws PNXCertException, NetException {
        return genCerts(userCode, certPwd, certType, keySize, validDates, CertConfigConstant.RSA);
    }

    /**
     * 生成密钥与P10，申请并下载证书，以 certPwd 保存
     */
    public boolean genCerts(String userCode, String certPwd, String certType, int keySize, int validDates,
                            String algType) throws PNXCertException, NetException {
        reset();
        boolean isSM2 = CertConfigConstant.SM2.equalsIgnoreCase(algType);
        try {
            // The password is set on the shared certHandler before any key is generated; a
            // client-side failure is rethrown with its own code and description.
            certHandler.setPrivateKeyPassWord(certPwd);
        } catch (PNXClientException e) {
            throw new PNXCertException(e.getErrorCode(), e.getErrorDesc());
        }
        String subject = createSubject(userCode);
        P10RequestData p10 = isSM2 ? genSM2P10(subject, keySize, null, null)
                : genRSAP10(subject, keySize, null, null);
        // The alias is derived from the P10 text, is used to store the result, and is the entry
        // the finally block deletes if saving does not finish.
        String p10Alias = genP10Alias(p10.getP10Request());
        boolean saved = false;
        try {
            CertApplyAndDown request = new CertApplyAndDown();
            request.setCertType(certType);
            request.setUniqueSign(userCode);
            request.setP10(p10.getP10Request());
            // Without a context the device ID is null, and Gson's default settings then leave the
            // deviceID key out of the JSON.
            request.setDeviceID(context == null ? null : context.getDevIDFilter());
            Map<String, String> userMap = new HashMap<String, String>();
            // The validity is sent as a string, for example 365 becomes "365".
            userMap.put("validDates", String.valueOf(validDates));
            request.setUserMap(userMap);
            byte[] resp = post(CertConfigConstant.UIAS_DAPPLYANDDOWNLOAD, CertConfigConstant.CERTAPPLYANDDOWN,
                    new Gson().toJson(request));
            CertResponse response = new Gson().fromJson(new String(resp, StandardCharsets.UTF_8),
                    CertResponse.class);
            if (!"0".equals(response.getErrCode())) {
                throw new PNXCertException("NE013", response.getErrCode(), response.getMessage());
            }
            // A true result from the base-class response check aborts the flow and uses the error
            // code that the base class recorded.
            if (verifyCertResponseFail(response, isSM2 ? CertConfigConstant.SM2 : CertConfigConstant.RSA, false)) {
                throw new PNXCertException(getErrorCode());
            }
            if (isSM2) {
                saveSM2Cert(response, p10Alias, certPwd, p10Alias, true);
            } else {
                saveRSACert(response, p10Alias, certPwd, true, null);
            }
            // Set only after the save call returns, so an exception at any earlier step leaves it
            // false and the finally block removes the entry.
            saved = true;
            return true;
        } catch (PNXCertException e) {
            throw e;
        } catch (Exception e) {
            MLog.e(TAG, "genCerts", e);
            throw new PNXCertException("C0100103", e);
        } finally {
            // Runs on every exit path, so a failed apply or save deletes whatever was stored under
            // p10Alias.
            if (!saved) {
                deleteExistCert(p10Alias);
            }
        }
    }

    private byte[] post(String path, String serviceType, String body) throws PNXCertException, NetException {
        // The port string goes through Integer.parseInt, so a non-numeric configured port throws
        // NumberFormatException before any request is sent.
        ConnectParam param = new ConnectParam(PKIConstant.getJServerIp(),
                Integer.parseInt(PKIConstant.getJServerPort()), path, SSLModel.getMODEL());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(CertConfigConstant.SERVICE_TYPE_KEY, serviceType);
        headers.put(CertConfigConstant.CONTENT_TYPE_KEY, CertConfigConstant.CONTENT_TYPE);
        param.setHeaderParams(headers);
        param.setBodyParams(body);
        byte[] resp = NetExecutors.getHttpExecutor().execute(param);
        // A null or zero-length body is treated as a failure, so callers can decode the result
        // without checking it again.
        if (resp == null || resp.length == 0) {
            throw new PNXCertException("C0100133");
        }
        return resp;
    }
}
