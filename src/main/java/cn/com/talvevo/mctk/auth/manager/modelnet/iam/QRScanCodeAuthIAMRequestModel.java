/*
 * Approves a scanned QR code using an existing login. qrCodeScanAuth splits the comma-separated
 * code and decrypts it first when it starts with QRAuthENC. It then settles the server address and
 * port and builds an XML request through AuthorizeRequest, which qrAuthorizeForHB posts to
 * authcenter/qr_authorization. Decryption depends on state: setAuthResult must be called with a
 * result carrying an SM4 key before an encrypted code is scanned. Every exception in
 * qrCodeScanAuth, its own included, reaches the caller wrapped as C0200716.
 */
package cn.com.talvevo.mctk.auth.manager.modelnet.iam;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.manager.modelnet.AuthAskRequestAdditiveModel;
import cn.com.talvevo.mctk.auth.pojo.AuthResult;
import cn.com.talvevo.mctk.auth.pojo.AuthorizeRequest;
import cn.com.talvevo.mctk.auth.pojo.AuthorizeResult;
import cn.com.talvevo.mctk.auth.utils.SSLModel;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.executor.NetExecutors;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫码授权请求
 */
public class QRScanCodeAuthIAMRequestModel extends AuthAskRequestAdditiveModel {

    private static final String TAG = "QRScanCodeAuthIAMRequestModel";

    /**
     * Set only through setAuthResult; decryptQRContent reads its enckey.
     */
    private AuthResult authResult;
    public void setAuthResult(AuthResult authResult) {
        this.authResult = authResult;
    }

    public QRScanCodeAuthIAMRequestModel() {
    }

    /**
     * 扫码授权接口
     * @param ip 扫码地址IP
     * @param port 扫码地址端口
     * @param requestBody body内容，xml格式
     */
    public AuthorizeResult qrAuthorizeForHB(String ip, String port, String requestBody) throws Exception {

        ConnectParam connectParam = new ConnectParam(ip, Integer.parseInt(port), "authcenter/qr_authorization", SSLModel.getMODEL());
        Map<String, String> header = new HashMap<>();
        header.put("Service-Type", "qr_authorization");
        header.put("User-Agent", "Example College Http Client/Android");
        header.put("hardwarefinger", "CPU||ARM64");
        connectParam.setHeaderParams(header);
        //xml内容
        connectParam.setBodyParams(requestBody);
        MLog.i(TAG, "qrAuthorizeForHB request :"+requestBody);
        byte[] responseBytes = NetExecutors.getHttpExecutor().execute(connectParam);
        MLog.i(TAG, "qrAuthorizeForHB response :" + new String(responseBytes, StandardCharsets.UTF_8));
        AuthorizeResult authorizeResult = AuthorizeResult.fromXML(responseBytes);
        //授权失败时抛出异常
        if(!authorizeResult.isSuccess()){
            throw new PNXAuthClientException("NE013", authorizeResult.getCode(), authorizeResult.getMessage());
        }
        return authorizeResult ;
    }

    private String decryptQRContent(String code) throws PKIException, PNXAuthClientException {
        MLog.i(TAG, "authResult = >" + authResult);
        // Without a stored result or key, the call stops with C0200503 before any cryptography
        // runs.
        if(authResult == null || authResult.getEnckey() == null){
            MLog.e(TAG, "authResult OR authResult.getEnckey is null");
            throw new PNXAuthClientException("C0200503");
        }
        // 使用认证结果中的SM4密钥解密二维码内容
        JCrypto jCrypto = JCrypto.getInstance();
        jCrypto.initialize("JSOFT_LIB", null);
        // The key and the ciphertext are both Base64 text, and decryption uses SM4 in ECB mode
        // through a JSOFT_LIB session.
        byte[] oriData = jCrypto.openSession("JSOFT_LIB").decrypt(new Mechanism("SM4_ECB"),
                new JKey("SM4", Base64.decode(authResult.getEnckey())), Base64.decode(code));
        // new String without a charset uses the platform default, which is UTF-8 on Android.
        String QRStr = new String(oriData);
        MLog.i(TAG, "decErMaPos2 QRStr =>" + QRStr);
        return QRStr;
    }
    /**
     * 扫码授权
     */
    public boolean qrCodeScanAuth(String serverAddress,
                                  String serverPort,
                                  String polarisToken,
                                  String qrCodeContent,
                                  Map<String, String> typeParam
    ) throws PNXAuthClientException {
        try{
            String[] split = qrCodeContent.split(",");
            // A code with no comma, such as "abc", yields one part and is rejected with C0200000,
            // which the catch below rewraps.
            if(split.length <= 1){
                throw new PNXAuthClientException("C0200000");
            }
            // For "QRAuthENC,<ciphertext>" only the second part is decrypted, and the plaintext is
            // split again to replace the original parts.
            if(TextUtils.equals("QRAuthENC", split[0])){
                //加密扫码内容，需要解析
                qrCodeContent = decryptQRContent(split[1]);
                split = qrCodeContent.split(",");
            }

            //1. 获取认证服务器地址信息、出口code、客户端code、授权验证码(实际上是二维码内容)
            String serverAddressInCode = split[0];
            String clientCode = split[2];
            String exitCode = split[1];

            //2. 地址和服务段名的处理
            if(TextUtils.isEmpty(serverAddress)){
                serverAddress = serverAddressInCode;
            }if(TextUtils.isEmpty(serverPort)){
                serverPort = "443";
            }
            //3.请求参数构造，请求扫码授权接口
            //header + xml
            String typeParamJson = new Gson().toJson(typeParam);
            AuthorizeRequest authorizeRequest = new AuthorizeRequest(exitCode, clientCode, typeParamJson);
            authorizeRequest.setToken(polarisToken);
            AuthorizeResult result = qrAuthorizeForHB(serverAddress, serverPort, authorizeRequest.generateXMLForHB());
            boolean success = result.isSuccess();
            if(!success){
                throw  new PNXAuthClientException(result.getCode(), result.getMessage());
            }
            return success;
        }catch (Exception e){
            throw new PNXAuthClientException("C0200716", e);
        }

    }

}
