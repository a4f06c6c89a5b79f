/*
 * Carries the values of a QR authorization request and serializes them into an XML string. Callers
 * fill it through the three-argument constructor or the setters, set the token separately, then
 * call generateXML or generateXMLForHB. Both methods emit the same elements in the same order: a
 * head with the fixed request type, then token, qrcode, appFlag and customAttr.
 */
package cn.com.talvevo.mctk.auth.pojo;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * 请求信息POJO
 */
public class AuthorizeRequest {

	/**
	 * 构造方法
	 */
	public AuthorizeRequest() {

	}

	/**
	 * The token is not set by this constructor. It stays null until setToken, so XML built before
	 * that call contains a token element holding the text null.
	 */
	public AuthorizeRequest(String qrcode, String appFlag ,String customAttr) {
		this.qrcode = qrcode;
		this.appFlag = appFlag;
		this.customAttr = customAttr;
	}

	/**访问令牌
	 */
	private String token;

	private String qrcode;

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public static final String SERVICE_TYPE = "qr_authorization";
	/**
	 * Evaluates to authcenter/qr_authorization. Neither XML builder in this class uses it.
	 */
	public static final String IAM_SERVICE_TYPE = "authcenter/"+SERVICE_TYPE;
	/**
	 * 应用信息
	 */
	private String appFlag;

	/**
	 * 用户自定义属性
	 */
	private String customAttr;

	/**
	 * Produces the same string as generateXML. It reads the fields at call time, so a setter
	 * called afterwards changes the next output. A null qrcode is written as the text null.
	 */
	public String generateXMLForHB(){
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<AuthorizationRequest>");
		sb.append("<head>");
		sb.append("<requestType>");
		sb.append(SERVICE_TYPE);
		sb.append("</requestType>");
		sb.append("</head>");

		sb.append("<token>");
		sb.append(token);
		sb.append("</token>");

		sb.append("<qrcode>");
		// htmlEncode escapes markup characters, so a&b becomes a&amp;b.
		sb.append(qrcode == null ? null : TextUtils.htmlEncode(qrcode));
		sb.append("</qrcode>");

		try {
			sb.append("<appFlag>");
			// Base64.DEFAULT wraps long output and ends with a newline, so "ab" is written as YWI=
			// followed by a line break. appFlag must be non-null here.
			sb.append(android.util.Base64.encodeToString(appFlag.getBytes("UTF-8"), android.util.Base64.DEFAULT));
			sb.append("</appFlag>");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("<customAttr>");
		sb.append(customAttr);
		sb.append("</customAttr>");
		sb.append("</AuthorizationRequest>");
		return sb.toString();
	}

	/**
	 * 生成xml字符串
	 * @return 生成的xml字符串
	 */
	public String generateXML() {
		// token and customAttr are appended without XML escaping; qrcode is escaped. A null value is written
		// as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<AuthorizationRequest>");
				sb.append("<head>");
					sb.append("<requestType>");
					sb.append(SERVICE_TYPE);
				sb.append("</requestType>");
			sb.append("</head>");

			sb.append("<token>");
			sb.append(token);
			sb.append("</token>");

			sb.append("<qrcode>");
			sb.append(qrcode == null ? null : TextUtils.htmlEncode(qrcode));
			sb.append("</qrcode>");

			try {
				sb.append("<appFlag>");
				sb.append(android.util.Base64.encodeToString(appFlag.getBytes("UTF-8"), android.util.Base64.DEFAULT));
				sb.append("</appFlag>");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			sb.append("<customAttr>");
			sb.append(customAttr);
			sb.append("</customAttr>");
		sb.append("</AuthorizationRequest>");
		return sb.toString();
	}

	/**
	 * 获取访问令牌
	 * @return 访问令牌
	 */
	public String getToken() {
		return token;
	}

	/**
	 * 设置访问令牌
	 * @param token 访问令牌
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * 获取应用信息
	 * @return 应用信息
	 */
	public String getAppFlag() {
		return appFlag;
	}

	/**
	 * 设置应用信息
	 * @param appFlag 应用信息
	 */
	public void setAppFlag(String appFlag) {
		this.appFlag = appFlag;
	}

	/**
	 * 获取用户自定义属性
	 * @return 用户自定义属性
	 */
	public String getCustomAttr() {
		return customAttr;
	}

	/**
	 * 设置用户自定义属性
	 * @param customAttr 用户自定义属性
	 */
	public void setCustomAttr(String customAttr) {
		this.customAttr = customAttr;
	}
}
