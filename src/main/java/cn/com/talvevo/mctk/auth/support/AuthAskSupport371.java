package cn.com.talvevo.mctk.auth.support;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.mctk.auth.constant.AuthModeEnum;
import cn.com.talvevo.mctk.auth.constant.PNXClientSignMechanism;
import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.handler.IAuthHandler;
import cn.com.talvevo.mctk.auth.manager.AuthAskManager;
import cn.com.talvevo.mctk.auth.pojo.AppInfo;
import cn.com.talvevo.mctk.auth.pojo.AuthFirstResult;
import cn.com.talvevo.mctk.auth.pojo.AuthResult;
import cn.com.talvevo.mctk.auth.pojo.IAMResponse;
import cn.com.talvevo.mctk.auth.pojo.MobileAppListResponse;
import cn.com.talvevo.mctk.auth.pojo.PassData;
import cn.com.talvevo.mctk.auth.pojo.ProxyServerRequest;
import cn.com.talvevo.mctk.auth.pojo.UpdatePwdData;
import cn.com.talvevo.mctk.auth.pojo.UserPassResponse;
import cn.com.talvevo.mctk.common.support.PNXClientSupport;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.util.Date;
import java.util.HashMap;

/**
 * 提问式认证接口
 */
public class AuthAskSupport371 extends PNXClientSupport<AuthAskManager> {

    /**
     * Each instance builds its own AuthAskManager, so the handler, sign mechanism and any state
     * held by the manager are not shared between instances.
     */
    public AuthAskSupport371() {
    	super(new AuthAskManager());
    }
    
    /**
     * The handler is stored in the manager owned by this instance only.
     */
    public void setAuthHandler(IAuthHandler handler){
        pnxManager.setHandler(handler);
    }
    
    /**
     * Both mechanisms are handed to the manager in one call, in this order.
     */
    public void setSignMechanism(PNXClientSignMechanism mechanism, PNXClientSignMechanism _4AMechanism){
        pnxManager.setSignMechanism(mechanism, _4AMechanism);
    }


    /**
     * 根据userid和slaveKey和签名值进行四要素认证，返回认证结果布尔值（真为认证通过，false为认证不通过）
     * @param pnxaddress 服务器地址
     * @param port 服务器端口
     * @return 布尔值
     */
    public boolean authLogin(String pnxaddress, int port, String userName, byte[] slavekey, byte[] signatureValue) throws PNXAuthClientException, NetException{
        return pnxManager.authLogin(pnxaddress, port, userName, slavekey, signatureValue);
    }

    /**
     * 根据认证服务器获得token，此token是认证成功后返回的唯一标示
     * @param appidstring 应用id
     * @param port 服务器端口
     * @return token
     * @throws NetException
     * @throws PNXAuthClientException 
     */
    public String authToken(String appidstring, int port) throws PNXAuthClientException, NetException {
    	return pnxManager.authToken(appidstring, port);
    }
    
    /**
     * 根据用户名密码进行认证
     * @param appidstring 应用id字符串
     * @param port 服务器地址端口
     * @param userid 用户id
     * @param pwd 用户密码
     * @return boolean 真为认证成功，false为失败
     * @throws NetException
     * @throws PNXAuthClientException 
     */
    public boolean authLogin(String appidstring, int port, String userid, String pwd) throws PNXAuthClientException, NetException {
    	return pnxManager.authLogin(appidstring, port, userid, pwd);
    }
    
