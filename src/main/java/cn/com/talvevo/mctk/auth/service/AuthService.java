/*
 * Sends a client's login, token, QR-authorization, logout and password requests to a gateway and
 * an identity service over NetExecutors, turning the XML or JSON replies into result objects. The
 * gateway address and port live in fields set by askGWServer, askIAMServer, the two-argument
 * constructor or the setters. The gateway login, OAuth, QR, logout and proxy calls read those
 * fields. A login through authGWServer, authGWServerForOAuth, authIAMServer or authIAMSecond
 * stores an AuthResult, whose token and app list feed qrAuthorize, logout(), checkToken,
 * getAppAttribute and createAppProxyService, so a login must come first. The SSL mode is a static
 * field shared by every instance, and proxy services are created lazily and kept for the later
 * close calls.
 */
package cn.com.talvevo.mctk.auth.service;

import android.text.TextUtils;

import cn.com.talvevo.mctk.auth.constant.CheckTokenExceptionDec;
import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.netConfig.GwReponseParse;
import cn.com.talvevo.mctk.auth.netConfig.IAMResponseParse;
import cn.com.talvevo.mctk.auth.pojo.AddPwdRequest;
import cn.com.talvevo.mctk.auth.pojo.AppAddress;
import cn.com.talvevo.mctk.auth.pojo.AppInfo;
import cn.com.talvevo.mctk.auth.pojo.AskInfo;
import cn.com.talvevo.mctk.auth.pojo.AuthFirstResult;
import cn.com.talvevo.mctk.auth.pojo.AuthRequest;
import cn.com.talvevo.mctk.auth.pojo.AuthResult;
import cn.com.talvevo.mctk.auth.pojo.AuthorizeRequest;
import cn.com.talvevo.mctk.auth.pojo.AuthorizeResult;
import cn.com.talvevo.mctk.auth.pojo.CertPlugin;
import cn.com.talvevo.mctk.auth.pojo.IAMAskInfo;
import cn.com.talvevo.mctk.auth.pojo.IAMAuthRequest;
import cn.com.talvevo.mctk.auth.pojo.IAMAuthResponse;
import cn.com.talvevo.mctk.auth.pojo.IAMResponse;
import cn.com.talvevo.mctk.auth.pojo.IdentityRequest;
import cn.com.talvevo.mctk.auth.pojo.IpAddress;
import cn.com.talvevo.mctk.auth.pojo.MobileAppListResponse;
import cn.com.talvevo.mctk.auth.pojo.MobileAppRequest;
import cn.com.talvevo.mctk.auth.pojo.PortScope;
import cn.com.talvevo.mctk.auth.pojo.ProxyServerRequest;
import cn.com.talvevo.mctk.auth.pojo.SMSRequest;
import cn.com.talvevo.mctk.auth.pojo.Uap_Ids;
import cn.com.talvevo.mctk.auth.pojo.UpdatePwdRequest;
import cn.com.talvevo.mctk.auth.pojo.UserPassRequest;
import cn.com.talvevo.mctk.auth.pojo.UserPassResponse;
import cn.com.talvevo.mctk.common.util.CommonUtil;
import cn.com.talvevo.mctk.common.util.porperties.PropertiesUtils;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.constant.NetConstant;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.executor.NetExecutors;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * token认证总服务
 *
 */
public class AuthService {


    /** 网关IP地址 */
    private String strGWIP;

    /** 网关PORT */
    private int gwPort = 443;
	/**
	 * Default SSL mode. Several IAM and QR calls pass NetConstant.MODE_HTTPS instead of reading sslmode, so
	 * setsslmode has no effect on them.
	 */
	private final static int HTTP_SSL_MODE = 1;
	/**
	 * 可修改的SSL类型
	 */
	private static int sslmode=HTTP_SSL_MODE;

	/**
	 * Writes the static field, so it changes the mode for every instance at once. Calls that read
	 * sslmode use the new value from then on, until a later no-argument constructor replaces it
	 * with the configured value.
	 */
	public static void setsslmode(int extSSlMode){
		MLog.e("initSSLMode", "extSSlMode=>"+extSSlMode);
		sslmode=extSSlMode;
	}
    /** 保存登录鉴权结果 */
    private AuthResult authResult;

    /** 用户选中操作的应用信息  */
    private AppInfo selectedAppInfo = null;

    /** 代理信息  */
    private ForwardProxyService proxyService;

    /**  gm代理信息  **/
    private GMSSLProxyService gmSSLProxyService;

    /**
     * Reloads the shared SSL mode from configuration on each construction. The gateway address
     * stays null and the port 443 until a setter or an ask call fills them.
     */
    public AuthService() {
        initSSLMode();
    }

    /**
     * 构造
     * @param strGWIP
     * @param gwPort
     */
    public AuthService(String strGWIP, int gwPort)
    {
        // Leaves the shared SSL mode alone, so this instance uses whatever the static field holds,
        // which starts as HTTP_SSL_MODE.
        this.strGWIP = strGWIP;
        this.gwPort = gwPort;
    }

    /**
     * clientAsk请求
     * @return
     * @throws Exception
     * @throws UnsupportedEncodingException
     */
    public String askGWServer(String strGWIP, int gwPort) throws Exception {

        // The fields are overwritten here so that later calls on this instance, such as
        // authGWServer, qrAuthorize and logout, reach the same gateway.
        long start = System.currentTimeMillis();
        this.strGWIP = strGWIP;
        this.gwPort = gwPort;
        AskInfo askInfo = null;

		// 调用网络
		MLog.i("AskGWServer INPARAM: ", "gw_ip=" + strGWIP + ", gw_port=" + gwPort);
		ConnectParam connectParam = new ConnectParam(strGWIP, gwPort, "/clientAsk",sslmode);
		Map<String,String> head = new HashMap<>();
		connectParam.setHeaderParams(head);
		head.put("Service-Type","clientAskService");
		connectParam.setAbort(false);

		byte[] btResult =  NetExecutors.getHttpExecutor().execute(connectParam);

        MLog.i("AskGWServer OUTPARAM: ", new String(btResult, "UTF-8"));
        // A reply that GwReponseParse cannot turn into an AskInfo yields null, and that null is
        // reported with the same code as a gateway-side error.
        askInfo = GwReponseParse.getAskInfo(btResult);

        if (askInfo == null) {
            throw new PNXAuthClientException("C0200501");
        }

        // Only error code "0" counts as success. For error code "5" and message "busy", the
        // exception text is "[5] busy".
        if (!"0".equals(askInfo.getErrorcode())) {
            String errorMsg = "[" + askInfo.getErrorcode() + "] " + askInfo.getErrormsg();
            throw new PNXAuthClientException("C0200501", errorMsg);
        }
        long end = System.currentTimeMillis();
        MLog.i("askGWServer", "END Time:" + (end - start));

        // The returned string comes from the cert plugin section of the reply, and fetchOriginal
        // fails when that section or its value is missing.
        return fetchOriginal(askInfo);

    }



