/*
 * Builds and sends the IAM certificate authentication request and turns a successful JSON reply
 * into an AuthResult. createAuthRequestBody puts the four signed-data fields and the challenge
 * into a flat JSON object next to fixed entries, then merges in the caller's parameters.
 * requestAuthGWServer posts that body to authcenter/userClientAuth and checks the top-level code
 * through BaseBean. It then parses the same text again as IAMAuthResponse and maps its data fields
 * with toAuthResult.
 */
package cn.com.talvevo.mctk.auth.manager.modelnet.iam;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.auth.entry.BaseBean;
import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.manager.modelnet.AuthAskRequestAdditiveModel;
import cn.com.talvevo.mctk.auth.pojo.AuthResult;
import cn.com.talvevo.mctk.auth.pojo.IAMAuthResponse;
import cn.com.talvevo.mctk.auth.utils.SSLModel;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.executor.NetExecutors;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 认证请求
 */
public class ClientAuthIAMRequestModel extends AuthAskRequestAdditiveModel {
    private static final String TAG = "ClientAuthIAMRequestModel";

    /**
     * clientSignData must hold at least four entries, in the order certificate, signature, signing
     * algorithm, algorithm; fewer throws ArrayIndexOutOfBoundsException.
     */
    public String createAuthRequestBody(String[] clientSignData, String clientChallenge, Map<String, String> typeParam){
        //构建认证提交参数
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("authmode", "_2_");
        requestBody.put("clientip", "10.0.2.2");
        requestBody.put("appcode", "clientAuth");
        requestBody.put("certB64", clientSignData[0]);
        requestBody.put("p1SignData", clientSignData[1]);
        requestBody.put("signAlgId", clientSignData[2]);
        requestBody.put("algId", clientSignData[3]);
        requestBody.put("original", clientChallenge);
        //其他参数
        requestBody.putAll(typeParam);
        return new Gson().toJson(requestBody);
    }

    public AuthResult requestAuthGWServer(String ip, String port, String requestBody) throws PNXAuthClientException {
        ConnectParam connectParam = new ConnectParam(ip, Integer.parseInt(port),  "authcenter/userClientAuth", SSLModel.getMODEL());
        connectParam.setHeaderParams(new HashMap<>());
        MLog.i(TAG, "authGWServer request :"+requestBody);
        connectParam.setBodyParams(requestBody);
        byte[] responseBytes;
        try {
            responseBytes = NetExecutors.getHttpExecutor().execute(connectParam);
        } catch (NetException e) {
            throw new PNXAuthClientException("C0200503",e);
        }
        // A null or empty body is reported as C0100133, the same code used for JSON that cannot be
        // parsed.
        if(responseBytes == null || responseBytes.length == 0){
            throw new PNXAuthClientException("C0100133");
        }
        String responseStr = new String(responseBytes, StandardCharsets.UTF_8);
        // 响应中含有token和otpSeed，日志中只记录长度
        MLog.i(TAG, "authGWServer response length :" + responseBytes.length);

        Gson gson = new Gson();
        BaseBean baseBean;
        try {
            baseBean = gson.fromJson(responseStr, BaseBean.class);
        } catch (JsonParseException e) {
            throw new PNXAuthClientException("C0100133");
        }
        // Any code other than the string "0" fails with the server's code and message, and the
        // data block is read only after this check passes.
        if(!"0".equals(baseBean.getCode())){
            throw new PNXAuthClientException("C0200503", baseBean.getCode(), baseBean.getMessage());
        }
        // The response is parsed a second time into the full type, now that the code is known to
        // be "0".
        IAMAuthResponse iamAuthResponse = gson.fromJson(responseStr, IAMAuthResponse.class);
        return toAuthResult(iamAuthResponse);
    }
    private AuthResult toAuthResult(IAMAuthResponse iamAuthResponse) {
        AuthResult authResult = new AuthResult();
        authResult.setErrorcode(iamAuthResponse.getCode());
        authResult.setErrormsg(iamAuthResponse.getMessage());
        authResult.setToken(iamAuthResponse.getData().getToken());
        authResult.setTokenTTL(iamAuthResponse.getData().getTokenTTL());
        authResult.setOtpseed(iamAuthResponse.getData().getOtpSeed());
        authResult.setUserid(iamAuthResponse.getData().getUserId());
        // userAttr arrives as Base64 and is stored as UTF-8 text, while the user code becomes the
        // username.
        String userAttr = new String(Base64.decode(iamAuthResponse.getData().getUserAttr()), StandardCharsets.UTF_8);
        authResult.setUserAttr(userAttr);
        authResult.setUsername(iamAuthResponse.getData().getUserCode());
        return authResult;
    }
}
