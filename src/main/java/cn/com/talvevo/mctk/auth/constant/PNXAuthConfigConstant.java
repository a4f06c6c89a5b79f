/*
 * Collects the fixed strings the authentication client shares: native library names, API paths
 * relative to the server, a preferences key, the server type names compared against the caller's
 * serverType, response separators, the default port and the success code.
 */
package cn.com.talvevo.mctk.auth.constant;

/**
 * 身份认证常量类
 * 
 */
public class PNXAuthConfigConstant {
	
	public static final String TAG = "PNXAuthClient";
	
	/**
	 * C:多因子算法库引用路径
	 */
	public static final String C_JNI_PATH = "PNXClientAuthJNI";

	/**
	 * C:国密算法库引用
	 */
	public static final String C_GM_JNI_PATH = "gmsslproxy";

	/**
	 * 空字符串
	 */
	public static final String EMPTY = "";
	
	/**
	 * 请求安管，申领值 clientAsk
	 * user
	 */
	public static final String API_CLIENT_ASK = "clientAsk";
	/**
	 * 单点登录 clientAskService，认证
	 */
	public static final String AUTH_CLIENT_ASK_SERVICE = "clientAskService";
	/**
	 * clientAuth
	 */
	public static final String API_CLIENT_AUTH = "clientAuth";
	
	/**
	 * Relative API path; it has no leading slash.
	 */
	public static final String API_AUTH_CENTER_CLIENT_AUTH = "authcenter/userClientAuth";
	
	/**
	 * Ends with the query parameter name and "=", so the QR content is appended directly after it.
	 */
	public static final String API_AUTH_SCAN_QR_CODE = "authcenter/jit_qrcode_scanning?jit_qrcode=";
	
	/**
	 * API_AUTH_LOGOUT_SERVICE
	 */
	public static final String API_AUTH_LOGOUT_SERVICE = "authcenter/jit_client/logoutService";
	
	public static final String API_AUTH_QR_AUTHORIZATION = "authcenter/qr_authorization";
	
	public static final String SP_AUTH_USER_INFO = "SP_AUTH_USER_INFO";
	
	/**
	 * 服务器类型 IAM
	 */
	public static final String SERVER_TYPE_IAM = "IAM";
	/**
	 * 服务器类型 GW
	 */
	public static final String SERVER_TYPE_GW = "GW";
	
	/**
	 * Character used as the IPv4 address separator.
	 */
	public static final String IP_SEPARATOR = ".";
	
	/**
	 * Splits a response line into name and value at the colon.
	 */
	public static final String RESP_SPLIT_3 = ":";
	
	/**
	 * Line separator (CR LF) used to split response text into lines.
	 */
	public static final String RESP_SPLIT_2 = "\r\n";
	
	/**
	 * 默认代理端口
	 */
	public static final int DEFAULT_PNXSERVERPORT = 443;
	
	/**
	 * 返回成功码
	 */
	public static final String RESULT_SUCCESS_CODE =  "0";

}