    /**
     * 使用用户明文密码进行认证,适用于IAM认证(IAM使用),登录IAM之前调用
     * @param pnxaddress	服务器地址
     * @param port	服务器端口
     * @param userid	用户id
     * @param pwd	用户密码
     * @param map	用户信息map
     * @return boolean 真为认证成功，false为失败
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public boolean authLogin(String pnxaddress, int port, String userid, String pwd, HashMap<String, String> map) throws PNXAuthClientException, NetException {
    	return pnxManager.authLogin(pnxaddress, port, userid, pwd, map);
    }
    
    /**
     * 使用用户明文密码进行认证,适用于IAM认证(IAM使用),登录IAM之前调用
     * @param pnxaddress 服务器地址
     * @param port 服务器端口
     * @param userid 用户id
     * @param pwd 用户密码
     * @return 认证结果
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public AuthResult authLoginShare(String pnxaddress, int port, String userid, String pwd) throws PNXAuthClientException, NetException {
    	return pnxManager.authLoginShare(pnxaddress, port, userid, pwd);
    }
    
    /**
     * 根据用户名密码认证返回认证授权码
     * @param pnxaddress 服务器地址
     * @param port 服务器端口
     * @param username 用户Id
     * @param password 密码
     * @return 授权码
     */
    public String getAuthorizCodeByLogin(String pnxaddress, int port, String username, String password) throws PNXAuthClientException, NetException {
    	// Returns only the token of the AuthResult from authLoginShare. Exceptions from that login
    	// pass through unchanged, and no other field of the result is kept.
    	AuthResult result = authLoginShare(pnxaddress, port, username, password);
    	return result.getToken();
    }
    
    
    /**
     * 根据logname 登录   返回boolean
     * @param pnxaddress 服务器地址
     * @param port 服务器端口
     * @param logname 登录名
     * @return boolean 真为认证成功，false为失败
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public boolean authLogin(String pnxaddress, int port, String logname) throws PNXAuthClientException, NetException {
    	// This overload takes only a login name and maps to authLoginDefault, not to the manager's
    	// authLogin methods.
    	return pnxManager.authLoginDefault(pnxaddress, port, logname);
    }
    
    /**
     * 使用用户明文密码进行认证
     * 方法执行成功后调用 AuthResult.getAuth() 用于判断是否登录成功
     * @param pnxaddress 服务器地址
     * @param port 服务器端口
     * @param userid 用户id
     * @param pwd 用户密码
     * @param configFileLocalPath 配置文件本地地址
     * @param configFileServerPath 配置文件服务器地址
     * @return AuthResult
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public AuthResult authLogin(String pnxaddress, int port, String userid, String pwd, String configFileLocalPath, String configFileServerPath) throws PNXAuthClientException, NetException {
    	return pnxManager.authLogin(pnxaddress, port, userid, pwd, configFileLocalPath, configFileServerPath);
    }
    /**用户密码认证--返回认证结果授权码
     *使用用户明文密码进行认证
     * @param pnxaddress 服务器地址
     * @param port//端口
     * @param userid//用户名
     * @param pwd//密码
     * @return 认证结果授权码
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public AuthResult authLoginForOAuth(String pnxaddress, int port, String userid, String pwd) throws PNXAuthClientException, NetException {
        return pnxManager.authLoginForOAuth(pnxaddress, port, userid, pwd);
    }
    /**用户密码认证--返回认证结果授权码
     *使用用户明文密码进行认证,适用于应用访问控制(ACS)，传入appCode字段
     * @param pnxaddress 服务器地址
     * @param port//端口
     * @param userid//用户名
     * @param pwd//密码
     * @param appCode//访问控制应用编号
     * @return 认证结果授权码
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public String oAuthForCode(String pnxaddress, int port, String userid, String pwd, String appCode) throws PNXAuthClientException, NetException {
        return pnxManager.oAuthForCode(pnxaddress, port,userid,pwd,appCode);
    }
    /**
     *用于二维码授权
     * @param appId
     * @param serverAddress
     * @param logname
     * @param pwd
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public void QRAuth(String appId, String serverAddress, String logname, String pwd) throws PNXAuthClientException, NetException {
    	pnxManager.QRAuth(appId, serverAddress, logname, pwd);
    }

    /**
     *用于二维码授权
     * @param appIdString
     * @param QRstr
     * @param port
     * @param logName
     * @param pwd
     * @param accesskey
     * @return boolean 真为认证成功，false为失败
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public boolean QRAuth(String appIdString, String QRstr, int port, String logName, String pwd, String accesskey) throws PNXAuthClientException, NetException {
    	return pnxManager.QRAuth(appIdString, QRstr, port, logName, pwd, accesskey);
    }
    
    /**
     * 二维码扫码，使用443端口
     * @param appIdString
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public void ScanedQRcode(String appIdString) throws PNXAuthClientException, NetException {
    	// This overload always uses port 443. Use the three-argument form to choose another port.
    	pnxManager.ScanedQRcode(appIdString, 443);
    }
    
    /**
     * 二维码扫码，返回是否成功的boolean用于判断是否授权成功
     * @param appIdString
     * @param localUrlString
     * @param port
     * @return boolean 真为认证成功，false为失败
     * @throws NetException
     * @throws PNXAuthClientException 
     */
    public boolean ScanedQRcode(String appIdString, String localUrlString, int port) throws PNXAuthClientException, NetException {
    	// The manager takes the port before the local URL, the reverse of this method's parameter
    	// order. Keep the swap when changing either signature.
    	return pnxManager.ScanedQRcode(appIdString, port, localUrlString);
    }
    
