/*
 * Reports a scanned login QR code to the gateway by calling authcenter/jit_qrcode_scanning with
 * the code in the query string. The code is split at commas: the first part is a fallback server
 * address and the second part is the value sent. The caller's ip and port take precedence when
 * non-empty, and the port defaults to 443. The reply is parsed as XML through XMLResponseParse.
 */
package cn.com.talvevo.mctk.auth.manager.modelnet.iam;

import android.text.TextUtils;

import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.manager.modelnet.AuthAskRequestAdditiveModel;
import cn.com.talvevo.mctk.auth.netConfig.XMLResponseParse;
import cn.com.talvevo.mctk.auth.pojo.AuthResult;
import cn.com.talvevo.mctk.auth.utils.SSLModel;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectFactory;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.exception.NetException;

import java.nio.charset.StandardCharsets;

/**
 * 用户登录--扫一扫登录（身份认证）请求类
 */
public class SCanedQRCodeIAMRequestModel extends AuthAskRequestAdditiveModel {
    private static final String TAG = "SCanedQRCodeIAMRequestM";

    public boolean scanQRCodeRequest(String ip, String port, String qrcodeStr) throws PNXAuthClientException {
        MLog.i(TAG, "scanQRCodeRequest request :" + qrcodeStr);
        String[] split = qrcodeStr.split(",");
        if(split.length <= 1){
            throw new PNXAuthClientException("C0200000");
        }
        //1. 从二维码内容中解析出请求参数
        String qrcode = split[1];
        String serverAddressInCode = split[0];

        //2. 地址和服务段名的处理
        String serverAddress = ip;
        String serverPort = port;
        if(TextUtils.isEmpty(serverAddress)){
            serverAddress = serverAddressInCode;
        }
        if(TextUtils.isEmpty(serverPort)){
            serverPort = "443";
        }
        // Parts after the second are ignored; for example, "host,abc123" with an empty ip and port
        // requests jit_qrcode=abc123 on host:443.
        String path = "authcenter/jit_qrcode_scanning?jit_qrcode=" + qrcode;
        ConnectParam connectParam = new ConnectParam(serverAddress, Integer.parseInt(serverPort),  path, SSLModel.getMODEL());
        byte[] responseBytes;
        try {
            responseBytes = ConnectFactory.getConnect("httpclient").connServer(connectParam);
        } catch (NetException e) {
            throw new PNXAuthClientException("C0200715",e);
        }
        // An empty reply returns false instead of throwing, and this is the only false result.
        if(responseBytes == null || responseBytes.length == 0){
            return false;
        }
        MLog.i(TAG, "scanQRCodeRequest response :" + new String(responseBytes, StandardCharsets.UTF_8));
        try {
            AuthResult authResult = XMLResponseParse.parseAuthXml(responseBytes);
            // A nonzero errorcode raises NE013, but the surrounding catch rewraps it, so callers
            // see C0200715 with NE013 as the cause.
            if(!"0".equals(authResult.getErrorcode())){
                throw new PNXAuthClientException("NE013",  authResult.getErrorcode(),  authResult.getErrormsg());
            }
            return true;
        } catch (Exception e) {
            throw new PNXAuthClientException("C0200715",e);
        }
    }
}