    /**
     * authGWServer
     * @param authRequest 登录鉴权请求信息
     * @return
     * @throws Exception
     * @throws UnsupportedEncodingException
     */
    public AuthResult authGWServer(AuthRequest authRequest) throws Exception {
    	
    	// Delegates with no extra headers, so only the standard login fields are sent.
    	return authGWServer(authRequest, null);
    }
    public AuthResult authGWServer(AuthRequest authRequest, HashMap<String, String> othersHead) throws Exception {
        long start = System.currentTimeMillis();
        // Every login field travels as a request header, because this map is handed to
        // setHeaderParams. Service-Type selects the gateway's login service, and fields other than
        // hardwarefinger are put even when their value is null.
        Map<String,String> body = new HashMap<>();
        body.put("Service-Type", "clientLoginService");
        body.put("authmode", authRequest.getAuthmode());
        body.put("ALGID", authRequest.getALGID());
        body.put("SIGNALGID", authRequest.getSIGNALGID());
        body.put("CERTB64", authRequest.getCERTB64());
        body.put("SIGNDATA", authRequest.getSINGDATA());
        body.put("ORIGINAL", authRequest.getORIGINAL());
        body.put("clientip", authRequest.getClientip());
        body.put("CustomAttributes", authRequest.getCustomAttributes());
        // hardwarefinger is sent only when it is non-empty.
        if (!TextUtils.isEmpty(authRequest.getHardwarefinger())) {
        	body.put("hardwarefinger", authRequest.getHardwarefinger());
        }
        // Extra headers are applied last, so a key that repeats a standard one, such as authmode,
        // replaces the standard value.
        if (othersHead != null && othersHead.size() > 0) {
        	body.putAll(othersHead);
        }
		ConnectParam connectParam = new ConnectParam(strGWIP, gwPort, "/clientAuth",sslmode);
		connectParam.setHeaderParams(body);
		byte[] btResult = NetExecutors.getHttpExecutor().execute(connectParam);

        // A null reply returns null and leaves any earlier stored authResult in place.
        if (btResult == null) {
            return null;
        }
		MLog.i("AuthGWServer OUTPARAM: ", new String(btResult, "UTF-8"));
        // The parsed result replaces any earlier stored session, whatever it contains. Later
        // token-based calls read this object.
        authResult = GwReponseParse.parseAuthXml(btResult);
		long end = System.currentTimeMillis();
		MLog.i("authGWServer END Time", (end - start) + "");
        return authResult;
    }

    public AuthResult authGWServerForOAuth(AuthRequest authRequest) throws Exception {
    	long start = System.currentTimeMillis();
    	// Builds the same header set as authGWServer plus client_id and redirect_uri. There is no
    	// hardwarefinger or extra-header handling here.
    	Map<String,String> body = new HashMap<>();
    	body.put("Service-Type", "clientLoginService");
    	body.put("authmode", authRequest.getAuthmode());
    	body.put("ALGID", authRequest.getALGID());
    	body.put("SIGNALGID", authRequest.getSIGNALGID());
    	body.put("CERTB64", authRequest.getCERTB64());
    	body.put("SIGNDATA", authRequest.getSINGDATA());
    	body.put("ORIGINAL", authRequest.getORIGINAL());
    	body.put("clientip", authRequest.getClientip());
    	body.put("client_id", authRequest.getClient_id());
    	body.put("redirect_uri", authRequest.getRedirect_uri());
    	body.put("CustomAttributes", authRequest.getCustomAttributes());
		ConnectParam connectParam = new ConnectParam(strGWIP, gwPort, "/clientAuth",sslmode);
		connectParam.setHeaderParams(body);
		byte[] btResult = NetExecutors.getHttpExecutor().execute(connectParam);
    	if (btResult == null) {
    		return null;
    	}
		MLog.i("AuthGWServer OUTPARAM: ", new String(btResult, "UTF-8"));
    	// Parsed with parseOAuthXml instead of parseAuthXml, and the result becomes the stored
    	// session just as in authGWServer.
    	authResult = GwReponseParse.parseOAuthXml(btResult);
		long end = System.currentTimeMillis();
    	MLog.i("", "authGWServerForOAuth END Time :" + (end - start));
    	return authResult;
    }
    
    public AuthResult oauthForCode(AuthRequest authRequest) throws Exception {
    	long start = System.currentTimeMillis();
        // Builds a relative path with a query string, appending each value exactly as given. For
        // server token T, client C and redirect R the path is
        // "jit_oauth_authorization?service_token=T&response_type=code&display=mobile&client_id=C&redirect_uri=R".
        StringBuffer uriSb = new StringBuffer();
        uriSb.append("jit_oauth_authorization?").append("service_token").append("=")
				.append(authRequest.getServer_token())
				.append("&").append("response_type").append("=").append("code")
				.append("&").append("display=mobile")
				.append("&").append("client_id").append("=").append(authRequest.getClient_id())
				.append("&").append("redirect_uri").append("=").append(authRequest.getRedirect_uri());
		// An empty path is passed to the constructor, and the real path is set right after.
		ConnectParam connectParam = new ConnectParam(strGWIP, gwPort, "",sslmode);
		connectParam.setPath(uriSb.toString());
		byte[] btResult = NetExecutors.getHttpExecutor().execute(connectParam);
		if (btResult == null) {
			return null;
		}
		MLog.i("oAuthForCode OUTPARAM: ", new String(btResult, "UTF-8"));
		// The parsed result is only returned, and authResult is not changed.
		AuthResult result = GwReponseParse.parseOAuthXml(btResult);
    	long end = System.currentTimeMillis();
    	MLog.i("oAuthForCode END Time", (end - start) + "");
        return result;
    }