    /**
     * 二维码扫码，返回是否成功的boolean用于判断是否授权成功
     * @param appIdString
     * @param QRstr
     * @param port
     * @return boolean 真为认证成功，false为失败
     * @throws NetException
     * @throws PNXAuthClientException 
     */
    public boolean ScanedQRcodeForHB(String appIdString, String QRstr, int port) throws PNXAuthClientException, NetException {
    	// Same swap as above: the manager receives the port before the QR string.
    	return pnxManager.ScanedQRcodeForHB(appIdString, port, QRstr);
    }
    
    /**
     * 获取二维码字符串中编码的应用名称
     * @param QRstr 
     * @return 二维码字符串中编码的应用名称
     * @throws PNXAuthClientException
     */
    public String GetAppNameFromQRStr(String QRstr) throws PNXAuthClientException{
    	return pnxManager.GetAppNameFromQRStr(QRstr);
    }

    /**
     * 获取二维码字符串中编码的二维码生成时间
     * @param QRstr 二维码字符串
     * @return 二维码字符串中编码的二维码生成时间
     * @throws PNXAuthClientException
     */
    public String GetQRTimeFromQRStr(String QRstr) throws PNXAuthClientException{
    	return pnxManager.GetQRTimeFromQRStr(QRstr);
    }

    /**
     * 根据服务器地址及端口获取应用属性
     * @param pnxaddress 服务器地址
     * @param port 服务器端口
     * @param urlLong 应用标识 
     * @return 应用属性
     * @throws PNXAuthClientException
     */
    public byte[] fetchAppAttribute(String pnxaddress, int port, String urlLong) throws PNXAuthClientException {
        // Maps to the manager's getAppAttribute. Only PNXAuthClientException is declared here, not
        // NetException.
        return pnxManager.getAppAttribute(pnxaddress, port, urlLong);
    }

    /**
     * 创建本地代理服务器
     * @param appId 终端应用标识，由管理员在网关上创建，具有唯一性
     * @param port 端口
     * @return 代理服务器地址
     * @throws PNXAuthClientException
     */
    public String createProxyServer(String appId, int port) throws PNXAuthClientException {
        return pnxManager.createLocalProxyServer(appId, port);
    }

    /**
     * 获取应用信息-------防御密钥（Slave Key）
     * @return 应用信息
     */
    public AppInfo getSelectedAppInfo() {
        return pnxManager.getSelectedAppInfo();
    }

    /**
     * 获得认证结果，防御密钥，证书验签结果
     * @return 认证结果
     */
    public AuthResult getAuthResult() {
        return pnxManager.getAuthResult();
    }

    /**
     * 关闭代理服务器
     * @param addr 
     * @return 认证结果
     */
    public int closeProxyServer(String addr) throws PNXAuthClientException {
        return pnxManager.closeLocalProxyServer(addr);
    }

