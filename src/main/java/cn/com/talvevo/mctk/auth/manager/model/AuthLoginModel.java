/*
 * Runs a two-step certificate login against a gateway and stores the outcome in shared
 * preferences. authLogin first clears earlier state through the inherited reset and fetches a
 * challenge string with ClientAskRequestModel. It then signs that challenge with the user's
 * certificate through the inherited genCertSignData. Only when the plugin type is IAM does it post
 * the signed data through ClientAuthIAMRequestModel. isAuthPass saves the returned AuthResult as
 * JSON under SP_AUTH_USER_INFO, and getAppInfo later reads that same key back as a string map.
 */
package cn.com.talvevo.mctk.auth.manager.model;

import android.text.TextUtils;

import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.manager.AuthAskManagerBase;
import cn.com.talvevo.mctk.auth.manager.modelnet.ClientAskRequestModel;
import cn.com.talvevo.mctk.auth.manager.modelnet.iam.ClientAuthIAMRequestModel;
import cn.com.talvevo.mctk.auth.pojo.AuthResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.Map;

/**
 * 统一身份认证登录类
 */
public class AuthLoginModel extends AuthAskManagerBase {
    public AuthLoginModel() {
        super();
    }

    /**
     * 用户认证登录
     *
     * @param ip 认证服务器地址
     * @param port 端口号
     * @param cert 用户证书
     * @param password 证书签名密码
     * @param certPluginType 期望证书类型
     * @param typeParam 其他参数 ,客户端应用名称
     * @return true 认证成功
     */
    public boolean authLogin(String ip, String port, String cert, String password, String certPluginType, Map<String, String> typeParam)
            throws PNXAuthClientException {
        //初始化
        reset();

        //第一次交互（在接口登录前完成）
        ClientAskRequestModel askRequestModel = new ClientAskRequestModel();
        String clientChallenge = askRequestModel.askGWServer(ip, port);
        //第二次交互
        //1、构建证书签名数据
        String[] clientSignData = genCertSignData(cert, clientChallenge, password);
        //2、调用认证接口
        AuthResult authResult = null;
        // The comparison ignores case, so "iam" also selects this branch; any other type, null
        // included, leaves authResult null and isAuthPass then throws C0200501.
        if("IAM".equalsIgnoreCase(certPluginType)){
            ClientAuthIAMRequestModel authIAMRequestModel = new ClientAuthIAMRequestModel();
            String body = authIAMRequestModel.createAuthRequestBody(clientSignData, clientChallenge, typeParam);
            authResult = authIAMRequestModel.requestAuthGWServer(ip, port, body);
        }
        return isAuthPass(authResult);
    }


    private boolean isAuthPass(AuthResult authResult) throws PNXAuthClientException {
        if(authResult == null){
            throw new PNXAuthClientException("C0200501");
        }
        //认证通过，进行认证信息的保存操作
        String userInfo = new Gson().toJson(authResult);
        // The whole AuthResult is serialized, token fields included, and getAppInfo reads this
        // same key.
        context.spUtilPut("SP_AUTH_USER_INFO", userInfo);
        return true;
    }

    /**
     * 获得应用信息
     * @return 应用名和应用code
     */
    public Map<String,String> getAppInfo() {
        String appInfoJson = context.spUtilGet("SP_AUTH_USER_INFO","");
        if(!TextUtils.isEmpty(appInfoJson)){
            // An empty or missing value gives an immutable empty map rather than null, so callers
            // can iterate without a null check.
            return new Gson().fromJson(appInfoJson, new TypeToken<Map<String, String>>(){}.getType());
        }else {
            return Collections.emptyMap();
        }
    }

}