    /**
     * qrAuthorize
     * @param authoriseRequest 信码授权请求对象
     * @return 信码授权结果对象
     */
    public AuthorizeResult qrAuthorize(AuthorizeRequest authoriseRequest) throws Exception {
        // Needs a stored login token, and without one no request is sent.
        if (authResult == null || authResult.getToken() == null) {
            // 登录鉴权必须先通过
            throw new PNXAuthClientException("C0200503");
        }
		Map<String,String> header = new HashMap<>();
		header.put("Service-Type","qr_authorization");
		ConnectParam connectParam = new ConnectParam(strGWIP, gwPort,"qr_authorization",sslmode);
		connectParam.setHeaderParams(header);
		// The token is set on the request before generateXML runs so that it ends up inside the
		// XML body.
		authoriseRequest.setToken(authResult.getToken());
		 connectParam.setBodyParams(authoriseRequest.generateXML());
		byte[] btResult = NetExecutors.getHttpExecutor().execute(connectParam);

        // 分析结果
        return AuthorizeResult.fromXML(btResult);
    }
    /**
     * qrAuthorize
     * @param authoriseRequest 信码授权请求对象
     * @return 信码授权结果对象
     */
    public AuthorizeResult qrAuthorizeForHB(AuthorizeRequest authoriseRequest) throws Exception {
		// Matches qrAuthorizeForBJ except for the "authcenter/" path prefix. Neither method checks
		// for a stored login or adds its token, and both fix HTTPS instead of reading sslmode.
		Map<String,String> header = new HashMap<>();
		header.put("Service-Type","qr_authorization");
		header.put("User-Agent","Example Campus Http Client/Android");
		header.put("hardwarefinger","CPU||ARM64");
		ConnectParam connectParam = new ConnectParam(strGWIP, gwPort,"authcenter/qr_authorization",NetConstant.MODE_HTTPS);
		connectParam.setHeaderParams(header);
		connectParam.setBodyParams(authoriseRequest.generateXMLForHB());
		byte[] btResult = NetExecutors.getHttpExecutor().execute(connectParam);
    	// 分析结果
    	return AuthorizeResult.fromXML(btResult);
    }
    /**
     * qrAuthorize
     * @param authoriseRequest 信码授权请求对象
     * @return 信码授权结果对象
     */
    public AuthorizeResult qrAuthorizeForBJ(AuthorizeRequest authoriseRequest) throws Exception {
		Map<String,String> header = new HashMap<>();
		header.put("Service-Type","qr_authorization");
		header.put("User-Agent","Example Campus Http Client/Android");
		header.put("hardwarefinger","CPU||ARM64");
		// Uses the path without the authcenter prefix, and the body comes from the same
		// generateXMLForHB as the HB variant.
		ConnectParam connectParam = new ConnectParam(strGWIP,gwPort, "qr_authorization",NetConstant.MODE_HTTPS);
		connectParam.setHeaderParams(header);
		connectParam.setBodyParams(authoriseRequest.generateXMLForHB());

		byte[] btResult = NetExecutors.getHttpExecutor().execute(connectParam);

    	// 分析结果
    	return AuthorizeResult.fromXML(btResult);
    }

    /**
     * logout
     * @return boolean
     */
    public boolean logout() throws PNXAuthClientException {
        // Requires a stored token, which is sent as the token header.
        if (authResult == null || authResult.getToken() == null) {
            // 登录鉴权必须先通过
            MLog.e("logout", "authResult:" + authResult);
            throw new PNXAuthClientException("C0200503");
        }
        Map<String,String> header = new HashMap<>();
        header.put("token", authResult.getToken());
        ConnectParam connectParam = new ConnectParam(strGWIP, gwPort,"/jit_client/logoutService",sslmode);
		connectParam.setHeaderParams(header);
        try{
			NetExecutors.getHttpExecutor().execute(connectParam);
			// The stored session is cleared only when the request returns without throwing. On any
			// Throwable it is kept, and the failure is rethrown as C0200501 without the cause.
			authResult = null;
			MLog.i("logout", "logOut success");
			return true;
		} catch (Throwable e) {
			MLog.e("logout","Throwable", e);
			throw new PNXAuthClientException("C0200501");
		}
    }
    /**
     * Logs out an explicit token, so the stored authResult is left as it is. An empty or null
     * token fails with C0000503 before any request is made.
     */
    public boolean logout(String token) throws PNXAuthClientException {

        MLog.i("logout", "logout token present:" + !TextUtils.isEmpty(token));
        if (TextUtils.isEmpty(token)  ) {
            // 没有token错误
            throw new PNXAuthClientException("C0000503");
        }
        Map<String,String> header = new HashMap<>();
        header.put("token", token);
        MLog.i("logout", "strGWIP:"+strGWIP+",gwPort:"+gwPort);
        ConnectParam connectParam = new ConnectParam(strGWIP, gwPort,"/jit_client/logoutService",sslmode);
		connectParam.setHeaderParams(header);
        try{
			NetExecutors.getHttpExecutor().execute(connectParam);
			MLog.i("logout", "logOut success");
			return true;
		} catch (Throwable e) {
			MLog.e("logout","logout", e);
			// Unlike logout(), this one keeps the original cause inside the wrapping exception.
			throw new PNXAuthClientException("C0000501",e);
		}
    }

    /**
     * fetchOriginal:取得原始信息
     *
     * @param askInfo AskInfo
     * @return String
     * @throws PNXAuthClientException
     */
    private String fetchOriginal(AskInfo askInfo) throws PNXAuthClientException {
        // The original is read only from the cert plugin. A missing plugin or an empty value both
        // give C0200501.
        CertPlugin certplugin = askInfo.getCertplugin();
        String strOriginal = null;
        if (certplugin != null) {
            strOriginal = certplugin.getOriginal();
        }
        if (CommonUtil.isEmpty(strOriginal)) {
            throw new PNXAuthClientException("C0200501");
        }
        return strOriginal;
    }

    /**
     * 取得应用信息的扩展属性
     * @return byte[]
     */
    public byte[] getAppAttribute(String appServerIP, int appServerPort, String attrName) throws PNXAuthClientException {

        // Uses the cached selection or scans the app list of the stored login, so a login result
        // must already be held.
        AppInfo appInfo = findApp(appServerIP, appServerPort);
        // The selection is replaced even by null, so a failed lookup clears an earlier choice
        // before the exception is thrown.
        selectedAppInfo = appInfo;

        if (appInfo == null) {
            throw new PNXAuthClientException("C0200602");
        }

        Map<String, String> attMap = appInfo.getAttributeMap();
        // A missing attribute gives null rather than an error.
        String value = attMap.get(attrName);
        if (value == null) {
            return null;
        }

        // Encoded with the platform default charset, since no charset is named.
        return value.getBytes();
    }

