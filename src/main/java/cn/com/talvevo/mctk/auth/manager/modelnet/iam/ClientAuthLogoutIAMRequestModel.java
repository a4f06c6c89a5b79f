/*
 * Sends a logout call to authcenter/jit_client/logoutService with the session token in a token
 * header. A blank token is rejected with C0200717 before any network work. Any Throwable during
 * the call or while logging its response is logged and rethrown as C0000501. The response content
 * is only logged and never checked, so every call that completes returns true.
 */
package cn.com.talvevo.mctk.auth.manager.modelnet.iam;

import android.text.TextUtils;

import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.utils.SSLModel;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.executor.NetExecutors;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ClientAuthLogoutIAMRequestModel {
    private static final String TAG = "ClientAuthLogoutIAMRequestModel";

    public boolean logoutRequest(String ip, String port, String token) throws PNXAuthClientException {
        if(TextUtils.isEmpty(token)){
            throw new PNXAuthClientException("C0200717");
        }
        MLog.i(TAG, "logoutRequest request");
        ConnectParam connectParam = new ConnectParam(ip, Integer.parseInt(port),  "authcenter/jit_client/logoutService", SSLModel.getMODEL());
        //添加token
        Map<String, String> header = new HashMap<>();
        header.put("token", token);
        connectParam.setHeaderParams(header);
        try {
            byte[] responseBytes = NetExecutors.getHttpExecutor().execute(connectParam);
            MLog.i(TAG, "logoutRequest response :" + new String(responseBytes, StandardCharsets.UTF_8));
        } catch (Throwable e) {
            MLog.e("logout", "logout", e);
            throw new PNXAuthClientException("C0000501", e);
        }
        return true;
    }
}
