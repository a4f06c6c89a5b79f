/*
 * Client-side authentication against a CA gateway and an IAM server. The login methods either
 * fetch a server token from the gateway or take one from a scanned QR string, build a signed or
 * credential-bearing request, send it through a shared AuthService, and run the reply through
 * isAuthPass. isAuthPass stores the user id, OTP seed, app list and proxy port in the PnxContext
 * settings. getOfflineToken and getProxyAppInfo later read those settings, and several accessors
 * refuse to work until a gateway login has set the success flag. Each public entry point follows
 * the same error mapping: network failures get code C0200502, client exceptions keep their own
 * code, and anything else is wrapped as C0200501.
 */
package cn.com.talvevo.mctk.auth.manager;

import android.net.Uri;
import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib;
import cn.com.talvevo.ida.util.otp.SM3TOTP;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.mctk.auth.constant.AuthModeEnum;
import cn.com.talvevo.mctk.auth.constant.PNXClientSignMechanism;
import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.netConfig.GwReponseParse;
import cn.com.talvevo.mctk.auth.pojo.AddPwdRequest;
import cn.com.talvevo.mctk.auth.pojo.AppInfo;
import cn.com.talvevo.mctk.auth.pojo.AuthFirstResult;
import cn.com.talvevo.mctk.auth.pojo.AuthRequest;
import cn.com.talvevo.mctk.auth.pojo.AuthResult;
import cn.com.talvevo.mctk.auth.pojo.AuthorizeRequest;
import cn.com.talvevo.mctk.auth.pojo.AuthorizeResult;
import cn.com.talvevo.mctk.auth.pojo.IAMAuthRequest;
import cn.com.talvevo.mctk.auth.pojo.IAMResponse;
import cn.com.talvevo.mctk.auth.pojo.IdentifyRequestData;
import cn.com.talvevo.mctk.auth.pojo.IdentityRequest;
import cn.com.talvevo.mctk.auth.pojo.MobileAppListResponse;
import cn.com.talvevo.mctk.auth.pojo.MobileAppRequest;
import cn.com.talvevo.mctk.auth.pojo.PassData;
import cn.com.talvevo.mctk.auth.pojo.ProxyServerRequest;
import cn.com.talvevo.mctk.auth.pojo.SMSRequest;
import cn.com.talvevo.mctk.auth.pojo.UpdatePwdData;
import cn.com.talvevo.mctk.auth.pojo.UpdatePwdRequest;
import cn.com.talvevo.mctk.auth.pojo.UserPassRequest;
import cn.com.talvevo.mctk.auth.pojo.UserPassResponse;
import cn.com.talvevo.mctk.auth.service.AuthService;
import cn.com.talvevo.mctk.auth.utils.ImsEncryptUtil;
import cn.com.talvevo.mctk.auth.utils.PwdAes;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.util.CommonUtil;
import cn.com.talvevo.mctk.common.util.porperties.PropertiesUtils;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectFactory;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.constant.NetConstant;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.executor.NetExecutors;
import cn.com.talvevo.mctk.os.context.PnxContext;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Only gateway logins assign isAuthPass's result to success, while every path that calls reset()
 * clears it first, so the flag reflects the most recent login attempt only.
 */
public class AuthAskManager371 extends AuthAskManagerBase {

    /**
     * Gate for getAppAttribute, createLocalProxyServer(String, int), getAuthResult and
     * getSelectedAppInfo; it is true only after a gateway login whose reply had error code "0".
     */
    private boolean success = false;
    /**
     * App code copied into every IAM request built by the createIAM* helpers except the
     * certificate one; setIamAppCode replaces it.
     */
    private String iamAppCode = "uiasDemo";
    /**
     * One AuthService per manager; setStrGWIP and setGwPort change this shared instance, so a
     * later call that does not set them reuses the last gateway chosen.
     */
    private AuthService authService = new AuthService();
    

    /**
     * Package-private, so instances can only be created by code in the manager package.
     */
    AuthAskManager371() {

    }

    /**
     * Each slot is replaced only when the supplied mechanism reports the matching algorithm name,
     * so passing null or a mismatched type leaves the inherited previous value in place;
     * genSignData later picks between the two slots by certificate type.
     */
    public void setSignMechanism(
            PNXClientSignMechanism rsaSignType, PNXClientSignMechanism sm2SignType) {
        if (rsaSignType != null && "RSA".equals(rsaSignType.getEncrptyMechanism())) {
            this.rsaSignType = rsaSignType;
        }
        if (sm2SignType != null && "SM2".equals(sm2SignType.getEncrptyMechanism())) {
            this.sm2SignType = sm2SignType;
        }
    }
  