    /**
     * getSelectedAppInfo
     * @return AppInfo
     */
    public AppInfo getSelectedAppInfo() {
        return selectedAppInfo;
    }

    /**
     * getAuthResult
     * @return AuthResult
     */
    public AuthResult getAuthResult() {
        return authResult;
    }

    /**
     * 根据IP地址找到用户有权限访问的应用
     * @param appServerAddress 应用IP地址
     * @param appServerPort 应用端口
     * @return AppInfo 
     */
    private AppInfo findApp(String appServerAddress, int appServerPort) {
    
        // Returns the cached selection when it already matches the requested address and port,
        // which skips the scan.
        if (selectedAppInfo != null
            && selectedAppInfo.getAppServerAddress().equals(appServerAddress)
            && selectedAppInfo.getAppServerPort().equals(appServerPort)) {
            return selectedAppInfo;
        }
    
        // Scans in array order, and the first app that selectApp accepts wins.
        AppInfo[] appinfos = authResult.getAppinfos();
        int count = appinfos.length;
        for (int ii = 0; ii < count; ii++) {
            AppInfo selectedAppInfo = appinfos[ii];
            if (selectApp(selectedAppInfo, appServerAddress, appServerPort)) {
                // 正确的应用信息
                selectedAppInfo.setAppServerAddress(appServerAddress);
                selectedAppInfo.setAppServerPort("" + appServerPort);
                return selectedAppInfo;
            }
        }
        return null;
    }

    /**
     * 关闭代理Server
     *
     * @return int
     */
    public int closeGMSSLProxyServer(String appServerAddress) throws PNXAuthClientException {
        // Fails unless createGMProxyService has already created the GM proxy service on this
        // instance.
        if (null == gmSSLProxyService)
        {
            throw new PNXAuthClientException("C0200601");
        }
        return gmSSLProxyService.closeProxyServer(appServerAddress);
    }



    /**
     * 生成代理IP地址
     *
     * @param appServerAddress String
     * @param appServerPort int
     * @return String
     */
    public String createGMProxyService(String appServerAddress, int appServerPort) throws PNXAuthClientException {

        // Created once and reused, so closeGMSSLProxyServer reaches the same service that opened
        // the proxy.
        if (gmSSLProxyService == null) {
            gmSSLProxyService = new GMSSLProxyService();
        }

        ProxyServerRequest proxyServerRequest = new ProxyServerRequest();

        // The application address and port are used as the gateway address and proxy port. No
        // stored login or app-permission lookup is involved here.
        proxyServerRequest.setGwAddress(appServerAddress);
        proxyServerRequest.setGwProxyPort(String.valueOf(appServerPort));
        proxyServerRequest.setToken("123");

        // An empty bind address means the proxy could not start, and the service's own error
        // message is carried in the exception.
        String bindAddress = gmSSLProxyService.createProxyServer(proxyServerRequest);

        if (CommonUtil.isEmpty(bindAddress)) {
            throw new PNXAuthClientException("C0200603", gmSSLProxyService.errorMsg());
        }

        return bindAddress;
    }




    /**
     * 判断应用是否允许使用
     *
     * @param selectedAppInfo AppInfo
     * @return boolean
     */
    private boolean selectApp(AppInfo selectedAppInfo, String targetIP, int targetPort) {

        // Both flags start false and only access type "1" can set them. So any other type,
        // including "2", makes the method return false.
        boolean bIPOK = false;
        boolean bPortOK = false;

        // HTTP应用
        if ("1".equals(selectedAppInfo.getAccess_type())) {
            AppAddress addressInfo = selectedAppInfo.getAppAddress();

            // The first IP range that matches ends the loop.
            for (IpAddress ipadd : addressInfo.getIpList()) {
                bIPOK = matchIpAddress (ipadd, targetIP);
                if (bIPOK) {
                    break;
                }
            }
            for (PortScope portinfo2 : addressInfo.getTcpPorts()) {

                // Port bounds are parsed from text and are inclusive. For a range 8000 to 8080,
                // target 8080 passes and 8081 does not. A non-numeric bound throws
                // NumberFormatException.
                int portMin = Integer.valueOf(portinfo2.getStartPort());
                int portMax = Integer.valueOf(portinfo2.getEndPort());

                if (targetPort >= portMin && targetPort <= portMax) {
                    bPortOK = true;
                    break;
                }
            }
        }

        // TCP应用
        if ("2".equals(selectedAppInfo.getAccess_type())) {
        }

        // Both the address and the port must match, though each may match a different entry in its
        // list.
        return bIPOK && bPortOK;
    }


    /**
     * 匹配
     * @return 目标IP是否在地址范围内
     */
    private boolean matchIpAddress(IpAddress ipadd, String targetIP) {
        boolean bIPOK = false;

        String strStartAddre = ipadd.getStartAddre();
        String strEndAddre = ipadd.getEndAddre();

        // 无效
        if (CommonUtil.isEmpty(strStartAddre)) {
            // An empty start address makes the entry invalid, so it never matches.
            return bIPOK;
        }

        // 单独IP
        if (strStartAddre.equals(targetIP) || strEndAddre.equals(targetIP)) {
            // 设定OK看
            bIPOK = true;
        } else if ("0".equals(ipadd.getIsdomain())) {
            // 范围IP
            int posLast = strStartAddre.lastIndexOf(".");
            String prefix = strStartAddre.substring(0, posLast);
            if (targetIP.startsWith(prefix + ".")) {

                int targetOctet = Integer.valueOf(targetIP.substring(posLast + 1));
                int startOctet = Integer.valueOf(strStartAddre.substring(posLast + 1));
                int endOctet = Integer.valueOf(strEndAddre.substring(posLast + 1));

                if (targetOctet > startOctet && targetOctet < endOctet) {
                    // 设定OK看
                    bIPOK = true;
                }
            }
        }
        return bIPOK;
    }