    /**
     * 用于二维码授权
     * @param appIdLong 应用长id
     * @param pnxaddress 服务器地址
     */
    public void qrAuthorize(String appIdLong, String pnxaddress) throws PNXAuthClientException, NetException {
        pnxManager.QRAuthorize(appIdLong, pnxaddress);
    }
    
    /**
     * 用于二维码授权
     * @param appIdLong 应用长id
     * @param pnxaddress 服务器地址
     * @param url
     * @param port 端口
     */
    public boolean qrAuthorize(String appIdLong, String pnxaddress, String url, int port) throws PNXAuthClientException, NetException {
        return pnxManager.QRAuthorize(appIdLong, pnxaddress, url, port);
    }
    
    /**
     * 用于二维码授权
     * @param appIdLong 应用长id
     * @param pnxaddress 服务器地址
     * @param url
     * @param port 端口
     * @param qrCodeString 二维码扫码内容字符串
     */
    public boolean qrAuthorizeForHB(String appIdLong, String pnxaddress, String url, int port, String qrCodeString) throws PNXAuthClientException, NetException {
        return pnxManager.QRAuthorizeForHb(appIdLong, pnxaddress, url, port, qrCodeString);
    }

    /**
     * 用于二维码授权
     * @param appIdLong 应用长id
     * @param pnxaddress 服务器地址
     * @param url
     * @param port 端口
     * @param qrCode 二维码内容
     */
    public boolean qrAuthorizeForBJ(String appIdLong, String pnxaddress, String url, int port, String qrCode) throws PNXAuthClientException, NetException {
        return pnxManager.QRAuthorizeForBJ(appIdLong, pnxaddress, url, port, qrCode);
    }


    /**
     * 生成授权xml
     * @param appId 应用标识
     * @param url 授权地址
     * @return 授权xml字符串
     */
    public String getAuthorizeXml(String appId,String url) throws PNXAuthClientException {
       // Delegates with an empty password, which takes the same path as passing a null password.
       return getAuthorizeXml(appId, url, "");
    }

    /**
     * 生成授权xml
     * @param appId 应用标识
     * @param url 授权地址
     * @param data pass id及pin码或routeInfo
     * @return 授权xml字符串
     */
    public String getAuthorizeXml(String appId,String url,byte[] data) throws PNXAuthClientException {
        // A null data array takes the same path as the password overload with an empty password.
        // Otherwise the data is sent with an empty password, so a password and data are never
        // combined here.
        if(data == null)
            return getAuthorizeXml(appId,url,"");
        else
            return pnxManager.getQRAuthorizeXml(appId, url, "", data);
    }

   /**
     * 生成授权xml
     * @param appId 应用标识
     * @param url 授权地址
     * @param password 密码
     * @return 授权xml字符串
     * @throws PNXAuthClientException 
     */
    public String getAuthorizeXml(String appId,String url,String password) throws PNXAuthClientException {
        // TextUtils.isEmpty is true for both null and empty text, so a null password reaches the
        // manager as an empty string.
        if(TextUtils.isEmpty(password))
            password = "";
        return pnxManager.getQRAuthorizeXml(appId, url, password);
    }

    /**
     * 注销请求
     */
    public boolean logout() throws PNXAuthClientException {
        return pnxManager.logout();
    }

    /**
     * 注销请求
     * @param appIdLong 应用长Id
     * @param accesskeyString 注销accesskey
     * @param port 服务器地址端口
     */
    public boolean logout(String appIdLong, String accesskeyString, int port) throws PNXAuthClientException {
    	return pnxManager.logout(appIdLong, accesskeyString, port);
    }

    /**
     * 注销请求
     * @param appIdLong 应用长Id
     * @param accesskeyString 注销accesskey
     * @param port 服务器地址端口
     */
    public boolean logoutIAM(String appIdLong, String accesskeyString, int port) throws PNXAuthClientException {
    	return pnxManager.logoutIAM(appIdLong, accesskeyString, port);
    }

