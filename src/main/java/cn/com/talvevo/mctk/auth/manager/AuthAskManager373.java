/*
 * Adds the user-level authentication operations: login, reading stored app info, QR scan notice,
 * QR scan authorization and logout. Each operation first checks its required parameters with
 * CheckDataUtil and rewraps a failure as PNXAuthClientException carrying only the error code.
 * Login and getAppInfo go through an AuthLoginModel that gets this manager's handler and context.
 * The QR and logout calls run only for the IAM server type, compared without case; any other type
 * returns false with no request sent. QR authorization and logout need the app info that
 * AuthLoginModel keeps. When that info is missing or empty they throw C0200503.
 */
package cn.com.talvevo.mctk.auth.manager;

import cn.com.talvevo.mctk.auth.constant.MessageCode;
import cn.com.talvevo.mctk.auth.constant.PNXAuthConfigConstant;
import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.manager.model.AuthLoginModel;
import cn.com.talvevo.mctk.auth.manager.modelnet.iam.ClientAuthLogoutIAMRequestModel;
import cn.com.talvevo.mctk.auth.manager.modelnet.iam.QRScanCodeAuthIAMRequestModel;
import cn.com.talvevo.mctk.auth.manager.modelnet.iam.SCanedQRCodeIAMRequestModel;
import cn.com.talvevo.mctk.auth.pojo.AuthResult;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.util.CheckDataUtil;

import com.google.gson.Gson;

import java.util.Map;

/*
 * 身份认证
 * */
public class AuthAskManager373 extends AuthAskManager371{

    /**
     * 认证登录
     *
     * @param pnxServerIp
     * @param pnxServerPort
     * @param pin
     * @param bindInfo
     * @param serverType
     * @param ext
     * @return boolean
     * @throws PNXAuthClientException
     */
    public boolean authLogin(String pnxServerIp, String pnxServerPort, String pin, String bindInfo, String serverType, Map<String,String> ext) throws PNXAuthClientException {
        // reset runs before the parameter check, so it happens even when the check then throws.
        reset();
        try {
            // All five strings are required; the thrown exception keeps the original error code
            // but not its cause.
            CheckDataUtil.verificationMustParam(pnxServerIp,pnxServerPort, pin, bindInfo, serverType);
        } catch (PNXClientException ex) {
            throw new PNXAuthClientException(ex.getErrorCode());
        }
        AuthLoginModel authLoginModel = new AuthLoginModel();
        // The model gets this manager's handler and context, so login signs with whichever handler
        // was set on this manager.
        authLoginModel.setHandler(authHandler);
        authLoginModel.setContext(context);
        return authLoginModel.authLogin(pnxServerIp, pnxServerPort, pin, bindInfo, serverType, ext);

    }

    /**
     * 获取应用信息
     *
     * @return
     */
    public Map<String, String> getAppInfo() {
        AuthLoginModel authLoginModel = new AuthLoginModel();
        authLoginModel.setHandler(authHandler);
        authLoginModel.setContext(context);
        return authLoginModel.getAppInfo();
    }

    /**
     * 扫描二维码
     * @param pnxServerIp
     * @param pnxServerPort
     * @param qrCode 二维码内容
     * @param serverType
     * @return
     * @throws PNXAuthClientException
     */
    public boolean scanQRCode(String pnxServerIp, String pnxServerPort, String qrCode, String serverType) throws PNXAuthClientException {
        try {
            CheckDataUtil.verificationMustParam(pnxServerIp, pnxServerPort, qrCode, serverType);
        } catch (PNXClientException e) {
            throw new PNXAuthClientException(e.getErrorCode());
        }

        // For example, serverType "iam" matches, while "GW" returns false without contacting the
        // server.
        if (PNXAuthConfigConstant.SERVER_TYPE_IAM.equalsIgnoreCase(serverType)) {
            return new SCanedQRCodeIAMRequestModel().scanQRCodeRequest(pnxServerIp, pnxServerPort, qrCode);
        } else {
            return false;
        }
    }

    /**
     * 二维码扫描授权，应用信息经Gson转换为AuthResult
     * @param pnxServerIp
     * @param pnxServerPort
     * @param transactionId 交易号，通过二维码获取
     * @param tokenId 随机数，通过二维码获取
     * @param serverType
     * @param ext
     * @return
     * @throws PNXAuthClientException
     */
    public boolean qrCodeScanAuth(String pnxServerIp, String pnxServerPort, String transactionId,
                                  String tokenId, String serverType, Map<String,String> ext) throws PNXAuthClientException {
        //增加入参值必输校验
        try {
            CheckDataUtil.verificationMustParam(pnxServerIp, pnxServerPort, transactionId, tokenId, serverType);
        } catch (PNXClientException e) {
            throw new PNXAuthClientException(e.getErrorCode());
        }
        if (PNXAuthConfigConstant.SERVER_TYPE_IAM.equalsIgnoreCase(serverType)) {

            QRScanCodeAuthIAMRequestModel qrScanCodeAuthIamRequestModel = new QRScanCodeAuthIAMRequestModel();
            // This model is given only the context, which is enough to read the stored app info.
            AuthLoginModel authLoginModel = new AuthLoginModel() ;
            authLoginModel.setContext(context);
            Map<String, String> appInfoMap =authLoginModel.getAppInfo();
            // No stored app info is reported as failed or expired authentication (C0200503) before
            // any network call.
            if(appInfoMap == null ||  appInfoMap.size() ==0){
                throw new PNXAuthClientException(MessageCode.C0200503);
            }
            // The map is sent through JSON to fill AuthResult, so only keys matching AuthResult
            // field names carry values; Gson skips the others.
            String json = new Gson().toJson(appInfoMap);
            qrScanCodeAuthIamRequestModel.setAuthResult(new Gson().fromJson(json, AuthResult.class));
            return qrScanCodeAuthIamRequestModel.qrCodeScanAuth(pnxServerIp, pnxServerPort, transactionId, tokenId, ext);
        } else {
            return false;
        }
    }

    /**
     * 注销认证
     * @param pnxServerIp
     * @param pnxServerPort
     * @param serverType
     * @return
     * @throws PNXAuthClientException
     */
    public boolean authLogout(String pnxServerIp, String pnxServerPort, String serverType) throws PNXAuthClientException {

        try {
            CheckDataUtil.verificationMustParam(pnxServerIp, pnxServerPort, serverType);
        } catch (PNXClientException e) {
            throw new PNXAuthClientException(e.getErrorCode());
        }

        if (PNXAuthConfigConstant.SERVER_TYPE_IAM.equalsIgnoreCase(serverType)) {
            AuthLoginModel authLoginModel = new AuthLoginModel() ;
            authLoginModel.setContext(context);
            Map<String, String> appInfoMap =authLoginModel.getAppInfo();
            if(appInfoMap == null ||  appInfoMap.size() ==0){
                throw new PNXAuthClientException(MessageCode.C0200503);
            }
            // The token is read under the key "token"; if that key is absent, null is passed to
            // the logout request.
            String value = appInfoMap.get("token");
            return new ClientAuthLogoutIAMRequestModel().logoutRequest(pnxServerIp, pnxServerPort, value);
        }
        return false;
    }


}