    /**
     * 生成代理IP地址
     *
     * @param appServerAddress String
     * @param appServerPort int
     * @return String
     */
    public String createAppProxyService(String appServerAddress, int appServerPort) throws PNXAuthClientException {

        // The forward proxy service is created once per instance and shared by both
        // createAppProxyService overloads and closeAppProxyService.
        if (proxyService == null) {
            proxyService = new ForwardProxyService();
        }

        // Checks the app against the stored login's app list and keeps the match as the current
        // selection, which getSelectedAppInfo then returns.
        selectedAppInfo = findApp(appServerAddress, appServerPort);
        if (selectedAppInfo == null) {
            // 用户没有使用此应用的权限
            throw new PNXAuthClientException("C0200602");
        }


        ProxyServerRequest proxyServerRequest = new ProxyServerRequest();

        // The gateway address comes from the field, and the proxy port and token come from the
        // stored login result.
        proxyServerRequest.setGwAddress(strGWIP);
        proxyServerRequest.setGwProxyPort(authResult.getProxyPort());
        proxyServerRequest.setToken(authResult.getToken());
        proxyServerRequest.setAppInfo(selectedAppInfo);

        String bindAddress = proxyService.createProxyServer(proxyServerRequest);
        if (CommonUtil.isEmpty(bindAddress)) {
            throw new PNXAuthClientException("C0200603", proxyService.errorMsg());
        }

        return bindAddress;
    }

    /**
     * 关闭代理Server
     *
     * @return int
     */
    public int closeAppProxyService(String bindAddress) throws PNXAuthClientException {

    	// Fails unless one of the createAppProxyService overloads has created the service on this
    	// instance.
    	if (null == proxyService) {
    		throw new PNXAuthClientException("C0200601");
        }

    	return proxyService.closeProxyServer(bindAddress);
    }

	public String getStrGWIP() {
		return strGWIP;
	}

	public void setStrGWIP(String strGWIP) {
		this.strGWIP = strGWIP;
	}

	public int getGwPort() {
		return gwPort;
	}

	public void setGwPort(int gwPort) {
		this.gwPort = gwPort;
	}
	/**
	 * 初始化ssl类型
	 */
	private void initSSLMode() {
		// If reading the configured mode fails, the error is only logged and the static field
		// keeps its previous value.
		try {
			sslmode = PropertiesUtils.getSSLMode();
		} catch (Throwable e) {
			MLog.e("initSSLMode", "initSSLMode", e);
		}
		MLog.i("initSSLMode", "sslmode=>"+ sslmode);
	}


	/**
	 * 检查token是否有效
	 * @param strGWIP
	 * @param gwPort
	 * @return
	 */
	public String checkToken(String strGWIP, int gwPort) {
		// Without a stored token, the method returns the C0100000 code and sends nothing.
		if (authResult == null || authResult.getToken() == null) {
			MLog.e("jitAuth", "->"+ authResult);
			// 没有登录鉴权
			return CheckTokenExceptionDec.C0100000.getCode();
		}
        String strReult;
        try {
            // The token goes in the query string. Address and port come from the parameters, which
            // shadow the fields and leave them unchanged, and HTTPS is fixed.
            String strPath = String.format("/authcenter/checkTokenValid?access_token=%s",
                                                authResult.getToken());
            MLog.e("jitAuth", "url=>/authcenter/checkTokenValid");
			ConnectParam connectParam = new ConnectParam(strGWIP, gwPort, strPath, NetConstant.MODE_HTTPS);

			byte[] btResult =  NetExecutors.getHttpExecutor().execute(connectParam);
			// A null reply maps to the NE102 code.
			if (btResult == null) {
                return CheckTokenExceptionDec.NE102.getCode();
			}
            strReult = new String(btResult, "UTF-8");
            MLog.e("jitAuth", "strResult=>"+ strReult);
            JSONObject root = new JSONObject(strReult); //解析返回的json字符串
            // Returns the server's "code" member. If that member is missing, a JSONException gives
            // NE100; if it is not a string, the cast fails and the Throwable branch gives NE103.
            return (String) root.get("code");
        } catch (NetException e) {
            // Network failures report the NetException's own error code rather than a fixed one.
            return e.getErrorCode();
        } catch (JSONException e) {
            MLog.e("jitAuth", "checkToken" ,e);
            return CheckTokenExceptionDec.NE100.getCode();
        } catch (UnsupportedEncodingException e) {
            MLog.e("jitAuth", "UnsupportedEncodingException" ,e);
            return CheckTokenExceptionDec.NE101.getCode();
        } catch (Throwable e) {
            MLog.e("jitAuth", "Throwable" ,e);
            return CheckTokenExceptionDec.NE103.getCode();
        }
	}

	/*
	 * Idaas接口
	 */


	    /**
	     * clientAsk请求
	     *
	     * @return
	     * @throws PNXAuthClientException
	     * @throws NetException
	     */
	    public String askIAMServer(String strGWIP,int gwPort) throws PNXAuthClientException, NetException {
	        // 调试用
	        long start = System.currentTimeMillis();
	        String resultStr = null;
	        // The fields are overwritten so that later calls reading them use this host, and this
	        // request always uses HTTPS.
	        this.strGWIP = strGWIP;
	        this.gwPort = gwPort;
	        // 调试用
	        MLog.d("askIAMServer INPARAM: ", "IAMIP=" + strGWIP + ", intIAMPort=" + gwPort);

	        ConnectParam connectParam = new ConnectParam(this.strGWIP, this.gwPort, "authcenter/getIds",NetConstant.MODE_HTTPS);
			connectParam.setAbort(false);
			byte[] result =  NetExecutors.getHttpExecutor().execute(connectParam);
	        try {
	            resultStr = new String(result, "UTF-8");
	        } catch (UnsupportedEncodingException e1) {
	            throw new PNXAuthClientException("C0200710");
	        }
	        System.out.println(resultStr);

	        // 转换ASK的响应结果
	        IAMAskInfo iamAskInfo = IAMResponseParse.getAskResponse(resultStr);

	        if (iamAskInfo == null) {
	            MLog.e("AskInfo", "clientAsk 请求结果为空.");
	            throw new PNXAuthClientException("C0200501");
	        }

	        // Success is code "0". Anything else becomes "[code] message", the same format as
	        // askGWServer.
	        if (!"0".equals(iamAskInfo.getCode())) {
	            String errorMsg = "[" + iamAskInfo.getCode() + "] " + iamAskInfo.getMessage();
	            throw new PNXAuthClientException("C0200501", errorMsg);
	        }

	        // 调试用
	        long end = System.currentTimeMillis();
	        MLog.d("askGWServer END Time", (end - start) + "");

	        return fetchIAMOriginal(iamAskInfo);
	    }