    /**
     * 获取原始密钥
     * @param otherinfostring
     * @param len
     * @return 
     */
    public String getOriginal(String otherinfostring, int len) {
    	return pnxManager.getOriginal(otherinfostring, len);
    }
    /**
     * IAM用户密码认证,返回Oauth授权码
     * @param urlLong
     * @param port
     * @param username
     * @param pwd
     * @return
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public AuthResult authIAMLoginShare(String urlLong, int port, String username ,String pwd)
    		throws PNXAuthClientException, NetException{
    	return pnxManager.authIAMLoginShare(urlLong, port, username, pwd);
    }
    
    /**
     * IAM用户密码认证,返回Oauth授权码
     * @param urlLong
     * @param port
     * @param username
     * @param pwd
     * @return
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public AuthResult authIAMUserLoginShare(String urlLong, int port, String username ,String pwd)
    		throws PNXAuthClientException, NetException{
    	return pnxManager.authIAMUserLoginShare(urlLong, port, username, pwd);
    }
    
    
    /**
     * 软键认证,返回Oauth授权码
     * @param urlLong
     * @param port
     * @param username   
     * @param pwd
     * @return
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public AuthResult authIAMSoftOtpLoginShare(String urlLong, int port, String username, String pwd)
			throws PNXAuthClientException, NetException {
		return pnxManager.authIAMSoftOtpLoginShare(urlLong, port, username, pwd);
    	
    }
    
    /**
     * 短信认证,返回Oauth授权码
     * @param urlLong
     * @param port
     * @param username
     * @param pwd
     * @return
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public AuthResult authIAMSMSLoginShare(String urlLong, int port, String username, String pwd)
			throws PNXAuthClientException, NetException {
		return pnxManager.authIAMSMSLoginShare(urlLong, port, username, pwd);
    }
    /**
     * 身份认证中心IAM的硬件key认证
     * @param urlLong
     * @param port
     * @param username
     * @param pwd
     * @return
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public AuthResult authIAMHardOtpLoginShare(String urlLong, int port, String username, String pwd)
			throws PNXAuthClientException, NetException {
    	return pnxManager.authIAMHardOtpLoginShare(urlLong, port, username, pwd);
    }

    /**
     * 获取短信口令
     * @param urlLong
     * @param port
     * @param userLogname
     * @param targetString
     * @return
     * @throws PNXAuthClientException
     * @throws NetException 
     */
    public String getSMSCode(String urlLong, int port, String userLogname, String targetString) throws PNXAuthClientException, NetException{
    	return pnxManager.getSMSCode(urlLong, port, userLogname, targetString);
    }
   
    /**
     * 获取应用授权时属性请求的属性数组
     * @param appidstring  应用标识
     * @param port 端口
     * @param logname 共享标识
     * @param accessv  企业访问控制key
     * @param access
     * @return
     * @throws NetException
     */
	public byte[] getIasAuthAttr(String appidstring, int port, String logname,
			String accessv, String access) throws NetException {
		// Declares only NetException, unlike most methods in this class.
		return pnxManager.getIasAuthAttr(appidstring, port, logname, accessv, access);
	}

	/**
	 * GM SSL counterpart of createProxyServer. The matching close method, closeGMSSLProxyServer,
	 * takes a stream id.
	 */
	public String createGMSSLProxyServer(String appidstring, int port)
			throws PNXAuthClientException {
		return pnxManager.createGMLocalProxyServer(appidstring, port);
	}

	public int closeGMSSLProxyServer(String streamid) throws PNXAuthClientException {
		return pnxManager.closeGMSSLProxyServer(streamid);
	}
	
	/**
	 * 获取离线令牌
	 * @param pnxCtx 上下文
	 * @param caCert 日期
	 * @param expired 离线令牌有效期
	 * @return String 离线令牌
	 * @throws PNXAuthClientException
	 */
	public String getOfflineToken(PnxContext pnxCtx,Date caCert,int expired) throws PNXAuthClientException{
		return pnxManager.getOfflineToken(pnxCtx, caCert, expired);
	}
	