    /**
     * 获取Servertoken<br>
     * 
     * @param gwIp
     *            网关ip
     * @param gwport
     *            网关port
     * @return server_token 的值<br>
     * @exception PNXAuthClientException    
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     */
    public String authToken(String gwIp, int gwport) throws 
            PNXAuthClientException, NetException {
        
        // Clears success and the inherited state before the round trip, so a failed call never
        // leaves the previous login's flag set.
        reset();
        String servertoken = "";
        long start = System.currentTimeMillis();
        try {
            // The returned server token is handed back unchanged; callers use it as the "original"
            // that the certificate signature must cover.
            servertoken = authService.askGWServer(gwIp, gwport);

        } catch (NetException ne) {
            MLog.e("authToken", "NetException",ne);
            // Unlike the login methods, this path rethrows without recording an error code.
            throw ne;

        } catch (Exception e) {
            MLog.e("authLogin", "authToken",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501", e);
        }
        long end = System.currentTimeMillis();
        MLog.i("PNXAuthClient", "authToken END Time" + String.valueOf((end - start)));
        return servertoken;
        
    }
    
    
    /**
     * 登录CA网关<br>
     * 
     * @param gwIp
     *            网关IP<br>
     * @param gwPort
     *            网关Port<br>
     * @param userCode
     *            用户名<br>
     * @param signData
     *            签名数据<br>
     * @param cert
     *            签名证书<br>
     * @return <code>true</code><br>
     *         登录成功<br>
     *         <code>false</code><br>
     *         登录失败，请调用getErrorCode（）异常错误码信息<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     */
    public boolean authLogin(String gwIp, int gwPort, String userCode, byte[] signData, byte[] cert)
            throws PNXAuthClientException, NetException {
        // Clears state before signing; this overload does not fetch a server token and works from
        // the caller's pre-made signature and certificate bytes.
        reset();
        // 签名
        long start = System.currentTimeMillis();
        try {
            // Produces the four-slot array createAuthRequest expects: certificate Base64,
            // signature Base64, sign algorithm, digest algorithm.
            String[] certSingData = genSignData(signData,cert);
            // userCode is placed in the original field here, whereas the other gateway logins put
            // the fetched server token there; mode "2" and an empty appid are shared with them.
            AuthRequest authRequest = createAuthRequest(certSingData, userCode, "2", "");
            // user auth
            AuthResult authResult = authService.authGWServer(authRequest);
            // isAuthPass either returns true or throws, so on a normal return success is always
            // true and the method effectively returns true or throws.
            success = isAuthPass(authResult);
        } catch (NetException ne) {
            // Every catch clears success before recording the error so that the gated accessors
            // stay closed after any failure.
            success = false;
            MLog.e("authLogin", "NetException",ne);
            setErrorCode("C0200502");
            throw ne;

        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("authLogin", "PNXAuthClientException",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;

        } catch (Exception e) {
        	success = false;
        	MLog.e("authLogin", "Exception",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501", e);
        }
        long end = System.currentTimeMillis();
        MLog.d("authLogin END Time", String.valueOf((end - start)));
        return success;
    }
    
    /**
     * 登录CA网关<br>
     * 
     * @param gwIp
     *            网关IP<br>
     * @param gwPort
     *            网关Port<br>
     * @param userCode
     *            用户名<br>
     * @param certB64
     *            证书 b64<br>
     * @return <code>true</code><br>
     *         登录成功<br>
     *         <code>false</code><br>
     *         登录失败，请调用getErrorCode（）异常错误码信息<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     *              
     */
    public boolean authLogin(String gwIp, int gwPort, String userCode, String certB64)
            throws PNXAuthClientException, NetException {
    	// Convenience overload that sends no extra HTTP headers.
    	return authLogin(gwIp, gwPort, userCode, certB64, null);
    }
    
    public boolean authLogin(String gwIp, int gwPort, String userCode, String certB64, HashMap<String, String> headers)
            throws PNXAuthClientException, NetException {
        reset();
        // 签名
        long start = System.currentTimeMillis();
        try {
            // get server_token
            String servertoken = authService.askGWServer(gwIp, gwPort);
            AuthRequest authRequest = createAuthRequest(
                    genCertSignData(userCode, servertoken, certB64), servertoken, "2", "");
            // Attaches the device fingerprint from the inherited context; authLoginDefault,
            // authLoginForOAuth and the OAuth authLogin overload do not set it.
            authRequest.setHardwarefinger(context.getAuthDevInfo());
            // headers may be null, as the four-argument overload passes, and are handed to
            // AuthService unchanged.
            AuthResult authResult = authService.authGWServer(authRequest, headers);
            success = isAuthPass(authResult);
        } catch (NetException ne) {
            success = false;
            MLog.e("authLogin", "NetException",ne);
            setErrorCode("C0200502");
            throw ne;

        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("authLogin", "PNXAuthClientException",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;

        } catch (Exception e) {
            success = false;
            MLog.e("authLogin", "Exception",e);
            setErrorCode("C0200501");
            // This wrapper also carries the cause's message, which the other overloads' C0200501
            // wrappers do not.
            throw new PNXAuthClientException("C0200501", e.getMessage(), e);
        }
        long end = System.currentTimeMillis();
        MLog.i("authLogin END Time", String.valueOf((end - start)));
        return success;
    }
    
    
    /**
     * 登录CA网关<br>
     * 
     * @param gwIp
     *            网关IP<br>
     * @param gwPort
     *            网关Port<br>
     * @param userCode
     *            用户名<br>
     * @param certB64
     *            证书 b64<br>
     * @return 登录结果<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     *              
     */
    public AuthResult authLoginShare(String gwIp, int gwPort, String userCode, String certB64)
            throws PNXAuthClientException, NetException {
    	// Stays null unless authGWServer returns; since isAuthPass throws on any non-zero error
    	// code, a normal return always carries a passing result.
    	AuthResult authResult = null;
    	reset();
        // 签名
        long start = System.currentTimeMillis();
        try {
            // get server_token
            String servertoken = authService.askGWServer(gwIp, gwPort);
            AuthRequest authRequest = createAuthRequest(
                    genCertSignData(userCode, servertoken, certB64), servertoken, "2", "");
            authRequest.setHardwarefinger(context.getAuthDevInfo());
            authResult = authService.authGWServer(authRequest);
            success = isAuthPass(authResult);
        } catch (NetException ne) {
            success = false;
            MLog.e("authLogin", "NetException",ne);
            setErrorCode("C0200502");
            throw ne;

        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("authLogin", "PNXAuthClientException",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;

        } catch (Exception e) {
            success = false;
            MLog.e("authLogin", "Exception",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501",e);
        } finally{
        	long end = System.currentTimeMillis();
            MLog.i("authLogin END Time", String.valueOf((end - start)));
        }
        
        return authResult;
    }
    
    
    
    public AuthResult authLogin(String gwIp, int gwPort, String clientId, String redirectUri, String userCode, String certB64)
            throws PNXAuthClientException, NetException {
    	reset();
        // 签名
        long start = System.currentTimeMillis();
        AuthResult authResult = null;
        try {
            // get server_token
            String servertoken = authService.askGWServer(gwIp, gwPort);
            AuthRequest authRequest = createAuthRequest(
                    genCertSignData(userCode, servertoken, certB64), servertoken, "2", "");
            // Client id and redirect URI turn this into an OAuth login; the request goes through
            // authGWServerForOAuth instead of authGWServer and no device fingerprint is added.
            authRequest.setClient_id(clientId);
            authRequest.setRedirect_uri(redirectUri);
            authResult = authService.authGWServerForOAuth(authRequest);
            success = isAuthPass(authResult);
        } catch (NetException ne) {
            success = false;
            MLog.e("authLogin", "NetException",ne);
            setErrorCode("C0200502");
            throw ne;

        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("authLogin", "PNXAuthClientException",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;

        } catch (Exception e) {
            success = false;
            MLog.e("authLogin", "exception",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501",e);
        } finally{
        	long end = System.currentTimeMillis();
            MLog.i("authLogin END Time", String.valueOf((end - start)));
        }
        
        return authResult;
	}
	
    
    /**
     * 使用原始证书信息登录CA网关<br>
     * 
     * @param gwIp
     *            网关IP<br>
     * @param gwPort
     *            网关Port<br>
     * @param certB64
     *            证书 b64<br>
     * @return <code>true</code><br>
     *         登录成功<br>
     *         <code>false</code><br>
     *         登录失败，请调用getErrorCode（）异常错误码信息<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     *              
     */
    public boolean authLoginDefault(String gwIp, int gwPort, String certB64)
            throws PNXAuthClientException, NetException {
        reset();
        // 签名
        long start = System.currentTimeMillis();
        try {
            // 取得server_token
            String servertoken = authService.askGWServer(gwIp, gwPort);
            // An empty user code is signed together with the server token, so only the certificate
            // identifies the user.
            AuthRequest authRequest = createAuthRequest(genCertSignData("", servertoken, certB64), servertoken, "2", "");
            // 提交用户身份认证
            AuthResult authResult = authService.authGWServer(authRequest);
            // 判断登录是否成功
            success = isAuthPass(authResult);
        } catch (NetException ne) {
            success = false;
            MLog.e("PNXAuthClient", "NetException:",ne);
            setErrorCode("C0200502");
            throw ne;

        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("PNXAuthClient", "PNXAuthClientException:",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;

        } catch (Exception e) {
            success = false;
            MLog.e("PNXAuthClient", "Exception:",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501", e);
        }
        long end = System.currentTimeMillis();
        MLog.i("PNXAuthClient", "authLoginDefault:END Time " + String.valueOf((end - start)));
        return success;
        
    }
    
    
    /**
     * OAuth接口登录CA网关<br>
     *
     * @param gwIp
     *            网关IP<br>
     * @param gwPort
     *            网关Port<br>
     * @param userCode
     *            用户名<br>
     * @param certB64
     *            证书 b64<br>
     * @return <code>authResult</code><br>
     *         登录结果<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     *
     */
    public AuthResult authLoginForOAuth(String gwIp, int gwPort, String userCode, String certB64)
            throws PNXAuthClientException, NetException {
        reset();
        // 签名
        long start = System.currentTimeMillis();
        AuthResult authResult = null;
        try {
            // 取得server_token
            String servertoken = authService.askGWServer(gwIp, gwPort);
            // Same request as authLogin, but the caller receives the full AuthResult instead of a
            // boolean.
            AuthRequest authRequest = createAuthRequest(genCertSignData(userCode, servertoken, certB64), servertoken, "2", "");
            // 提交用户身份认证
            authResult = authService.authGWServer(authRequest);
            // 判断登录是否成功
            success = isAuthPass(authResult);
        } catch (NetException ne) {
            success = false;
            MLog.e("authLoginForOAuth", "NetException",ne);
            setErrorCode("C0200502");
            throw ne;

        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("authLoginForOAuth", "PNXAuthClientException",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;

        } catch (Exception e) {
            success = false;
            MLog.e("authLoginForOAuth", "Exception",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501", e);
        }
        long end = System.currentTimeMillis();
        MLog.i("authLoginForOAuth", "END Time:" + String.valueOf((end - start)));
        return authResult;
    }
    
    /**
     * Exchanges an existing server token for an OAuth authorization code; no certificate or
     * signature is involved.
     */
    public String oAuthForCode(String gwIp, int gwPort, String serverToken, String clientId, String redirectUri) throws PNXAuthClientException, NetException{
    	reset();
        long start = System.currentTimeMillis();
        String authorizationCode = null;
        try {
            // An empty IP or a port of 0 keeps whatever gateway the shared AuthService already
            // holds, so this call can reuse the address from an earlier login.
            if (!TextUtils.isEmpty(gwIp)) {
                authService.setStrGWIP(gwIp);
            }
            if (gwPort != 0) {
                authService.setGwPort(gwPort);
            }
            AuthRequest authRequest = new AuthRequest();
            authRequest.setClient_id(clientId);
            authRequest.setRedirect_uri(redirectUri);
            authRequest.setServer_token(serverToken);
            AuthResult authResult = authService.oauthForCode(authRequest);
            // isOAuthPass throws on failure, so authorizationCode is only read from a passing
            // result and the method returns it or throws.
            success = isOAuthPass(authResult);
            if(success){
            	authorizationCode = authResult.getAuthorizationCode();
            }
        } catch (NetException ne) {
            success = false;
            MLog.e("PNXAuthClient", "NetException",ne);
            setErrorCode("C0200502");
            throw ne;

        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("PNXAuthClient", "PNXAuthClientException",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;

        } catch (Exception e) {
            success = false;
            MLog.e("PNXAuthClient", "Exception",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501", e);
        }finally{
        	long end = System.currentTimeMillis();
            MLog.i("PNXAuthClient", "oAuthForCode END Time" + String.valueOf((end - start)));
        }
        
        return authorizationCode;
    }


	/** {@inheritDoc} */
    public boolean QRAuth(String qrStr, String gwIp, int gwPort, String userCode,
            String certB64, String appid) throws PNXAuthClientException, NetException {
        // Parses the QR text as "gatewayIp,serverToken" and logs in with a signature over that
        // token.
        reset();
        // 签名
        long start = System.currentTimeMillis();
        try {
            String[] serverTokenAndIp   = qrStr.split(",");
            // Input without a comma, for example "abc", splits into one element and is rejected as
            // C0200000 before any network call.
            if (serverTokenAndIp.length <= 1) {
                throw new PNXAuthClientException("C0200000");
            }
            String qrCodeGwIp           = serverTokenAndIp[0];
            String servertoken          = serverTokenAndIp[1];
            
            String ip = "";
            // An explicit gwIp overrides the address printed in the QR code; a null or empty gwIp
            // falls back to field 0.
            if (TextUtils.isEmpty(gwIp)) {
                ip = qrCodeGwIp;
            } else {
                ip = gwIp;
            }
            
            authService.setStrGWIP(ip);
            // The port is applied even when it is 0, unlike oAuthForCode and QRAuthorize, which
            // skip a zero port.
            authService.setGwPort(gwPort);

            // QR logins use auth mode "11" and forward appid, which createAuthRequest URL-encodes
            // into the custom attributes.
            AuthRequest authRequest = createAuthRequest(
                    genCertSignData(userCode, servertoken, certB64), servertoken,
                    "11", appid);
            
            AuthResult authResult = authService.authGWServer(authRequest);
            success = isAuthPass(authResult);
        } catch (NetException ne) {
            success = false;
            MLog.e("PNXAuthClient", "NetException",ne);
            setErrorCode("C0200502");
            throw ne;

        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("PNXAuthClient", "PNXAuthClientException",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;

        } catch (Exception e) {
            success = false;
            MLog.e("PNXAuthClient", "Exception",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501", e);
        }
        long end = System.currentTimeMillis();
        MLog.i("PNXAuthClient", "authLogin END Time" + String.valueOf((end - start)));
        return success;
    }

    /** {@inheritDoc} */
    public boolean QRAuth(String qrStr, String userCode, String certB64,String appid)
            throws PNXAuthClientException, NetException {
        reset();
        // 签名
        long start = System.currentTimeMillis();
        try {
            String[] serverTokenAndIp   = qrStr.split(",");
            if (serverTokenAndIp.length <= 1) {
                throw new PNXAuthClientException("C0200000");
            }
            String qrCodeGwIp           = serverTokenAndIp[0];
            String servertoken          = serverTokenAndIp[1];
            // Only the IP from the QR code is applied; the port remains whatever the shared
            // AuthService was last given.
            authService.setStrGWIP(qrCodeGwIp);

            AuthRequest authRequest = createAuthRequest(
                    genCertSignData(userCode, servertoken, certB64), servertoken,
                    "11",appid);
            
            AuthResult authResult = authService.authGWServer(authRequest);
            success = isAuthPass(authResult);
        } catch (NetException ne) {
            success = false;
            MLog.e("PNXAuthClient", "NetException",ne);
            setErrorCode("C0200502");
            throw ne;

        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("PNXAuthClient", "PNXAuthClientException",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;

        } catch (Exception e) {
            success = false;
            MLog.e("PNXAuthClient", "Exception",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501", e);
        }
        long end = System.currentTimeMillis();
        MLog.i("PNXAuthClient", "authLogin END Time" + String.valueOf((end - start)));
        return success;
    }

    
    /**
     * 扫码
     * 
     * @param qrStr
     *            扫描到的二维码中的内容<br>
     * @return <code>true</code><br>
     *         扫码成功<br>
     *         <code>false</code><br>
     *         扫码失败，请调用getErrorCode（）异常错误码信息<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     */
    public boolean ScanedQRcode(String qrStr,int port) throws PNXAuthClientException, NetException {
    	// Passes a null gateway id, so the address always comes from the QR code.
    	return ScanedQRcode(qrStr,port,null);
    }
    
    public boolean ScanedQRcode(String qrStr,int port,String gwid) throws PNXAuthClientException, NetException {
        // Reports the scan to the gateway; it returns true only when the gateway answers with
        // error code "0".
        reset();
        MLog.i(TAG, "ScanedQRcode QRStr = >"+qrStr);
        // 签名
        long start = System.currentTimeMillis();
        try {
            String[] serverTokenAndIp   = qrStr.split(",");
            if (serverTokenAndIp.length <= 1) {
                throw new PNXAuthClientException("C0200000");
            }
            String authQRcode = serverTokenAndIp[0];
            // A first field of "QRAuthENC" marks an encrypted payload in field 1, which
            // decryptQRContent can only open after a login has stored an encryption key in the
            // auth result.
            if (TextUtils.equals("QRAuthENC", authQRcode)) {
                // 加密的二维码内容，需先解密
                String authQRcode2 = serverTokenAndIp[1];
                qrStr = decryptQRContent(authQRcode2);
                
                // The decrypted text is split again but not length-checked, so a one-field
                // plaintext causes an ArrayIndexOutOfBoundsException on the next lines, which is
                // wrapped as C0200501.
                serverTokenAndIp   = qrStr.split(",");
            }
            String qrCodeGwIp           = serverTokenAndIp[0];
            String qrcode          = serverTokenAndIp[1];

            // A non-empty gwid replaces the host taken from the QR code; the code in field 1 is
            // still used.
            if (gwid!=null && !TextUtils.isEmpty(gwid)) {
            	qrCodeGwIp = gwid;
			}

            // The SSL mode comes from the properties file, and the scan code is appended to the
            // query without URL encoding.
            int sslMode = PropertiesUtils.getSSLMode();
            ConnectParam connectParam = new ConnectParam(qrCodeGwIp, port, "", sslMode);
            String path = "jit_qrcode_scanning?jit_qrcode=" + qrcode;
            connectParam.setPath(path);
            byte[] serverResult = ConnectFactory.getConnect("httpclient").connServer(connectParam);
            // A null response returns false straight away, so neither an error code nor the timing
            // log is written.
            if (null == serverResult) {
                return false;
            }
            AuthResult authResult = GwReponseParse.parseAuthXml(serverResult);
            
            // Any other error code falls through past the catch blocks to the final return false,
            // again without an error code being set.
            if (authResult.getErrorcode().equals("0")) {
                return true;
            }
        } catch (NetException ne) {
            success = false;
            MLog.e("PNXAuthClient", "NetException",ne);
            setErrorCode("C0200502");
            throw ne;

        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("PNXAuthClient", "PNXAuthClientException",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;

        } catch (Exception e) {
            success = false;
            MLog.e("PNXAuthClient", "Exception",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501", e);
        }
        long end = System.currentTimeMillis();
        MLog.i("PNXAuthClient", "authLogin END Time" + String.valueOf((end - start)));
        return false;
    }
    
    
	/**
	 * Same flow as ScanedQRcode, but under the authcenter/ path prefix and without handling
	 * "QRAuthENC" encrypted payloads.
	 */
	public boolean ScanedQRcodeForHB(String qrStr, int port, String gwid)
			throws PNXAuthClientException, NetException {
		
		reset();
        // 签名
        long start = System.currentTimeMillis();
        try {
            String[] serverTokenAndIp   = qrStr.split(",");
            if (serverTokenAndIp.length <= 1) {
                throw new PNXAuthClientException("C0200000");
            }
            String qrCodeGwIp           = serverTokenAndIp[0];
            String qrcode          = serverTokenAndIp[1];

            if (gwid!=null && !TextUtils.isEmpty(gwid)) {
            	qrCodeGwIp = gwid;
			}

            int sslMode = PropertiesUtils.getSSLMode();
            ConnectParam connectParam = new ConnectParam(qrCodeGwIp, port, "", sslMode);
            String path = "authcenter/jit_qrcode_scanning?jit_qrcode=" + qrcode;
            connectParam.setPath(path);
            byte[] serverResult = ConnectFactory.getConnect("httpclient").connServer(connectParam);
            if (null == serverResult) {
                return false;
            }
            AuthResult authResult = GwReponseParse.parseAuthXml(serverResult);
            
            if (authResult.getErrorcode().equals("0")) {
                return true;
            }
        } catch (NetException ne) {
            success = false;
            MLog.e("PNXAuthClient", "NetException",ne);
            setErrorCode("C0200502");
            throw ne;

        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("PNXAuthClient", "PNXAuthClientException",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;

        } catch (Exception e) {
            success = false;
            MLog.e("PNXAuthClient", "Exception",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501", e);
        }
        long end = System.currentTimeMillis();
        MLog.i("PNXAuthClient", "authLogin END Time" + String.valueOf((end - start)));
        return false;
	}
    
    
    public boolean QRAuthorize(String qrStr, String token) throws PNXAuthClientException,
            NetException {
    	// Uses the QR code's gateway address and leaves the service's port as it is, because a 0
    	// port is skipped.
    	return QRAuthorize(qrStr, token, null,0);
    }
    /**
     * 二维码授权
     * 
     * @param qrStr
     *            扫描到的二维码中的内容<br>
     * @param token
     *            票据<br>
     * @return <code>true</code><br>
     *         扫码成功<br>
     *         <code>false</code><br>
     *         扫码失败，请调用getErrorCode（）异常错误码信息<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     *              
     */
    public boolean QRAuthorize(String qrStr, String token, String gwIp, int gwPort) throws PNXAuthClientException,
            NetException {
        // No reset() here, so success keeps its earlier value until the authorize result
        // overwrites it.
        long start = System.currentTimeMillis();
        try {
            String[] serverTokenAndIp = qrStr.split(",");
            if (serverTokenAndIp.length <= 1) {
                throw new PNXAuthClientException("C0200000");
            }
            
            String authQRcode = serverTokenAndIp[0];
            if (TextUtils.equals("QRAuthENC", authQRcode)) {
                // 加密的二维码内容，需先解密
                String authQRcode2 = serverTokenAndIp[1];
                qrStr = decryptQRContent(authQRcode2);
                
                serverTokenAndIp = qrStr.split(",");
            }
            
            // Needs at least three fields after any decryption: gateway IP, app id and QR time.
            // With exactly two fields, for example "host,app", the length check passes, but index
            // 2 throws and is wrapped as C0200501.
            String qrCodeGwIp = serverTokenAndIp[0];
            String appId      = serverTokenAndIp[1];
            String qrTime     = serverTokenAndIp[2];
            String ip = "";
            if (TextUtils.isEmpty(gwIp)) {
                ip = qrCodeGwIp;
            } else {
                ip = gwIp;
            }
            authService.setStrGWIP(ip);
            // A port of 0 keeps the service's current port instead of overwriting it.
            if(gwPort!=0){
            	authService.setGwPort(gwPort);
            }
            // authcode
            AuthorizeRequest ar = new AuthorizeRequest(appId, qrTime, token);
            // The third constructor argument here is the caller's token; getQRAuthorizeXml passes
            // an app server URL in the same position.
            AuthorizeResult result = authService.qrAuthorize(ar);
            
            // A refused authorization is rethrown with the server's own code and message, so the
            // PNXAuthClientException catch records that code rather than a generic one.
            success = result.isSuccess();
            if (!success) {
                throw new PNXAuthClientException(result.getCode(),result.getMessage());
            }
        } catch (NetException ne) {
            success = false;
            MLog.e("PNXAuthClient", "NetException ",ne);
            setErrorCode("C0200502");
            throw ne;
        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("PNXAuthClient", "PNXAuthClientException ",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;
        } catch (Exception e) {
            success = false;
            MLog.e("PNXAuthClient", "Exception ",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501", e);
        }
        long end = System.currentTimeMillis();
        MLog.i("PNXAuthClient", "authLogin END Time" + String.valueOf((end - start)));
        return success;
    }

    
    public boolean QRAuthorizeForHb(String qrStr, String token, String gwIp,
            int port, String hbtoken) throws PNXAuthClientException, NetException {
		// HB variant of QRAuthorize: it also skips reset() and accepts encrypted QR payloads, but
		// adds a separate token and calls a different service method.
		long start = System.currentTimeMillis();
        try {
            String[] serverTokenAndIp = qrStr.split(",");
            if (serverTokenAndIp.length <= 1) {
                throw new PNXAuthClientException("C0200000");
            }
            
            String authQRcode = serverTokenAndIp[0];
            if (TextUtils.equals("QRAuthENC", authQRcode)) {
                // 加密的二维码内容，需先解密
                String authQRcode2 = serverTokenAndIp[1];
                qrStr = decryptQRContent(authQRcode2);
                
                serverTokenAndIp = qrStr.split(",");
            }
            
            String qrCodeGwIp = serverTokenAndIp[0];
            String appId      = serverTokenAndIp[1];
            String qrTime     = serverTokenAndIp[2];
            
            String ip = "";
            if (TextUtils.isEmpty(gwIp)) {
                ip = qrCodeGwIp;
            } else {
                ip = gwIp;
            }
            authService.setStrGWIP(ip);
            if(port!=0){
            	authService.setGwPort(port);
            }
            // authcode
            AuthorizeRequest ar = new AuthorizeRequest(appId, qrTime, token);
            // hbtoken is set on the request through setToken, in addition to the token passed to
            // the constructor.
            ar.setToken(hbtoken);
            AuthorizeResult result = authService.qrAuthorizeForHB(ar);
            success = result.isSuccess();
            if (!success) {
                throw new PNXAuthClientException(result.getCode(),result.getMessage());
            }
        } catch (NetException ne) {
            success = false;
            MLog.e("PNXAuthClient", "NetException ",ne);
            setErrorCode("C0200502");
            throw ne;
        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("PNXAuthClient", "PNXAuthClientException ",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;
        } catch (Exception e) {
            success = false;
            MLog.e("PNXAuthClient", "Exception ",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501", e);
        }
        long end = System.currentTimeMillis();
        MLog.i("PNXAuthClient", "authLogin END Time" + String.valueOf((end - start)));
        return success;
	}
    
    
    public boolean QRAuthorizeForBJ(String qrStr, String token, String gwIp,
            int port, String bjtoken) throws PNXAuthClientException, NetException {
		// BJ variant with the same parsing and gateway selection as QRAuthorizeForHb; only the
		// extra token and the service call differ.
		long start = System.currentTimeMillis();
        try {
            String[] serverTokenAndIp = qrStr.split(",");
            if (serverTokenAndIp.length <= 1) {
                throw new PNXAuthClientException("C0200000");
            }
            
            String authQRcode = serverTokenAndIp[0];
            if (TextUtils.equals("QRAuthENC", authQRcode)) {
                // 加密的二维码内容，需先解密
                String authQRcode2 = serverTokenAndIp[1];
                qrStr = decryptQRContent(authQRcode2);
                
                serverTokenAndIp = qrStr.split(",");
            }
            String qrCodeGwIp = serverTokenAndIp[0];
            String appId      = serverTokenAndIp[1];
            String qrTime     = serverTokenAndIp[2];
            String ip = "";
            if (TextUtils.isEmpty(gwIp)) {
                ip = qrCodeGwIp;
            } else {
                ip = gwIp;
            }
            authService.setStrGWIP(ip);
            if(port!=0){
            	authService.setGwPort(port);
            }
            // authcode
            AuthorizeRequest ar = new AuthorizeRequest(appId, qrTime, token);
            ar.setToken(bjtoken);
            // Dispatches to qrAuthorizeForBJ; success handling matches the other authorize
            // variants.
            AuthorizeResult result = authService.qrAuthorizeForBJ(ar);
            success = result.isSuccess();
            if (!success) {
                throw new PNXAuthClientException(result.getCode(),result.getMessage());
            }
        } catch (NetException ne) {
            success = false;
            MLog.e("PNXAuthClient", "NetException ",ne);
            setErrorCode("C0200502");
            throw ne;
        } catch (PNXAuthClientException pe) {
            success = false;
            MLog.e("PNXAuthClient", "PNXAuthClientException ",pe);
            setErrorCode(pe.getErrorCode());
            throw pe;
        } catch (Exception e) {
            success = false;
            MLog.e("PNXAuthClient", "Exception ",e);
            setErrorCode("C0200501");
            throw new PNXAuthClientException("C0200501", e);
        }
        long end = System.currentTimeMillis();
        MLog.i("PNXAuthClient", "authLogin END Time" + String.valueOf((end - start)));
        return success;
	}

	
    /**
     * Builds the authorize request for a QR code and returns its XML as plain Base64, without
     * encryption or a network call.
     */
    public String getQRAuthorizeXml(String token, String qrStr, String appServerUrl) throws PNXAuthClientException {
		
		try{
			// Encrypted "QRAuthENC" payloads are not decrypted here, and field 0 is ignored; only
			// the app id and QR time are read.
			String[] serverTokenAndIp = qrStr.split(",");
	        if (serverTokenAndIp.length <= 1) {
	            throw new PNXAuthClientException("C0200000");
	        }
	        
	        String appId = serverTokenAndIp[1];
	        String qrTime = serverTokenAndIp[2];
	        
	        AuthorizeRequest authorizeReq = new AuthorizeRequest(appId, qrTime, appServerUrl);
	        authorizeReq.setToken(token);
	        // getBytes() and new String use the platform default charset, so the XML round-trips
	        // only as bytes in that charset.
	        return new String(Base64.encode(authorizeReq.generateXML().getBytes()));
		}catch(Exception e){
			MLog.e(TAG, "getQRAuthorizeXml exception",e);
			// Every failure, including the length check's C0200000, is rewrapped as C0200129.
			throw new PNXAuthClientException("C0200129", e);
		}
    }
    
    /**
     * Same request XML, but wrapped in a PKCS#7 enveloped-data message addressed to the given
     * certificate, so only the holder of the matching private key can read it.
     */
    public String getQRAuthorizeXml(String token, String qrStr, String appServerUrl, byte[] certB64Byte) throws PNXAuthClientException {
    	byte[] data     = certB64Byte;
    	try {
    		
			// Accepts the certificate either as Base64 text or as raw bytes; raw input is passed
			// to X509Cert as it is.
			if(Parser.isBase64Encode(certB64Byte)){
			    data = Base64.decode(Parser.convertBase64(certB64Byte));
			}
			
	    	String[] serverTokenAndIp = qrStr.split(",");
            if (serverTokenAndIp.length <= 1) {
                throw new PNXAuthClientException("C0200000");
            }
            
            String appId = serverTokenAndIp[1];
            String qrTime = serverTokenAndIp[2];
            AuthorizeRequest authorizeReq = new AuthorizeRequest(appId, qrTime, appServerUrl);
            authorizeReq.setToken(token);
		
			X509Cert certB64 = new X509Cert(data);
			
			// The envelope is built on the inherited authHandler session, so that session must be
			// available before this call.
			PKCS7 p7 = new PKCS7(authHandler.getSession());
			
			P7Param p7Param = new P7Param();
			X509Cert[] certX509 = new X509Cert[1];
			certX509[0] = certB64;
			
			JKey secretKey = null;
			Mechanism blockmech = null;
			Mechanism asyAlgId = null;
			
			String keyType = certB64.getPublicKey().getKeyType();
			Mechanism[] contentEncryMechArray = new Mechanism[1];
			// The envelope algorithms follow the certificate's key type: SM2 keys get SM4 content
			// encryption with SM2 key transport, and every other type takes the triple-DES and RSA
			// branch.
			if ("SM2_Public".equals(keyType)) {
				JCrypto jCrypto = JCrypto.getInstance();
				// A separate JSOFT_LIB session is opened just to generate the random 16-byte SM4
				// content key.
				Session session = jCrypto.openSession("JSOFT_LIB", null);
				
				secretKey = session.generateKey(new Mechanism("SM4"), 16);
				
				blockmech = new Mechanism("SM4_ECB");
				asyAlgId = new Mechanism("SM2_RAW");
				contentEncryMechArray[0] = asyAlgId;
				// Marks the PKCS#7 as the SM variant so the envelope is built for SM algorithms.
				p7.setIsSMP7(true);
			}else{
				// 24-byte triple-DES key from generateKey below, for example 3 × 8 bytes for
				// DESede.
				secretKey = new JKey("DESede", generateKey(24));
				blockmech = new Mechanism("DESede/CBC/PKCS7Padding");
				// A fresh random 8-byte IV matches the triple-DES block size and is carried in the
				// CBC parameter of the block mechanism.
				byte[] encryDesKeyIV = new byte[8];
				SecureRandom rand = new SecureRandom();
				rand.nextBytes(encryDesKeyIV);
				CBCParam cbc = new CBCParam();
				cbc.setIv(encryDesKeyIV);
				blockmech.setParam(cbc);

				// The content key is wrapped for the RSA certificate with PKCS#1 v1.5 padding.
				asyAlgId = new Mechanism("RSA/ECB/PKCS1PADDING");
				contentEncryMechArray[0] = asyAlgId;
			}
			
			// Ties the content key, block cipher, single recipient certificate and key-transport
			// mechanism together before enveloping.
			p7Param.SetEnvParam(secretKey, blockmech, certX509, contentEncryMechArray);
			
			String dataStr = authorizeReq.generateXML();
			
			MLog.i("AuthAskManager", "xml length:"+dataStr.length());
			
			byte[] p7Bytes = p7.genP7_Env(dataStr.getBytes(), p7Param);
			
			// Base64 text of the DER envelope is what callers forward to the app server.
			return new String(Base64.encode(p7Bytes));
		} catch (Exception e) {
			e.printStackTrace();
			MLog.e(TAG, "getQRAuthorizeXml exception",e);
			throw new PNXAuthClientException("C0200129", e);
		}
    }

    /**
     * 从二维码得到二维码适用的应用名称<br>
     * 
     * @param qrStr
     *            二维码信息<br>
     * @return <code>String</code><br>
     *         应用名称<br>
     * @exception PNXAuthClientException
     *              <code>null</code><br>
     */
    public String GetAppNameFromQRStr(String qrStr) throws PNXAuthClientException {
        // Returns field 2 of the comma-separated QR text. An input with fewer than three fields
        // throws inside the try and is reported as C0200000, with that code also recorded.
        try {
            String[] serverTokenAndIp = qrStr.split(","); // 二维码中由分隔符","隔开：ip地址，token，应用名称，时间戳
            return serverTokenAndIp[2];
        } catch (Exception e) {
            setErrorCode("C0200000");
            throw new PNXAuthClientException("C0200000");
        }
    }
    
    /**
     * 从二维码得到二维码生成时间（精确到秒）<br>
     * 
     * @param qrStr
     *            二维码信息<br>
     * @return <code>String</code><br>
     *         二维码生成时间<br>
     * @exception PNXAuthClientException
     *              <code>null</code><br>
     */
    public String GetQRTimeFromQRStr(String qrStr) throws PNXAuthClientException {
        // Unlike GetAppNameFromQRStr, this decrypts "QRAuthENC" payloads first, then reads field 3
        // of the resulting text as a millisecond timestamp.
        try {
        	String qrTime = "";
        	String[] serverTokenAndIp = qrStr.split(","); // 二维码中由分隔符","隔开：ip地址，token，应用名称，时间戳
        	String authQRcode = serverTokenAndIp[0];
        	if (TextUtils.equals("QRAuthENC", authQRcode)) {
                // 加密的二维码内容，需先解密
                String authQRcode2 = serverTokenAndIp[1];
                qrStr = decryptQRContent(authQRcode2);
            }
        	qrTime = qrStr.split(",")[3];
        	// A non-numeric field makes Long.valueOf throw, and the catch reports that as
        	// C0200000.
        	return timeStamp2Date(qrTime, null);
        } catch (Exception e) {
            setErrorCode("C0200000");
            throw new PNXAuthClientException("C0200000",e);
        }
    }
    
    
    /**
     * Formats a millisecond epoch string in the JVM's default time zone; an empty string or the
     * literal "null" yields "". For example, "0" on a UTC device gives "1970-01-01 00:00:00".
     */
    private String timeStamp2Date(String timestamp, String formats) { 
    	if (TextUtils.isEmpty(timestamp) || "null".equals(timestamp))
			return "";
    	if (TextUtils.isEmpty(formats))
			formats = "yyyy-MM-dd HH:mm:ss";
    	SimpleDateFormat sdf = new SimpleDateFormat(formats); 
    	return sdf.format(new Date(Long.valueOf(timestamp)));
    }
    
    /**
     * 登出CA网关<br>
     * 
     * @return <code>true</code><br>
     *         登出成功<br>
     *         <code>false</code><br>
     *         登出失败，请调用getErrorCode（）异常错误码信息<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     */
    public boolean logout() throws PNXAuthClientException {
        MLog.i("logout", " logout finish");
        // The log line is written before the service call, so it appears even when logout fails.
        return authService.logout();
    }

	/**
	 * Points the shared AuthService at the given gateway before logging out, so later calls
	 * without an address also use that gateway.
	 */
	public boolean logout(String token, String gw_ip, int port) throws PNXAuthClientException {
    	authService.setStrGWIP(gw_ip);
    	authService.setGwPort(port);
    	return authService.logout(token);
	}

	/**
	 * Logs out of the IAM server with the token in a request header, always over HTTPS.
	 */
	public boolean logoutIAM(String token, String gw_ip, int port) throws PNXAuthClientException {
    	
    	MLog.i("logout", "logout token:"+token);
    	// An empty token is rejected as C0000503 before any request is built.
    	if(TextUtils.isEmpty(token))
    		throw new PNXAuthClientException("C0000503");
    	
    	ConnectParam connectParam = new ConnectParam(gw_ip, port, "authcenter/jit_client/logoutService", NetConstant.MODE_HTTPS);
    	
    	Map<String,String> headparams = new HashMap<String,String>();
    	headparams.put("token", token);
    	connectParam.setHeaderParams(headparams);
 		
    	try {
            // The response body is not inspected; any call that returns without throwing counts as
            // a successful logout, and any Throwable becomes C0000501.
            NetExecutors.getHttpExecutor().execute(connectParam);
            MLog.i("logout", "logOut success");
            return true;
        } catch (Throwable e) {
            MLog.e("logout",  "logout", e);
            throw new PNXAuthClientException("C0000501", e);
        }
	}
    
    /**
     * Packs a pre-made signature and certificate into the four-slot array for createAuthRequest.
     * The algorithm names come from the RSA mechanism unless the certificate parsed from signData
     * is SM2.
     */
    private String[] genSignData(byte[] signData, byte[] cert)
            throws PNXAuthClientException {
        long start = System.currentTimeMillis();
        // Defaults are read before the try, so rsaSignType must already be set on the base class
        // or this throws outside the C0200703 wrapper.
        String sign_algor = rsaSignType.getEncrptyMechanism();
        String digest_algor = rsaSignType.getDigestMechanism();
        try {
            X509Cert x509Cert = new X509Cert(signData);
            // For an SM2 certificate, both the signature and digest algorithm names switch to the
            // sm2SignType slot, which therefore also needs to be set.
            if(CommonUtil.isSM2Cert(x509Cert)){
            	sign_algor = sm2SignType.getEncrptyMechanism();
                digest_algor = sm2SignType.getDigestMechanism();
            }
        	
            // The slot order here must match the indexes createAuthRequest reads; swapping slots
            // sends the wrong field to the gateway.
            String[] result = new String[4];
            // certB64
            result[0] = new String(Base64.encode(signData));
            // signData
            result[1] = new String(Base64.encode(cert));
            // sign_algor
            result[2] = sign_algor;
            // digest_algor
            result[3] = digest_algor;
            long end = System.currentTimeMillis();
            MLog.i("PNXAuthClient", "getCertSingData END Time" + String.valueOf((end - start)));
            return result;

        } catch (Exception e) {
            MLog.i("genSignData", "Exception",e);
            throw new PNXAuthClientException("C0200703", e);
        }
    }

    /**
     * Maps the four-slot array onto the gateway request fields, with original as the signed text,
     * authMode as the gateway's mode code and appid as a custom attribute.
     */
    private AuthRequest createAuthRequest(String[] certSignData, String original, String authMode, String appid) {

        AuthRequest authRequest = new AuthRequest();
        authRequest.setAuthmode(authMode);
        // certB64
        authRequest.setCERTB64(certSignData[0]);
        // signData
        authRequest.setSINGDATA(certSignData[1]);
        // sign_algor
        authRequest.setSIGNALGID(certSignData[2]);
        // digest_algor
        authRequest.setALGID(certSignData[3]);
        // original
        authRequest.setORIGINAL(original);
        // appid
        try {
        	// The appid is URL-encoded as UTF-8, so "" stays "". UTF-8 is always supported, so the
        	// catch is never reached.
        	authRequest.setCustomAttributes(URLEncoder.encode(appid, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        // Every gateway and IAM request carries this same fixed client IP value; the device's real
        // address is never read.
        authRequest.setClientip("10.0.2.2");
        return authRequest;
    }

    /**
     * Turns a gateway reply into a pass or an exception, and on a pass saves follow-up data in the
     * context for later calls.
     */
    private boolean isAuthPass(AuthResult authResult) throws PNXAuthClientException {

        if (authResult == null) {
            throw new PNXAuthClientException("C0200501");
        } else if (!"0".equals(authResult.getErrorcode())) {
            // The server's code and message are folded into the exception text; for example,
            // errorcode "E1" with errormsg "denied" gives "[E1] denied".
            String msg = CommonUtil.appendStrings("[",
                    authResult.getErrorcode(), "] ", authResult.getErrormsg());
            throw new PNXAuthClientException("C0200501", msg);
        } else {
            if (!TextUtils.isEmpty(authResult.getUserid())) {
                // Stored as opt_userid and, below, opt_seeds; getOfflineToken needs both later and
                // fails with C0200503 if either is empty.
                context.setSettingsParam("opt_userid", authResult.getUserid());
            }
            if (!TextUtils.isEmpty(authResult.getOtpseed())) {
                context.setSettingsParam("opt_seeds", authResult.getOtpseed());
            }
            if (authResult.getAppinfos() != null) {
                AppInfo[] appinfos = authResult.getAppinfos();
                // The app list is stored as JSON together with the proxy port in the jitapp
                // settings group, where getProxyAppInfo reads them back.
                String appinfo     = new Gson().toJson(appinfos);
                context.setSettingsParam("appinfos", appinfo, "jitapp");
                context.setSettingsParam("proxyPort", authResult.getProxyPort(), "jitapp");
            }
            
            return true;
        }
    }
    
    /**
     * OAuth variant of isAuthPass: it stores nothing and separates one specific server code from
     * all other failures.
     */
    private boolean isOAuthPass(AuthResult authResult) throws PNXAuthClientException {
    	if (authResult == null) {
            throw new PNXAuthClientException("C0200501");
        } else if ("A00F0D09".equals(authResult.getErrorcode())){
        	String msg = CommonUtil.appendStrings("[",
                    authResult.getErrorcode(), "] ", authResult.getErrormsg());
            throw new PNXAuthClientException("C0200503", msg);
        } else if (!"0".equals(authResult.getErrorcode())) {
            String msg = CommonUtil.appendStrings("[",
                    authResult.getErrorcode(), "] ", authResult.getErrormsg());
            throw new PNXAuthClientException("C0200501", msg);
        } else{
        	return true;
        }
    }

    /**
      *
      * DES生成密钥64。
      *<br>
      * DES算法要求密钥的长度是64位或者192位（3个64位，含奇校验位）<br>
      * para 数据块的长度。
      * return 根据长度len生成的密钥
      */
    private byte[] generateKey(int len){
        // Fills len random bytes but ties bytes 1, 2 and 4 together so they sum to exactly 255.
        // Byte 1 is drawn from 0–254, byte 2 from 0 up to 254 minus byte 1, and byte 4 takes the
        // remainder. For example, 100 and 50 leave 105 for byte 4. The start and end timestamps
        // are taken but never logged.
        long start = System.currentTimeMillis();
        SecureRandom   secureRandom   = null;
        byte[]         des_key        = new byte[len];
        int            i              = 0;
        int  byteSum = 0;
        int  byteTotal = 0;

        // len must be at least 5 for byte 4 to exist; a shorter array leaves the constraint
        // incomplete and would make byte 2 unconstrained by the remainder.
        for(i=0;i<len;i++){
            secureRandom = new SecureRandom();
            if(i==1){
                // nextInt(255) gives 0–254, so 255 - byteTotal stays at least 1 and the bound
                // passed to the next nextInt call is always positive.
                byteTotal = secureRandom.nextInt(255);
                des_key[1] = (byte)(byteTotal&0xff);
            }else if(i==2){
                byteSum = secureRandom.nextInt(255-byteTotal);
                des_key[2] = (byte)(byteSum&0xff);
            }else if(i==4){
                // Because byteSum is at most 254 - byteTotal, this remainder is always between 1
                // and 255, so the mask never wraps.
                des_key[4] = (byte)((255-byteTotal-byteSum)&0xff);
            }else{
                des_key[i] = (byte)((secureRandom.nextInt(256))&0xff);
            }

        }

        long end = System.currentTimeMillis();
        return des_key;
    }
    
    
    

    public byte[] getAppAttribute(String serverUrl, int type, String appCode) throws PNXAuthClientException {
        // Requires a successful gateway login in this manager; after reset() or any failed login,
        // the call fails with C0200503 before reaching the service.
        if (!success) {
            throw new PNXAuthClientException("C0200503");
        }
        return authService.getAppAttribute(serverUrl, type, appCode);
    }

    public String createLocalProxyServer(String appCode, int type) throws PNXAuthClientException {
        if (!success) {
            throw new PNXAuthClientException("C0200503");
        }
        return authService.createAppProxyService(appCode, type);
    }


	public AuthResult getAuthResult() {
		// Returns null instead of throwing when no gateway login has succeeded since the last
		// reset.
		if (!success) {
			return null;
        }
		return authService.getAuthResult();
	}

	public AppInfo getSelectedAppInfo() {
		if (!success) {
			return null;
        }
		return authService.getSelectedAppInfo();
	}

	public int closeLocalProxyServer(String serverUrl) throws PNXAuthClientException {
		// Not gated on success, unlike the proxy start method, so a proxy can be closed after a
		// failed or reset login.
		return authService.closeAppProxyService(serverUrl);
	}
	
	/**
	 * Fetches a server token without calling reset(), and turns any failure into an unchecked
	 * IllegalStateException instead of a client error code.
	 */
	public String getOriginal(String serverUrl, int type) {
		String original = "";
		try {
			original =authService.askGWServer(serverUrl, type);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		
		return original;
	}
	
    public byte[] getIasAuthAttr(String serverUrl, int type, String clientID, String secret,
            String token) throws NetException {
    	
    	// The log shows gateway, port and client id, while the secret and token are masked.
    	MLog.e("getIasAuthAttr ", "@gw_ip="+serverUrl+", @gw_port="+type+",@clientID="+clientID+",@secret=>***,@token=>***");
    	// Each query value is percent-encoded with Uri.encode, so reserved characters such as "&"
    	// in the secret cannot split the query string.
    	String path = String.format("/uap/v1/api/app/attr?client_id=%s&client_secret=%s&access_token=%s", Uri.encode(clientID), Uri.encode(secret), Uri.encode(token));
    	
    	ConnectParam connectParam = new ConnectParam(serverUrl, type, path, NetConstant.MODE_HTTPS);
    	byte[] responseBytes = null;
    	Map<String,String> headparams = new HashMap<String,String>();
    	headparams.put("content-type", "application/json;chartset=uft-8");
    	connectParam.setHeaderParams(headparams);
    	
    	connectParam.setAbort(false);
    	
    	// NetException propagates unwrapped, and the raw response bytes go back to the caller
    	// unparsed.
    	responseBytes = NetExecutors.getHttpExecutor().execute(connectParam);
    	
        return responseBytes;
    }

	@Override
	public void reset() {
		// The base state is cleared first, then this class's success flag.
		super.reset();
		success = false;
	}

	
	/**
     * 作为服务端登录CA网关<br>
     * 
     * @param gwIp 网关IP<br>
     * @param gwPort 网关Port<br>
     * @param userCode 用户名<br>
     * @param certB64 证书<br>
     * @return 登录结果、app信息及网络地址等相关信息<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     */
    public AuthResult authIAMLoginShare(String gwIp, int gwPort, String userCode,
            String certB64) throws PNXAuthClientException, NetException {
        // Certificate login against the IAM server: fetches an IAM token, signs it through
        // genCertSignData and sends mode "_2_". isAuthPass's result is not stored, so success
        // stays false after reset() here.
        reset();
        try {
            String serverToken = authService.askIAMServer(gwIp, gwPort);
            IAMAuthRequest authRequest = createIAMAuthRequest(genCertSignData(userCode, serverToken, certB64), serverToken, "_2_");
            AuthResult authResult = authService.authIAMServer(gwIp, gwPort, authRequest);
            // 判断登录是否成功
            isAuthPass(authResult);
            return authResult;
        } catch (NetException e) {
            success = false;
            MLog.e("authLogin", "NetException",e);
            throw e;

        } catch (PNXAuthClientException e) {
            success = false;
            MLog.e("authLogin exception", e.toString(),e);
            throw e;

        }
        
    }

    
    /** 
     * 作为客户端登录CA网关
     * @param gwIp 网关IP<br>
     * @param gwPort 网关Port<br>
     * @param userName 用户名<br>
     * @param pwd 密码<br>
     * @return 登录结果、app信息及网络地址等相关信息<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     */
    public AuthResult authIAMUserLoginShare(String gwIp,int gwPort, String userName, String pwd) throws PNXAuthClientException, NetException{
    	reset();
        try {
            // The password is placed into the request as given; the builder only flags the request
            // as encrypted with type "2".
            IAMAuthRequest authRequest = createIAMUserAuthRequest(userName, pwd);
            AuthResult authResult = authService.authIAMServer(gwIp, gwPort, authRequest);
            // 判断登录是否成功
            isAuthPass(authResult);
            return authResult;
        } catch (NetException e) {
            success = false;
            MLog.e("authLogin", "NetException",e);
            throw e;

        } catch (PNXAuthClientException e) {
            success = false;
            MLog.e("authLogin", "PNXAuthClientException", e);
            throw e;
        }
    }
	
    
    /**
     * 软令牌登录<br>
     * @param gwIp 网关IP<br>
     * @param gwPort 网关Port<br>
     * @param userName 用户名<br>
     * @param otpCode otpCode<br>
     * @return AuthResult 登录结果、app信息及网络地址等相关信息<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     */
    public AuthResult authIAMSoftOtpLoginShare(String gwIp, int gwPort, String userName,
            String otpCode) throws PNXAuthClientException, NetException{
    	reset();
        try {
            // Soft-token login with mode "_13_"; the caller supplies the OTP value, for example
            // one produced by getOfflineToken.
            IAMAuthRequest authRequest = createIAMSoftOtpAuthRequest(userName, otpCode);
            AuthResult authResult = authService.authIAMServer(gwIp, gwPort, authRequest);
            // 判断登录是否成功
            isAuthPass(authResult);
            return authResult;
        } catch (NetException e) {
            success = false;
            throw e;

        } catch (PNXAuthClientException e) {
            success = false;
            MLog.e("authLogin", "PNXAuthClientException",e);
            throw e;
        }
    }
    
    /**
     * 硬令牌登录<br>
     * @param gwIp 网关IP<br>
     * @param gwPort 网关Port<br>
     * @param userName 用户名<br>
     * @param signData 签名值<br>
     * @return AuthResult 登录结果、app信息及网络地址等相关信息<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     */
    public AuthResult authIAMHardOtpLoginShare(String gwIp, int gwPort, String userName,
            String signData) throws PNXAuthClientException, NetException{
    	reset();
        try {
            // Hard-token login with mode "_3_"; the signature value travels in the hard-OTP field.
            IAMAuthRequest authRequest = createIAMHardOtpAuthRequest(userName, signData);
            AuthResult authResult = authService.authIAMServer(gwIp, gwPort, authRequest);
            // 判断登录是否成功
            isAuthPass(authResult);
            return authResult;
        } catch (NetException e) {
            success = false;
            MLog.e("authLogin", "NetException",e);
            throw e;
        } catch (PNXAuthClientException e) {
            success = false;
            MLog.e("authLogin", "PNXAuthClientException",e);
            throw e;
        }
    }
    
    /**
     * 短信认证登录<br>
     * @param gwIp 网关IP<br>
     * @param gwPort 网关Port<br>
     * @param userName 用户名<br>
     * @param smsCode 短信验证码<br>
     * @return AuthResult 登录结果、app信息及网络地址等相关信息<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     */
    public AuthResult authIAMSMSLoginShare(String gwIp, int gwPort, String userName,
            String smsCode) throws PNXAuthClientException, NetException{
    	reset();
        try {
            // SMS login with mode "_5_", using a code usually requested first through getSMSCode.
            IAMAuthRequest authRequest = createIAMSMSAuthRequest(userName, smsCode);
            
            AuthResult authResult = authService.authIAMServer(gwIp, gwPort, authRequest);
            // 判断登录是否成功
            isAuthPass(authResult);
            return authResult;
        } catch (NetException e) {
            success = false;
            MLog.e("authLogin", "NetException",e);
            throw e;
        } catch (PNXAuthClientException e) {
            success = false;
            MLog.e("authLogin", "PNXAuthClientException",e);
            throw e;
        }
    }
    
	/**
     * 获取短信验证码<br>
     * @param gwIp 网关IP<br>
     * @param gwPort 网关Port<br>
     * @param userName 用户名<br>
     * @param serverMode 服务端标识<br>
     * @return
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     *            NetException<br>
     *              网络连接无法正常连接<br>
     */
    public String getSMSCode(String gwIp, int gwPort, String userName,
            String serverMode) throws PNXAuthClientException, NetException{
    	reset();
        try {
            // serverMode ends up in the request's app code field; the user name goes into the SMS
            // name field.
            SMSRequest authRequest = createIAMSMSRequest(userName, serverMode);
            return authService.authIAMSMSServer(gwIp, gwPort, authRequest);
        } catch (NetException e) {
            success = false;
            MLog.e("authLogin", "NetException",e);
            throw e;
        } catch (PNXAuthClientException e) {
            success = false;
            MLog.e("authLogin", "PNXAuthClientException",e);
            throw e;
        }
    }
    
	/**
	 * Decrypts an encrypted QR payload with the SM4 key from the current auth result, so a login
	 * that delivered an encryption key must come first.
	 */
	private String decryptQRContent(String authQRcode2) throws PKIException, PNXAuthClientException {
		
		MLog.i(TAG, "authService = >"+authService);
		
		AuthResult authResult = authService.getAuthResult();
		
		MLog.i(TAG, "authResult = >"+authResult);
		
		// Without a stored auth result or key, the QR cannot be read, and the caller gets
		// C0200503.
		if (authResult == null || authResult.getEnckey() == null) {
			MLog.e(TAG, "authResult OR authResult.getEnckey is null");
			throw new PNXAuthClientException("C0200503");
		}
		
        JCrypto jCrypto = JCrypto.getInstance();
        // Initializes the JSOFT_LIB provider on every call before opening a session on it.
        jCrypto.initialize("JSOFT_LIB", null);
        Session session = jCrypto.openSession("JSOFT_LIB");
        // 国密用对称的SM4
        Mechanism mech = new Mechanism("SM4_ECB");
        String enckey = authResult.getEnckey();
        
        // The stored key is Base64 text; its decoded bytes form the SM4 key, and the payload is
        // likewise Base64-decoded before ECB decryption.
        JKey JSendKey = new JKey("SM4", Base64.decode(enckey));
        byte[] qrContentBytes = session.decrypt(mech,JSendKey, Base64.decode(authQRcode2));
        // The plaintext is read in the default charset and is expected to hold the same
        // comma-separated fields as an unencrypted QR code.
        String authQRcode3 = new String(qrContentBytes);
        
        MLog.i(TAG, "decErMaPos2 QRStr =>"+authQRcode3);
		return authQRcode3;
	}
	
	
	/**
     * 国密本地代理服务器启动<br>
     * 
     * @param appCode
     *            本地代理需要启动的App的Code<br>
     * @exception PNXAuthClientException
     *              如果出现例外，就抛<br>
     */
    public String createGMLocalProxyServer(String appCode, int type) throws PNXAuthClientException {
        // Starts the SM-algorithm local proxy for the app without checking success, unlike
        // createLocalProxyServer(String, int).
        return authService.createGMProxyService(appCode, type);
    }
    
    /**
     * Counterpart of createGMLocalProxyServer; the return value comes straight from the service.
     */
    public int closeGMSSLProxyServer(String serverUrl) throws PNXAuthClientException {
		return authService.closeGMSSLProxyServer(serverUrl);
	}

	

	/**
	 * Affects only requests built after this call; requests already sent keep the earlier code.
	 */
	public void setIamAppCode(String iamAppCode) {
		this.iamAppCode = iamAppCode;
	}

	/**
	 * IAM twin of createAuthRequest that reads the same four-slot layout; unlike the other IAM
	 * builders, it sets no app code.
	 */
	private IAMAuthRequest createIAMAuthRequest(String[] certSignData, String original, String authMode) {

        IAMAuthRequest authRequest = new IAMAuthRequest();
        authRequest.setAuthmode(authMode);
        // certB64
        authRequest.setCertB64(certSignData[0]);
        // signData
        authRequest.setP1SignData(certSignData[1]);
        // sign_algor
        authRequest.setSignAlgId(certSignData[2]);
        // digest_algor
        authRequest.setAlgId(certSignData[3]);
        // original
        authRequest.setOriginal(original);
        authRequest.setClientIp("10.0.2.2");
        return authRequest;
    }
	
	/**
	 * Password-mode request with mode "_4_"; the encryption flags tell the server how to treat the
	 * password value.
	 */
	private IAMAuthRequest createIAMUserAuthRequest(String userCode, String secret) {
		
        IAMAuthRequest authRequest = new IAMAuthRequest();
        authRequest.setAuthmode("_4_");
        authRequest.setAppcode(iamAppCode);
        authRequest.setClientIp("10.0.2.2");
        // 用户名密码
        authRequest.setEncryption("true");
        // Encryption type "2" travels with the "true" flag; the password argument is not
        // transformed here.
        authRequest.setEncrypttype("2");
        authRequest.setUsername(userCode);
        // 密码
        authRequest.setPassword(secret);
        return authRequest;
    }
	
	/**
	 * Generates an offline TOTP from the OTP seed saved by the last successful login. It fails
	 * with C0200503 when either stored value is empty, for example after a login whose reply had
	 * no otpseed.
	 */
	public String getOfflineToken(PnxContext context, Date date, int time) throws PNXAuthClientException {
		// Both values are read from the inherited context, where isAuthPass stored them.
		String userID = this.context.getSettingsParam("opt_userid");
		String key = this.context.getSettingsParam("opt_seeds");
		if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(key))
			throw new PNXAuthClientException("C0200503");
		
			try {
				JCrypto jCrypto = JCrypto.getInstance();
				jCrypto.initialize("JSOFT_LIB", null);
				Session session = jCrypto.openSession("JSOFT_LIB");
				
				Mechanism digestM = new Mechanism("SHA256");
				// The uppercased user id is hashed, so "abc" and "ABC" derive the same key;
				// SHA-256 yields 32 bytes, split below into key and IV.
				byte[] digest = session.digest(digestM, userID.toUpperCase().getBytes());
				
				byte[] aes_key = new byte[16];
				byte[] aes_iv = new byte[16];
				// Bytes 0–15 become the AES-128 key and bytes 16–31 the CBC IV, the same split
				// encryptPwd uses.
				System.arraycopy(digest, 0, aes_key, 0, 16);
				System.arraycopy(digest, 16, aes_iv, 0, 16);
				
				Mechanism mechanism = new Mechanism("AES/CBC/PKCS7Padding");
				CBCParam param = new CBCParam();
				param.setIv(aes_iv);
				mechanism.setParam(param);
				
				JKey jKey = new JKey("AES", aes_key);
				byte[] source = Base64.decode(key);
				// The stored seed is Base64 ciphertext; decrypting it gives the raw TOTP secret.
				byte[] result = session.decrypt(mechanism, jKey, source);
				
				// The TOTP is computed on the inherited authHandler session with SM3 as the hash.
				SM3TOTP totp = new SM3TOTP(result,authHandler.getSession());
				// The time argument sets the number of output digits, and the code is generated
				// for the given date with no offset.
				totp.setDigits(time);
				
				return totp.generateSM3TOTP(date, 0);
			}catch (Throwable e) {
				MLog.e(TAG, "getOfflineToken", e);
				throw new PNXAuthClientException("C0200707", e);
			}
			
	}
	
	public String checkToken(String token,int port){
		// Passes through to the service with no reset and no error mapping.
		return authService.checkToken(token,port);
	}

	public MobileAppListResponse getMobileAppList(String server_ip, int port,String token, String appCode)
			throws PNXAuthClientException, NetException {
		reset();
        try {
        	MobileAppRequest mobileAppRequest = new MobileAppRequest();
        	mobileAppRequest.setAppCode(appCode);
        	mobileAppRequest.setToken(token);
        	// Always requests the Android app list, whatever the caller's platform.
        	mobileAppRequest.setAppType("Android");
            return authService.getMobileAppList(server_ip,port,mobileAppRequest);
        } catch (NetException e) {
            success = false;
            MLog.e("authLogin", "NetException",e);
            throw e;
        } catch (PNXAuthClientException e) {
            success = false;
            MLog.e("authLogin", "PNXAuthClientException", e);
            throw e;
        }
	}

	
	/**
     * 生成软令牌认证请求<br>
     * @param userName 用户名<br>
     * @param otpCode otpCode<br>
     * @return IAMAuthRequest 认证请求<br>
     */
    private IAMAuthRequest createIAMSoftOtpAuthRequest(String userName,
            String otpCode)  {
    	
        // The OTP value is copied as given, with no validation of length or digits.
        IAMAuthRequest authRequest = new IAMAuthRequest();
        authRequest.setAuthmode("_13_");
        authRequest.setAppcode(iamAppCode);
        authRequest.setClientIp("10.0.2.2");
        authRequest.setUsername(userName);
        // 软令
        authRequest.setOtpCode(otpCode);
        return authRequest;
    }
    
    /**
     * 生成硬令牌认证请求<br>
     * @param userName 用户名<br>
     * @param signData 签名值<br>
     * @return IAMAuthRequest 认证请求<br>
     */
    private IAMAuthRequest createIAMHardOtpAuthRequest(String userName,
    		String signData)  {
    	
        // signData is not Base64-checked or parsed here; the server interprets it.
        IAMAuthRequest authRequest = new IAMAuthRequest();
        authRequest.setAuthmode("_3_");
        authRequest.setAppcode(iamAppCode);
        authRequest.setClientIp("10.0.2.2");
        authRequest.setUsername(userName);
        // 硬令
        authRequest.setOtpCode_hard(signData);
        return authRequest;
        
    }
	
    /**
     * 生成短信认证请求<br>
     * @param userName 用户名<br>
     * @param smsCode 短信验证码<br>
     * @return IAMAuthRequest 认证请求<br>
     */
    private IAMAuthRequest createIAMSMSAuthRequest(String userName,
    		String smsCode) {
    	
        IAMAuthRequest authRequest = new IAMAuthRequest();
        authRequest.setAuthmode("_5_");
        authRequest.setAppcode(iamAppCode);
        authRequest.setClientIp("10.0.2.2");
        authRequest.setUsername(userName);
        // 短信验证码 smsCode
        authRequest.setSmsCode(smsCode);
        return authRequest;
    	
    }
    
    /**
     * Only these two fields are set; no app code from iamAppCode or client IP is attached.
     */
    private SMSRequest createIAMSMSRequest(String userName,
    		String serverMode) {
    	
    	SMSRequest authRequest = new SMSRequest();
        authRequest.setAppCode(serverMode);
        authRequest.setSms_name(userName);
        return authRequest;
    	
    }

	/**
	 * Second step of a two-step IAM login. The request is built by the helper matching authMode,
	 * then its mode is overwritten with authMode's own code and the first step's authCode is
	 * attached.
	 */
	public AuthResult authUserSecond(String serverUrl, int type,
			AuthModeEnum authMode, String authUserName, String secret, String authCode)
					throws PNXAuthClientException, NetException {
		reset();
        try {
        	IAMAuthRequest authRequest = new IAMAuthRequest();
            // A mode matching none of these branches sends a bare request with only the mode and
            // auth code set; a null authMode throws a NullPointerException that neither catch
            // handles.
            if(authMode.equals(AuthModeEnum.MODE_CERT)){
            	String serverToken = authService.askIAMServer(serverUrl, type);
            	authRequest = createIAMAuthRequest(genCertSignData(authUserName, serverToken, secret), serverToken, "_2_");
            }else if(authMode.equals(AuthModeEnum.MODE_OTP)){
            	authRequest = createIAMSoftOtpAuthRequest(authUserName, secret);
            }else if(authMode.equals(AuthModeEnum.MODE_HARDOTP)){
            	authRequest = createIAMHardOtpAuthRequest(authUserName, secret);
            }else if(authMode.equals(AuthModeEnum.MODE_PASSWORD)){
            	authRequest = createIAMUserAuthRequest(authUserName, secret);
            }else if(authMode.equals(AuthModeEnum.MODE_FACE)){
            	authRequest = createIAMFaceAuthRequest(authUserName, secret);
            }else if(authMode.equals(AuthModeEnum.MODE_SMS)){
            	authRequest = createIAMSMSAuthRequest(authUserName, secret);
            }
        	
        	// Replaces the mode the helper set (for example "_13_") with the enum's code, so the
        	// enum is what the server sees.
        	authRequest.setAuthmode(authMode.getMode());
        	// Links this request to the first step; without it, the server cannot match the two
        	// steps.
        	authRequest.setAuthCode(authCode);

            return authService.authIAMSecond(serverUrl, type, authRequest);
        } catch (NetException e) {
            success = false;
            MLog.e("authLogin", "NetException",e);
            throw e;
        } catch (PNXAuthClientException e) {
            success = false;
            MLog.e("authLogin", "PNXAuthClientException",e);
            throw e;
        }
		
	}

	/**
	 * First step of the two-step IAM login. It builds the same mode-specific request as
	 * authUserSecond but without an auth code, and returns the server's first-step result.
	 */
	public AuthFirstResult authUserFirst(String serverUrl, int type,
			AuthModeEnum authMode, String authUserName, String secret)
					throws PNXAuthClientException, NetException {
		reset();
        try {
        	IAMAuthRequest authRequest = new IAMAuthRequest();
            if(authMode.equals(AuthModeEnum.MODE_CERT)){
            	String serverToken = authService.askIAMServer(serverUrl, type);
            	authRequest = createIAMAuthRequest(genCertSignData(authUserName, serverToken, secret), serverToken, "_2_");
            }else if(authMode.equals(AuthModeEnum.MODE_OTP)){
            	authRequest = createIAMSoftOtpAuthRequest(authUserName, secret);
            }else if(authMode.equals(AuthModeEnum.MODE_HARDOTP)){
            	authRequest = createIAMHardOtpAuthRequest(authUserName, secret);
            }else if(authMode.equals(AuthModeEnum.MODE_PASSWORD)){
            	authRequest = createIAMUserAuthRequest(authUserName, secret);
            }else if(authMode.equals(AuthModeEnum.MODE_FACE)){
            	authRequest = createIAMFaceAuthRequest(authUserName, secret);
            }else if(authMode.equals(AuthModeEnum.MODE_SMS)){
            	authRequest = createIAMSMSAuthRequest(authUserName, secret);
            }
        	
        	// As in authUserSecond, the enum's mode code overrides the one set by the helper.
        	authRequest.setAuthmode(authMode.getMode());

            return authService.authIAMFirst(serverUrl, type, authRequest);
        } catch (NetException e) {
            success = false;
            MLog.e("authLogin", "NetException",e);
            throw e;
        } catch (PNXAuthClientException e) {
            success = false;
            MLog.e("authLogin", "PNXAuthClientException",e);
            throw e;
        }
	}
	
	/**
	 * Recovers an OTP seed encrypted to a key-store certificate, then returns a TOTP computed from
	 * it. The password both unlocks the private key and is set as the handler's key password.
	 */
	public String getOtpCodeWithKey(String otpKey,String alias,String password,Date date,int time) throws PNXAuthClientException, PKIException{
		SM3TOTP TOTP = null;
    	try {
    		authHandler.setPrivateKeyPassWord(password);
    		KeyEntry keyEntry = authHandler.getKeyEntry(alias,password);
    		
    		// The key-transport mechanism follows the certificate's key type; a key that is
    		// neither RSA nor SM2 yields null here.
    		Mechanism asyAlgId =  getAsyMechanism(keyEntry.getCert().getPublicKey());

    		Mechanism blockmech = new Mechanism("SM4_ECB");
    		
    		JKey jKey = keyEntry.getKey();

    		// Requires the handler's session to be a JExtCardLib; any other session type throws
    		// ClassCastException, which ends up as C0200704.
    		JExtCardLib session = (JExtCardLib) authHandler.getSession();
    		
    		// The Base64 otpKey is decrypted with the entry's private key, with SM4_ECB as the
    		// block mechanism for the content.
    		byte[] sourceData = session.asyDecrypt(asyAlgId,jKey, Base64.decode(otpKey), blockmech);
    		
     		TOTP = new SM3TOTP(sourceData);
			TOTP.setDigits(time);
			
			return TOTP.generateSM3TOTP(date, 0);
    		
    	}catch (PNXClientException e) {
			// Errors from the handler keep their own code and description in the client exception.
			MLog.e("OtpCodeWithKey", "PNXClientException", e);
			throw new PNXAuthClientException(e.getErrorCode(),e.getErrorDesc());
		}catch (PKIException  e) {
			MLog.e("OtpCodeWithKey", "PKIException",e);
			throw e;
		}catch (Exception e) {
			// Any other failure, including a cast or TOTP error, becomes C0200704 carrying only
			// the message text.
			MLog.e("OtpCodeWithKey", "Exception",e);
			throw new PNXAuthClientException("C0200704",e.getMessage());
		}
	}
	
	/**
	 * Encrypts key under AES-128-CBC, with key and IV derived from SHA-256 of pwd, and returns
	 * Base64. With pwd set to an uppercased user id, the output has the form getOfflineToken
	 * decrypts.
	 */
	public String encryptPwd(String pwd,String key) throws PKIException{
		Mechanism blockmech;
		JKey jKey;
		byte[] sourceData;
		JCrypto jCrypto = JCrypto.getInstance();
        jCrypto.initialize("JSOFT_LIB",null);
        Session session = jCrypto.openSession("JSOFT_LIB");

		//先对pwd计算摘要
        Mechanism digestM = new Mechanism("SHA256");
        // String bytes use the default charset, so pwd must encode the same way on both sides for
        // the derived key to match.
        byte[] digest = session.digest(digestM, pwd.getBytes());
        //摘要值截取前16字节为AES加解密key
        byte[] aes_key = new byte[16];
        byte[] aes_iv = new byte[16];
        //截取后16字节为AES CBC模式向量IV
        System.arraycopy(digest, 0, aes_key, 0, 16);
        // The second half of the 32-byte digest becomes the IV, so the same pwd always gives the
        // same IV and the same ciphertext.
        System.arraycopy(digest, 16, aes_iv, 0, 16);
		
		blockmech = new Mechanism("AES/CBC/PKCS7Padding");
		CBCParam param=new CBCParam();
		param.setIv(aes_iv);
		blockmech.setParam(param);
		
		jKey = new JKey("AES", aes_key);

		// PKCS#7 padding means a 16-character key string encrypts to 32 bytes.
		sourceData = session.encrypt(blockmech, jKey, key.getBytes());

		return Base64.encodeToString(sourceData);		
	}

   /**
     * 生成人脸识别认证请求<br>
     * @param userName 用户名<br>
     * @param faceData 人脸信息<br>   
     * @return IAMAuthRequest 认证请求
     */
    private IAMAuthRequest createIAMFaceAuthRequest(String userName, String faceData) {
    	
        // Face mode "_6_"; the face data string is copied as given.
        IAMAuthRequest authRequest = new IAMAuthRequest();
        authRequest.setAuthmode("_6_");
        authRequest.setAppcode(iamAppCode);
        authRequest.setClientIp("10.0.2.2");
        authRequest.setUsername(userName);
        authRequest.setFaceData(faceData);
        
        return authRequest;
    }

    /**
     * Maps a public key type to its asymmetric mechanism: RSA to PKCS#1 ECB and SM2 to raw SM2.
     * Any other type returns null, which the caller then passes on.
     */
    private Mechanism getAsyMechanism(JKey jKey){
    	
		Mechanism asyAlgId = null;
		
		// 公钥为RSA时，使用RSA/ECB/PKCS1PADDING
		if(jKey.getKeyType().equals("RSA_Public")){
			asyAlgId = new Mechanism("RSA/ECB/PKCS1PADDING");
		}
		 
		// 公钥为SM2时，使用SM2_RAW
		if(jKey.getKeyType().equals("SM2_Public")){
			asyAlgId = new Mechanism("SM2_RAW");
		}
		return asyAlgId;
	}

	public ProxyServerRequest getProxyAppInfo(String appCode, String appid, String gwIp, int port)
			throws PNXAuthClientException {
		// Reads the app list JSON and proxy port that isAuthPass stored in the jitapp group; both
		// are present only after a login whose reply carried app infos.
		String appInfoJson = context.getSettingsParam("appinfos", "jitapp");
		String proxyPort = context.getSettingsParam("proxyPort", "jitapp");
		Gson gson          = new Gson();
		AppInfo[] appinfos = gson.fromJson(appInfoJson, AppInfo[].class);
		// A missing app list is reported as C0200503, meaning no login with app data has happened.
		if (TextUtils.isEmpty(appInfoJson)){
			throw new PNXAuthClientException("C0200503");
		}
		
		return authService.getProxyAppInfo(appCode, appinfos, appid, proxyPort, gwIp, port);
	}

	public String createLocalProxyServer(String appCode) throws PNXAuthClientException {
		// This overload skips the success check that createLocalProxyServer(String, int) applies.
		return authService.createAppProxyService(appCode);
	}

	public UserPassResponse getIAMUserPass(String serverUrl, int type,
			String userName, int serverMode) throws PNXAuthClientException,
			NetException {
		
		// Only the user name is sent; serverMode is forwarded to the service unchanged.
		UserPassRequest userPassRequest = new UserPassRequest();
		userPassRequest.setUserName(userName);
		
		return authService.getUserPass(serverUrl, type, userPassRequest, serverMode);
	}

	public IAMResponse sendIdentifying(String serverUrl, int type, PassData passData, int serverMode)
			throws PNXAuthClientException, NetException {
		
		IdentifyRequestData identifyRequestData = new IdentifyRequestData();
		identifyRequestData.setUserId(passData.getUserId());
		identifyRequestData.setNoticeType(passData.getNoticeType());
		identifyRequestData.setPassId(passData.getPassId());
		identifyRequestData.setSessionId(passData.getSessionId());
		// The millisecond timestamp is set before encryption, so it is part of the protected JSON.
		String timeStamp = String.valueOf(System.currentTimeMillis());
		identifyRequestData.setTimestamp(timeStamp);
		// 根据用户id生成密钥
		String paramJson = ImsEncryptUtil.generateKeyTemp(new Gson().toJson(identifyRequestData), passData.getUserId());
		
		// The user id is sent both inside the encrypted payload and in clear on the outer request,
		// so the server can derive the matching key.
		IdentityRequest identityRequest = new IdentityRequest();
		identityRequest.setParamJson(paramJson);
		identityRequest.setUserId(passData.getUserId());
		
		return authService.sendIAMIdentify(serverUrl, type, identityRequest, serverMode);
	}

	public IAMResponse updateIAMPwd(String serverUrl, int type, UpdatePwdData updatePwdData, String userId, int serverMode)
			throws PNXAuthClientException, NetException {
		
		// 根据用户id生成密钥
		String paramJson = ImsEncryptUtil.generateKeyTemp( new Gson().toJson(updatePwdData), userId);
		
		UpdatePwdRequest updatePwdRequest = new UpdatePwdRequest();
		updatePwdRequest.setParamJson(paramJson);
		updatePwdRequest.setUserId(userId);
		
		return authService.updateIAMPwd(serverUrl, type, updatePwdRequest, serverMode);
	}

	/**
	 * Adds an account password. The AES key is the middle 16 hex characters of MD5(criteriaType),
	 * and the ciphertext is sent as the pass token.
	 */
	public IAMResponse addUserPass(String serverUrl, int type, String userName,
			String userId, String pwd, String criteriaType, int serverMode)
			throws PNXAuthClientException, NetException, Exception {
		
		// 密码密钥
		String paKey = stringToMD5(criteriaType);
		// The MD5 hex string has 32 characters, so substring(8, 24) takes characters 8–23, giving
		// exactly 16. A null from stringToMD5 would throw here.
		String key = paKey.substring(8,24);
		// 密文
		String passSecret = PwdAes.aesEncrypt(pwd, key);
		
		MLog.i("passSecret", passSecret);
		
		AddPwdRequest addPwdRequest = new AddPwdRequest();
		// The user name is placed in the userId field and the userId argument in usercode.
		addPwdRequest.setUserId(userName);
		addPwdRequest.setUsercode(userId);
		addPwdRequest.setPassAccount(criteriaType);
		addPwdRequest.setPassToken(passSecret);
		
		return authService.addIAMUserPwd(serverUrl, type, addPwdRequest, serverMode);
	}
	
	/**
	 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits, or null if MD5 or UTF-8 were
	 * unavailable.
	 */
	public static String stringToMD5(String plainText) {
		byte[] secretBytes = null;
		try {
			secretBytes = MessageDigest.getInstance("MD5").digest(
					plainText.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		// Each digest byte becomes two hex digits, so 16 bytes give a 32-character string.
		StringBuilder md5code = new StringBuilder(2 * secretBytes.length);
		for (byte b : secretBytes) {
			// Masking turns a negative byte into its unsigned value; for example, -1 becomes 255
			// and is written "ff".
			int i = b & 0xff;
			// Values below 16 would print as one digit, so a leading zero keeps the width; for
			// example, 10 is written "0a".
			if (i < 16) {
				md5code.append("0");
			}
			md5code.append(Integer.toHexString(i));
		}
		return md5code.toString();
	}
}