	    /**
	     * fetchOriginal:取得原始信息
	     *
	     * @param iamAskInfo IAMAskInfo
	     * @return String
	     * @throws PNXAuthClientException
	     */
	    private String fetchIAMOriginal(IAMAskInfo iamAskInfo) throws PNXAuthClientException {
	        String strOriginal = null;

	        // Scans every entry, so if several have id "_2_" the last one's original is kept. If
	        // none matches, or the value is empty, the result is C0200501.
	        Uap_Ids[] uap_ids = iamAskInfo.getData().getUap_ids();
	        if(uap_ids != null) {
	            for(Uap_Ids id : uap_ids) {
	                if(id.getId().equals("_2_")) {
	                    strOriginal = id.getOriginal();
	                }
	            }
	        }

	        if (CommonUtil.isEmpty(strOriginal)) {
	            throw new PNXAuthClientException("C0200501");
	        }
	        return strOriginal;
	    }


	    /**
	     * authIAMServer
	     *
	     * @param authRequest 登录鉴权请求信息
	     * @return
	     * @throws PNXAuthClientException
	     * @throws NetException
	     */
	    public AuthResult authIAMServer(String strGWIP,int gwPort,IAMAuthRequest authRequest) throws PNXAuthClientException, NetException {
	        // 调试用
	        long start = System.currentTimeMillis();
	        // The request object is serialized to JSON by Gson and sent as the body. Address and
	        // port come from the parameters, so the fields stay as they were.
	        Gson gson = new Gson();
	        String params=gson.toJson(authRequest);
	        Map<String,String> heads = new HashMap<>();
	        heads.put("User-Agent","Example Campus Http Client/Android");
			ConnectParam connectParam = new ConnectParam(strGWIP, gwPort, "authcenter/userClientAuth",NetConstant.MODE_HTTPS);
			connectParam.setHeaderParams(heads);
			connectParam.setBodyParams(params);
			byte[] btResultByte = NetExecutors.getHttpExecutor().execute(connectParam);
	        // HTTP协议的结果转成字符串
	        String resultStr=null;
	        // A null reply returns null and keeps the previous stored session.
	        if (btResultByte == null) {
	            return null;
	        }
	        try {
	            resultStr = new String(btResultByte, "UTF-8");
	            MLog.i("AuthGWServer OUTPARAM: ", "response received, length=" + resultStr.length());
	        } catch (UnsupportedEncodingException e1) {
	            throw new PNXAuthClientException("C0200710");
	        }
	        System.out.print("AuthGWServer OUTPARAM: response received");
	        if (btResultByte == null) {
	            return null;
	        }
	        IAMAuthResponse iamAuthResponse =IAMResponseParse.getIAMAuthResponse(resultStr);

	       // toAuthResult replaces authResult, so the value returned below is the new stored
	       // session.
	       toAuthResult(iamAuthResponse);
	        // 调试用
	        long end = System.currentTimeMillis();
	        MLog.d("authGWServer END Time", (end - start) + "");
	        return authResult;
	    }