	/**
	 * 获取离线令牌，有效期默认为6
	 * @param pnxCtx
	 * @param caCert
	 * @return
	 * @throws PNXAuthClientException
	 */
	public String getOfflineToken(PnxContext pnxCtx,Date caCert) throws PNXAuthClientException{
		// The default validity of 6 is passed unchanged to the three-argument form. Its unit is
		// whatever the manager applies to expired.
		return getOfflineToken(pnxCtx, caCert, 6);
	}
	
	/**
	 * 验证离线Token有效性
	 * @param Token
	 * @param listType
	 * @return String 手机机器码
	 */
	public String checkToken(String Token,int listType){
		return pnxManager.checkToken(Token, listType);
	}
	
	/**
	 * 发送first认证请求,支持证书认证
	 * @param urlLong
	 * @param port
	 * @param logname
	 * @param backMsgLength
	 * @return
	 * @throws PNXAuthClientException
	 * @throws NetException
	 */
	public AuthFirstResult authFirstCert(String urlLong, int port, String logname, String backMsgLength)
		throws PNXAuthClientException, NetException {
		// The authFirst* methods differ only in the AuthModeEnum they fix. Address, port, login
		// name and backMsgLength go through as given.
		return pnxManager.authUserFirst(urlLong, port, AuthModeEnum.MODE_CERT, logname, backMsgLength);
	}
	
	/**
	 * 发送first认证请求,支持用户密码认证
	 * @param urlLong
	 * @param port
	 * @param logname
	 * @param backMsgLength
	 * @return
	 * @throws PNXAuthClientException
	 * @throws NetException
	 */
	public AuthFirstResult authFirstUserPwd(String urlLong, int port, String logname, String backMsgLength)
		throws PNXAuthClientException, NetException {
		return pnxManager.authUserFirst(urlLong, port, AuthModeEnum.MODE_PASSWORD, logname, backMsgLength);
	}

	/**
	 * 发送first认证请求,支持OTP认证
	 * @param urlLong
	 * @param port
	 * @param logname
	 * @param backMsgLength
	 * @return
	 * @throws PNXAuthClientException
	 * @throws NetException
	 */
	public AuthFirstResult authFirstUserOtp(String urlLong, int port, String logname, String backMsgLength)
		throws PNXAuthClientException, NetException {
		return pnxManager.authUserFirst(urlLong, port, AuthModeEnum.MODE_OTP, logname, backMsgLength);
	}
	
	/**
	 * 发送first认证请求,支持HardOTP认证
	 * @param urlLong
	 * @param port
	 * @param logname
	 * @param backMsgLength
	 * @return
	 * @throws PNXAuthClientException
	 * @throws NetException
	 */
	public AuthFirstResult authFirstUserHardOtp(String urlLong, int port, String logname, String backMsgLength)
		throws PNXAuthClientException, NetException {
		return pnxManager.authUserFirst(urlLong, port, AuthModeEnum.MODE_HARDOTP, logname, backMsgLength);
	}

	/**
	 * 发送first认证请求,支持活体检测认证
	 * @param urlLong
	 * @param port
	 * @param logname
	 * @param backMsgLength
	 * @return
	 * @throws PNXAuthClientException
	 * @throws NetException
	 */
	public AuthFirstResult authFirstUserFace(String urlLong, int port, String logname, String backMsgLength)
		throws PNXAuthClientException, NetException {
		return pnxManager.authUserFirst(urlLong, port, AuthModeEnum.MODE_FACE, logname, backMsgLength);
	}

	/**
	 * 发送first认证请求,支持短信认证
	 * @param urlLong
	 * @param port
	 * @param logname
	 * @param backMsgLength
	 * @return
	 * @throws PNXAuthClientException
	 * @throws NetException
	 */
	public AuthFirstResult authFirstUserSMS(String urlLong, int port, String logname, String backMsgLength)
		throws PNXAuthClientException, NetException {
		return pnxManager.authUserFirst(urlLong, port, AuthModeEnum.MODE_SMS, logname, backMsgLength);
	}


