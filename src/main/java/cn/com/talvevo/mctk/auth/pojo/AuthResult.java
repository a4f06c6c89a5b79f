/*
 * Holds one authentication result: an error code and message alongside a token, user and
 * certificate details, mode and client settings, an array of AppInfo entries, an encryption key,
 * and OTP seed, user id, token lifetime and user attributes. Every field except appinfos is a
 * String. Every field starts null and changes only through its own setter. Nothing here parses,
 * validates or links one field to another. Instances are Serializable, and toString renders most
 * fields into a single line.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 手机验证认证成功信息POJO
 */
public class AuthResult implements Serializable {
    /**
     * The fixed ID keeps the serialized form stable. Changing it makes instances serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7649935682084468648L;

    /**
     * 错误码
     */
    private String errorcode = null;

    /**
     * 错误信息
     */
    private String errormsg = null;

    /**
     * @return errorcode
     */
    public String getErrorcode() {
        // Returned as plain text. The class gives no meaning to any particular code and has no
        // default other than null.
        return errorcode;
    }

    /**
     * @param errorcode 要设置的 errorcode
     */
    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    /**
     * @return errormsg
     */
    public String getErrormsg() {
        return errormsg;
    }

    /**
     * @param errormsg 要设置的 errormsg
     */
    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    /**
     * 令牌
     */
    private String token = null;

    /**
     * @return token
     */
    public String getToken() {
        // Returned exactly as set. Expiry is not checked here, and tokenTTL is a separate field
        // that this getter never consults.
        return token;
    }

    /**
     * @param token 要设置的 token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 用户名称
     */
    private String username = null;

    /**
     * @return username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username 要设置的 username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 证书序列号
     */
    private String serialnumber = null;

    /**
     * @return serialnumber
     */
    public String getSerialnumber() {
        return serialnumber;
    }

    /**
     * @param serialnumber 要设置的 serialnumber
     */
    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    /**
     * 验证方式
     */
    private String certtype = null;

    /**
     * @return certtype
     */
    public String getCerttype() {
        return certtype;
    }

    /**
     * @param certtype 要设置的 certtype
     */
    public void setCerttype(String certtype) {
        this.certtype = certtype;
    }

    /**
     * 认证模式
     */
    private String authmode = null;

    /**
     * @return authmode
     */
    public String getAuthmode() {
        return authmode;
    }

    /**
     * @param authmode 要设置的 authmode
     */
    public void setAuthmode(String authmode) {
        this.authmode = authmode;
    }

    /**
     * 应用列表
     */
    private AppInfo[] appinfos = null;

    /**
     * @return appinfos
     */
    public AppInfo[] getAppinfos() {
        // Returns the same array reference the setter stored, with no copy, so element changes
        // made through either side are seen by the other.
        return appinfos;
    }

    /**
     * @param appinfos 要设置的 appinfos
     */
    public void setAppinfos(AppInfo[] appinfos) {
        // Stores the caller's array itself. A null array is accepted, and toString then prints
        // appinfos=null.
        this.appinfos = appinfos;
    }

    /**
     * 登录是否使用证书
     */
    private String logon_as_need = null;

    /**
     * @return logon_as_need
     */
    public String getLogon_as_need() {
        return logon_as_need;
    }

    /**
     * @param logon_as_need 要设置的 logon_as_need
     */
    public void setLogon_as_need(String logon_as_need) {
        this.logon_as_need = logon_as_need;
    }

    /**
     * 是否自动登录
     */
    private String auto_logon = null;

    /**
     * @return auto_logon
     */
    public String getAuto_logon() {
        // Kept as a String, like logon_as_need and clientlog, so callers compare or parse the text
        // themselves. No boolean conversion happens here.
        return auto_logon;
    }

    /**
     * @param auto_logon 要设置的 auto_logon
     */
    public void setAuto_logon(String auto_logon) {
        this.auto_logon = auto_logon;
    }

    /**
     * 是否上传日志
     */
    private String clientlog = null;

    /**
     * @return clientlog
     */
    public String getClientlog() {
        return clientlog;
    }

    /**
     * @param clientlog 要设置的 clientlog
     */
    public void setClientlog(String clientlog) {
        this.clientlog = clientlog;
    }

    /**
     * 上传日志时间间隔
     */
    private String update_period = null;

    /**
     * @return update_period
     */
    public String getUpdate_period() {
        return update_period;
    }

    /**
     * @param update_period 要设置的 update_period
     */
    public void setUpdate_period(String update_period) {
        this.update_period = update_period;
    }

    /**
     * 代理服务端口
     */
    private String proxyPort = null;

    /**
     * @return proxyPort
     */
    public String getProxyPort() {
        // The port stays text. Any number parsing and range check is left to the caller, so a
        // value such as "abc" is stored without complaint.
        return proxyPort;
    }

    /**
     * @param proxyPort 要设置的 proxyPort
     */
    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    /**
     * 请求认证码
     */
    private String authorizationCode = null;

    /**
     * @return authorizationCode
     */
    public String getAuthorizationCode() {
        return authorizationCode;
    }

    /**
     * @param authorizationCode 要设置的 authorizationCode
     */
    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    /**
     * 加密密钥
     */
    private String enckey = null;

    /**
     * @return enckey
     */
    public String getEnckey() {
        return enckey;
    }

    /**
     * @param enckey 要设置的 enckey
     */
    public void setEnckey(String enckey) {
        this.enckey = enckey;
    }
    
    /**
     * otpseed
     */
    private String otpseed = null;
    /**
     * 用户id
     */
    private String userid = null;


    /**
     * 令牌过期时长
     */
    private String tokenTTL = null;
    /**
     * 用户附加属性
     */
    private String  userAttr = null;

    public String getOtpseed() {
        // otpseed, userid, tokenTTL and userAttr have getters and setters like the other fields
        // but are not part of the toString output.
        return otpseed;
    }

    public void setOtpseed(String otpseed) {
        this.otpseed = otpseed;
    }


    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTokenTTL() {
        // The lifetime is held as text with no unit defined in this class. It is not combined with
        // token in any way here.
        return tokenTTL;
    }

    public void setTokenTTL(String tokenTTL) {
        this.tokenTTL = tokenTTL;
    }

    public String getUserAttr() {
        return userAttr;
    }

    public void setUserAttr(String userAttr) {
        this.userAttr = userAttr;
    }

    @Override
	public String toString() {
		// Each String field is wrapped in quotes, so a null errorcode appears as errorcode='null'.
		// appinfos goes through Arrays.toString, which calls each element's toString and yields
		// null for a null array, e.g. appinfos=null.
		return "AuthResult{" +
				"errorcode='" + errorcode + '\'' +
				", errormsg='" + errormsg + '\'' +
				", token='" + token + '\'' +
				", username='" + username + '\'' +
				", serialnumber='" + serialnumber + '\'' +
				", certtype='" + certtype + '\'' +
				", authmode='" + authmode + '\'' +
				", logon_as_need='" + logon_as_need + '\'' +
				", auto_logon='" + auto_logon + '\'' +
				", clientlog='" + clientlog + '\'' +
				", update_period='" + update_period + '\'' +
				", proxyPort='" + proxyPort + '\'' +
				", authorizationCode='" + authorizationCode + '\'' +
				", enckey='" + enckey + '\'' +
				", appinfos=" + Arrays.toString(appinfos) +
				'}';
	}
}