	    /**
	     * Asks the identity service for an SMS code and returns the raw reply text unparsed, or
	     * null on a null reply. No stored state is touched.
	     */
	    public String authIAMSMSServer(String strGWIP,int gwPort,SMSRequest authRequest) throws NetException, PNXAuthClientException {
	    	Gson gson = new Gson();
	        String params=gson.toJson(authRequest);
	        Map<String,String> heads = new HashMap<>();
	    	heads.put("User-Agent","Example Campus Http Client/Android");
			ConnectParam connectParam = new ConnectParam(strGWIP, gwPort, "authcenter/getSMSCode",NetConstant.MODE_HTTPS);
			connectParam.setHeaderParams(heads);
			connectParam.setBodyParams(params);
			byte[] btResultByte = NetExecutors.getHttpExecutor().execute(connectParam);
	        // HTTP协议的结果转成字符串
	        String resultStr=null;
	        if (btResultByte == null) {
	            return null;
	        }
	        try {
	            resultStr = new String(btResultByte, "UTF-8");
	            MLog.e("AuthGWServer OUTPARAM: ", resultStr);
	        } catch (UnsupportedEncodingException e1) {
	            throw new PNXAuthClientException("C0200710");
	        }

	        System.out.print("AuthGWServer OUTPARAM: "+resultStr);
	        if (btResultByte == null) {
	            return null;
	        }
	        
	        return resultStr;
	    }
	    /**
	     * Replaces the stored session with a new AuthResult built from the identity response. Data
	     * fields are copied one to one, with userCode stored as username. Both the response and
	     * its data part must be present.
	     */
	    private void toAuthResult(IAMAuthResponse iamAuthResponse) {
	    	authResult = new AuthResult();
	    		authResult.setErrorcode(iamAuthResponse.getCode());
	    		authResult.setErrormsg(iamAuthResponse.getMessage());
	    		authResult.setToken(iamAuthResponse.getData().getToken());
	    		authResult.setTokenTTL(iamAuthResponse.getData().getTokenTTL());
	    		authResult.setOtpseed(iamAuthResponse.getData().getOtpSeed());
	    		authResult.setUserid(iamAuthResponse.getData().getUserId());
	    		authResult.setUserAttr(iamAuthResponse.getData().getUserAttr());
	    		authResult.setUsername(iamAuthResponse.getData().getUserCode());
	    	}
	    	/**
	    	    * authIAMFirst
	    	    * @param strGWIP
	    	    * @param gwPort
	    	    * @param authRequest
	    	    * @return
	    	    * @throws PNXAuthClientException
	    	    * @throws NetException
	    	    */
	    	   public AuthFirstResult authIAMFirst(String strGWIP, int gwPort, IAMAuthRequest authRequest) throws PNXAuthClientException, NetException {
	    	       // 调试用
	    		   long start = System.currentTimeMillis();
	    	       // First step of a two-step identity login: the parsed AuthFirstResult is only
	    	       // returned, and authResult is not changed.
	    	       Gson gson = new Gson();
	    	       String params=gson.toJson(authRequest);
	    	       Map<String,String> heads = new HashMap<>();
	    	       heads.put("User-Agent","Example Campus Http Client/Android");
				  ConnectParam connectParam = new ConnectParam(strGWIP, gwPort, "authcenter/userFirstAuth",NetConstant.MODE_HTTPS);
				 connectParam.setHeaderParams(heads);
				 connectParam.setBodyParams(params);

				  byte[] btResultByte = NetExecutors.getHttpExecutor().execute(connectParam);

	    	       // HTTP协议的结果转成字符串
	    	       String resultStr=null;
	    	       if (btResultByte == null) {
	    	           return null;
	    	       }
	    	       try {
	    	           resultStr = new String(btResultByte, "UTF-8");
	    	           MLog.e("AuthGWServer OUTPARAM: ", resultStr);
	    	       } catch (UnsupportedEncodingException e1) {
	    	           throw new PNXAuthClientException("C0200710");
	    	       }
	    	       System.out.print("AuthGWServer OUTPARAM: "+resultStr);
	    	       if (btResultByte == null) {
	    	           return null;
	    	       }
	    	       AuthFirstResult  authFirstResult =IAMResponseParse.getFirstAuthResponse(resultStr);

	    	       // 调试用
	    	       long end = System.currentTimeMillis();
	    	       MLog.d("authGWServer END Time", (end - start) + "");
	    	       return authFirstResult; }
	    	   /**
	    	    * authIAMSecond
	    	    * @param strGWIP
	    	    * @param gwPort
	    	    * @param authRequest
	    	    * @return
	    	    * @throws NetException
	    	    * @throws PNXAuthClientException 
	    	    */
	    	   public AuthResult authIAMSecond(String strGWIP, int gwPort, IAMAuthRequest authRequest) throws NetException, PNXAuthClientException {
	    	    // 调试用
	    		long start = System.currentTimeMillis();
	    		// Second step: posts to userSecondAuth and, like authIAMServer, replaces the
	    		// stored session through toAuthResult.
	    		Gson gson = new Gson();
	    	    String params=gson.toJson(authRequest);
	    	    Map<String,String> heads = new HashMap<>();
	    	    heads.put("User-Agent","Example Campus Http Client/Android");
				ConnectParam connectParam = new ConnectParam(strGWIP, gwPort, "authcenter/userSecondAuth",NetConstant.MODE_HTTPS);
				connectParam.setHeaderParams(heads);
				connectParam.setBodyParams(params);
				byte[] btResultByte = NetExecutors.getHttpExecutor().execute(connectParam);
				String resultStr=null;
	    	 if (btResultByte == null) {
	            return null;
	    	 }
	    	   try {
	    	           resultStr = new String(btResultByte,"UTF-8");
	                   MLog.i("AuthGWServer OUTPARAM: ", "response received, length=" + resultStr.length());
	                } catch (UnsupportedEncodingException e) {
	                   throw new PNXAuthClientException("C0200710");
	           }
	    	 if (btResultByte == null) {
	            return null;
	    	 }
	    	IAMAuthResponse iamAuthResponse =IAMResponseParse.getIAMAuthResponse(resultStr);
	    	toAuthResult(iamAuthResponse);
	    	 // 调试用
	        long end = System.currentTimeMillis();
	        MLog.d("authGWServer END Time", (end - start) + "");
	        return authResult; }
	    /**
	     * getMobileAppList
	     * @param strGWIP
	     * @param gwPort
	     * @param appRequest
	     * @return
	     * @throws PNXAuthClientException
	     * @throws NetException
	     */
	    public MobileAppListResponse getMobileAppList(String strGWIP ,int gwPort ,MobileAppRequest appRequest) throws NetException, PNXAuthClientException {
	    	Gson gson = new Gson();
	        String params=gson.toJson(appRequest);
	        long start = System.currentTimeMillis();
	        Map<String,String> heads = new HashMap<>();
	    	heads.put("User-Agent","Example Campus Http Client/Android");
	    	// Unlike the other identity calls here, this one sets an explicit JSON Content-Type.
	    	heads.put("Content-Type", "application/json");
			ConnectParam connectParam = new ConnectParam(strGWIP, gwPort, "authcenter/getMobileAppList",NetConstant.MODE_HTTPS);
			connectParam.setHeaderParams(heads);
			connectParam.setBodyParams(params);
			byte[] btResultByte = NetExecutors.getHttpExecutor().execute(connectParam);
	        // HTTP协议的结果转成字符串
	        String resultStr=null;
	        if (btResultByte == null) {
	            return null;
	        }
	        try {
	            resultStr = new String(btResultByte, "UTF-8");
	            MLog.e("AuthGWServer OUTPARAM: ", resultStr);
	        } catch (UnsupportedEncodingException e1) {
	            throw new PNXAuthClientException("C0200710");
	        }
	        if (btResultByte == null) {
	            return null;
	        }
	        // The parsed app list is only returned, and nothing is stored on the instance.
	        MobileAppListResponse mobileAppListResponse=IAMResponseParse.getMobileAppResponse(resultStr);
	        // 调试用
	        long end = System.currentTimeMillis();
	        MLog.d("authGWServer END Time", (end - start) + "");
	        return mobileAppListResponse; }
	    
	    /**
	     * The sslmode parameter shadows the static field, so the caller picks the mode for this
	     * call alone. Gateway fields and the stored session are not used.
	     */
	    public UserPassResponse getUserPass(String host,int port,UserPassRequest request,int sslmode) throws PNXAuthClientException, NetException {
	    	String reqParamsStr = new Gson().toJson(request);
            MLog.i("getUserPass",reqParamsStr);
            Map<String,String> heads = new HashMap<>();
            heads.put("User-Agent","Example Campus Http Client/Android");
            ConnectParam connectParam = new ConnectParam(host, port, "selfUser/v1/common/queryUserPassInfoByName",sslmode);
            connectParam.setHeaderParams(heads);
            connectParam.setBodyParams(reqParamsStr);

			byte[] btResultByte = NetExecutors.getHttpExecutor().execute(connectParam);
	        if (btResultByte == null) {
	            return null;
	        }
	        String resultString=null;
	        try {
		    	resultString = new String(btResultByte, "UTF-8");
		    } catch (UnsupportedEncodingException e1) {
		        throw new PNXAuthClientException("C0200710");
		    }
	        MLog.i("getUserPass",resultString);
	        Gson gson = new Gson();
	        // The reply JSON is mapped straight onto UserPassResponse by Gson, with no check on
	        // its content.
	        return gson.fromJson(resultString, UserPassResponse.class);
	    }
	    