	/**
	 * 发送second认证请求,支持证书认证
	 * @param urlLong
	 * @param port
	 * @param logname
	 * @param clientTime
	 * @param signMsg
	 * @return
	 * @throws PNXAuthClientException
	 * @throws NetException
	 */
	public AuthResult authSecondUserCert(String urlLong, int port, String logname, String clientTime, String signMsg)
		throws PNXAuthClientException, NetException {
		// The authSecond* methods likewise differ only in the fixed mode. clientTime and signMsg
		// go through unchanged.
		return pnxManager.authUserSecond(urlLong, port, AuthModeEnum.MODE_CERT, logname, clientTime, signMsg);
	}


	/**
	 * 发送second认证请求,支持用户密码认证
	 * @param urlLong
	 * @param port
	 * @param logname
	 * @param clientTime
	 * @param signMsg
	 * @return
	 * @throws PNXAuthClientException
	 * @throws NetException
	 */
	public AuthResult authSecondUserPwd(String urlLong, int port, String logname, String clientTime, String signMsg)
		throws PNXAuthClientException, NetException {
		return pnxManager.authUserSecond(urlLong, port, AuthModeEnum.MODE_PASSWORD, logname, clientTime, signMsg);
	}
	
	/**
	 * Second request with MODE_FACE. The first request for this mode is authFirstUserFace.
	 */
	public AuthResult authSecondUserFace(String urlLong, int port, String logname, String clientTime, String signMsg)
		throws PNXAuthClientException, NetException {
		return pnxManager.authUserSecond(urlLong, port, AuthModeEnum.MODE_FACE, logname, clientTime, signMsg);
	}


	/**
	 * 发送second认证请求,支持OTP认证
	 * @param urlLong
	 * @param port
	 * @param logname
	 * @param clientTime
	 * @param signMsg
	 * @return
	 * @throws PNXAuthClientException
	 * @throws NetException
	 */
	public AuthResult authSecondUserOtp(String urlLong, int port, String logname, String clientTime, String signMsg)
		throws PNXAuthClientException, NetException {
		return pnxManager.authUserSecond(urlLong, port, AuthModeEnum.MODE_OTP, logname, clientTime, signMsg);
	}


	/**
	 * 发送second认证请求,支持HardOTP认证
	 * @param urlLong
	 * @param port
	 * @param logname
	 * @param clientTime
	 * @param signMsg
	 * @return
	 * @throws PNXAuthClientException
	 * @throws NetException
	 */
	public AuthResult authSecondUserHardOtp(String urlLong, int port, String logname, String clientTime, String signMsg)
		throws PNXAuthClientException, NetException {
		return pnxManager.authUserSecond(urlLong, port, AuthModeEnum.MODE_HARDOTP, logname, clientTime, signMsg);
	}
	

	/**
	 * 发送second认证请求,支持短信认证
	 * @param urlLong
	 * @param port
	 * @param logname
	 * @param clientTime
	 * @param signMsg
	 * @return
	 * @throws PNXAuthClientException
	 * @throws NetException
	 */
	public AuthResult authSecondUserSMS(String urlLong, int port, String logname, String clientTime, String signMsg)
		throws PNXAuthClientException, NetException {
		return pnxManager.authUserSecond(urlLong, port, AuthModeEnum.MODE_SMS, logname, clientTime, signMsg);
	}
	
	/**
	 * Arguments go through unchanged, and the response object comes straight from the manager.
	 */
	public MobileAppListResponse getMobileAppList(String urlLong,int port,
			String logname,String sharLong)throws PNXAuthClientException, NetException {
			return pnxManager.getMobileAppList(urlLong, port, logname, sharLong);
		
	}
	