	    /**
	     * Follows the same pattern as getUserPass: JSON body, caller-chosen SSL mode, null on a
	     * null reply, otherwise a Gson-parsed IAMResponse.
	     */
	    public IAMResponse sendIAMIdentify(String host, int port, IdentityRequest request, int sslmode) throws PNXAuthClientException, NetException {
	    	String reqParamsStr = new Gson().toJson(request);
            MLog.i("sendIAMIdentify",reqParamsStr);
            Map<String,String> heads = new HashMap<>();
            heads.put("User-Agent","Example Campus Http Client/Android");
			ConnectParam connectParam = new ConnectParam(host, port, "selfUser/v1/common/sendIdentifyingCodeApp",sslmode);
			connectParam.setHeaderParams(heads);
			connectParam.setBodyParams(reqParamsStr);


			byte[] btResultByte = NetExecutors.getHttpExecutor().execute(connectParam);
	        if (btResultByte == null) {
	            return null;
	        }
	        String resultString=null;
	        try {
		    	resultString = new String(btResultByte, "UTF-8");
		    } catch (UnsupportedEncodingException e1) {
		        throw new PNXAuthClientException("C0200710");
		    }
	        MLog.i("sendIAMIdentify",resultString);
	        Gson gson = new Gson();
	        return gson.fromJson(resultString, IAMResponse.class);
	    }
	    
	    public IAMResponse updateIAMPwd(String host, int port, UpdatePwdRequest request, int sslmode) throws PNXAuthClientException, NetException {
	    	String reqParamsStr = new Gson().toJson(request);
            // Only a marker is logged here, not the request JSON.
            MLog.i("updateIAMPwd","request built");
            Map<String,String> heads = new HashMap<>();
            heads.put("User-Agent","Example Campus Http Client/Android");
			ConnectParam connectParam = new ConnectParam(host, port, "selfUser/v1/common/updatePwdApp",sslmode);
			connectParam.setHeaderParams(heads);
			connectParam.setBodyParams(reqParamsStr);

			byte[] btResultByte = NetExecutors.getHttpExecutor().execute(connectParam);
	        if (btResultByte == null) {
	            return null;
	        }
	        String resultString=null;
	        try {
		    	resultString = new String(btResultByte, "UTF-8");
		    } catch (UnsupportedEncodingException e1) {
		        throw new PNXAuthClientException("C0200710");
		    }
	        MLog.i("updateIAMPwd",resultString);
	        Gson gson = new Gson();
	        return gson.fromJson(resultString, IAMResponse.class);
	    }
	    
	    /**
	     * Posts the JSON request to the pass path on the given host with the caller's SSL mode. It
	     * returns null on a null reply, otherwise a Gson-parsed IAMResponse.
	     */
	    public IAMResponse addIAMUserPwd(String host, int port, AddPwdRequest request, int sslmode) throws PNXAuthClientException, NetException {
	    	String reqParamsStr = new Gson().toJson(request);
            // As in updateIAMPwd, only a marker is logged, not the request JSON.
            MLog.i("addIAMUserPwd","request built");
            Map<String,String> heads = new HashMap<>();
            heads.put("User-Agent","Example Campus Http Client/Android");
			ConnectParam connectParam = new ConnectParam(host, port, "pass/v1/addUserPassAPI",sslmode);
			connectParam.setHeaderParams(heads);
			connectParam.setBodyParams(reqParamsStr);

			byte[] btResultByte = NetExecutors.getHttpExecutor().execute(connectParam);
	        if (btResultByte == null) {
	            return null;
	        }
	        String resultString=null;
	        try {
		    	resultString = new String(btResultByte, "UTF-8");
		    } catch (UnsupportedEncodingException e1) {
		        throw new PNXAuthClientException("C0200710");
		    }
	        MLog.i("addIAMUserPwd",resultString);
	        Gson gson = new Gson();
	        return gson.fromJson(resultString, IAMResponse.class);
	    }
	   /**
	    * Builds a proxy from a caller-supplied JSON ProxyServerRequest. There is no login or
	    * app-permission check, and selectedAppInfo is left untouched.
	    */
	   public String createAppProxyService(String proxyRequest) throws PNXAuthClientException {

		   Gson gson = new Gson();
		   ProxyServerRequest proxyServerRequest = gson.fromJson(proxyRequest, ProxyServerRequest.class);
	        if (proxyService == null) {
	            proxyService = new ForwardProxyService();
	        }
	        String bindAddress = proxyService.createProxyServer(proxyServerRequest);
	        if (CommonUtil.isEmpty(bindAddress)) {
	            throw new PNXAuthClientException("C0200603", proxyService.errorMsg());
	        }

	        return bindAddress;
	    }
	   /**
	    * Does the same permission lookup as createAppProxyService, but takes the gateway, app
	    * list, token and proxy port from parameters. It keeps the match as the current selection
	    * and returns the request without starting a proxy.
	    */
	   public ProxyServerRequest getProxyAppInfo(String strGWIP,AppInfo[] appinfos,String token,String proxyPort,String appServerAddress, int appServerPort) throws PNXAuthClientException {

	    	  selectedAppInfo = findRealApp(appinfos,appServerAddress, appServerPort);
		        if (selectedAppInfo == null) {
		            // 用户没有使用此应用的权限
		            throw new PNXAuthClientException("C0200602");
		        }


		        ProxyServerRequest proxyServerRequest = new ProxyServerRequest();

		        proxyServerRequest.setGwAddress(strGWIP);
		        proxyServerRequest.setGwProxyPort(proxyPort);
		        proxyServerRequest.setToken(token);
		        proxyServerRequest.setAppInfo(selectedAppInfo);
		        return proxyServerRequest;
		      }
	    private AppInfo findRealApp(AppInfo[] appinfos,String appServerAddress, int appServerPort) {

	        // The cached selection is checked first, even though it may have been found in a
	        // different app list.
	        if (selectedAppInfo != null
	            && selectedAppInfo.getAppServerAddress().equals(appServerAddress)
	            && selectedAppInfo.getAppServerPort().equals(appServerPort)) {
	            return selectedAppInfo;
	        }

	        int count = appinfos.length;
	        for (int ii = 0; ii < count; ii++) {
	            AppInfo realAppInfo = appinfos[ii];
	            // Uses the same first-match rule and the same address and port write-back as
	            // findApp.
	            if (selectApp(realAppInfo, appServerAddress, appServerPort)) {
	                // 正确的应用信息
	            	 realAppInfo.setAppServerAddress(appServerAddress);
	            	 realAppInfo.setAppServerPort("" + appServerPort);
	                return realAppInfo;
	            }
	        }
	        return null;
	    }
}