    /**
     * 通过appKey(类1) 生成otp口令
     * @param data2 纯数字形式类一串 密钥
     * @param type2 默认3
     * @param pin
     * @param cur    当前时间
     * @param OTPlen otp长度
     */
    public String getOtpCodeWithKey(String data2, String type2, String pin, Date cur,
    		int OTPlen) throws PNXAuthClientException, PKIException {
    	// Forwards the OTP inputs unchanged. A PKIException from the manager reaches the caller as
    	// is.
    	return pnxManager.getOtpCodeWithKey(data2, type2, pin, cur, OTPlen);
    }

    /**
     * 获取加密原文
     * @param orginalMsg
     * @throws PKIException 
     */
    public String encryptPwd(String orginalMsg, String otherInfo) throws PKIException{
    	// Both strings go to the manager unchanged. A PKIException from it reaches the caller.
    	return pnxManager.encryptPwd(orginalMsg, otherInfo);
    }
    
    //-----------------------------------------IAM接口-------------------------------------------------------------------------------
    
    public void setIamAppCode(String iamAppCode){
    	// Only forwards the code to this instance's manager. Nothing is sent from this method.
    	pnxManager.setIamAppCode(iamAppCode);
    }

    /**
     * 获取用户帐号信息接口
     * @param urlLong IAM地址
     * @param port IAM端口
     * @param token 认证授权编码
     * @param type 用户密码账号类型
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public UserPassResponse getIAMUserPass(String urlLong, int port,String token,int type) 
    		throws PNXAuthClientException, NetException {
    	return pnxManager.getIAMUserPass(urlLong, port, token, type);
    }
    
    /**
     * 发送身份信添加信息
     * @param urlLong IAM地址
     * @param port 端口
     * @param passData 表单信息
     * @param formid 表单id
     * @throws PNXAuthClientException
     * @throws NetException 
     */
    public IAMResponse sendIdentifying(String urlLong, int port, PassData passData,int formid) 
    		throws PNXAuthClientException, NetException {
    	return pnxManager.sendIdentifying(urlLong, port, passData, formid);
    }
    /**
     * 修改密码接口
     * @param urlLong
     * @param port
     * @param passData
     * @param backUrl
     * @param formid
     * @throws PNXAuthClientException
     * @throws NetException
     */
    public IAMResponse updateIAMPwd(String urlLong, int port, UpdatePwdData passData,
    		String backUrl,int formid) throws PNXAuthClientException, NetException {
    	return pnxManager.updateIAMPwd(urlLong, port, passData, backUrl, formid);
    }
    /**
     * 添加授权接口
     * @param urlLong
     * @param port
     * @param token
     * @param orgId
     * @param userCatCode
     * @param userResourceCode
     * @param formid
     * @return
     * @throws PNXAuthClientException
     * @throws NetException
     * @throws Exception
     */
    public IAMResponse addUserPass(String urlLong, int port, String token,
    		String orgId,String userCatCode,String userResourceCode,int formid) 
    		throws PNXAuthClientException, NetException, Exception {
    	// Declares the general Exception besides the two specific types, so callers must catch or
    	// rethrow Exception.
    	return pnxManager.addUserPass(urlLong, port, token, orgId, userCatCode, userResourceCode, formid);
    }
	
	/**
	 * 生成应用授权到代理服务器
	 * @param urlString 环境地址
	 * @param appURL 授权地址
	 * @param UUID 本地代理客户端
	 * @param port 端口
	 * @return 代理应用信息
	 * @throws PNXAuthClientException
	 */
	public ProxyServerRequest getProxyAppInfo(String urlString, String appURL, String UUID,int port) throws PNXAuthClientException{
		return pnxManager.getProxyAppInfo(urlString, appURL, UUID, port);
	}
	
	/**
	 * Same as createProxyServer(appId, port), but no port argument is passed to the manager.
	 */
	public String createProxyServer(String appIdLong) throws PNXAuthClientException {
		return pnxManager.createLocalProxyServer(appIdLong);
	}

	/**
	 * Returns null for every code, so this class supplies no text for error codes.
	 * AuthenticationSupport looks codes up in MessageCodeDesc instead.
	 */
	@Override
	protected String getErrorInfo(String retVal) {
		return null;
	}

}
