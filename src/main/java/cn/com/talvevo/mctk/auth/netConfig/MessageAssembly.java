package cn.com.talvevo.mctk.auth.netConfig;

import android.text.TextUtils;

/**
 * 组装认证凭据报文（XML）。
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;message&gt;&lt;head&gt;[&lt;version&gt;1.1&lt;/version&gt;]&lt;serviceType&gt;AuthenService&lt;/serviceType&gt;&lt;/head&gt;
 * &lt;body&gt;[&lt;key_pin&gt;pin&lt;/key_pin&gt;]&lt;appId&gt;appId&lt;/appId&gt;&lt;authen&gt;&lt;authCredential authMode="cert"&gt;
 * &lt;attach&gt;Base64 PKCS#7签名&lt;/attach&gt;&lt;/authCredential&gt;&lt;/authen&gt;&lt;/body&gt;&lt;/message&gt;
 * </pre>
 */
public class MessageAssembly {

	private static final String SERVICE_TYPE = "AuthenService";

	/**
	 * 生成认证凭据（不带版本号）
	 * @param attach Base64编码的签名数据
	 * @param appId 应用标识
	 * @return XML
	 */
	public static String createAttachRequest(String attach, String appId) {
		return createAttachRequest(attach, appId, null, false, null);
	}

	/**
	 * 生成认证凭据
	 * @param attach Base64编码的签名数据
	 * @param appId 应用标识
	 * @param version 报文版本号
	 * @return XML
	 */
	public static String createAttachRequest(String attach, String appId, String version) {
		return createAttachRequest(attach, appId, version, false, null);
	}

	/**
	 * 生成认证凭据（不带版本号）
	 * @param attach Base64编码的签名数据
	 * @param appId 应用标识
	 * @param withPin 是否携带证书密码
	 * @param pin 证书密码
	 * @return XML
	 */
	public static String createAttachRequest(String attach, String appId, boolean withPin, String pin) {
		return createAttachRequest(attach, appId, null, withPin, pin);
	}

	/**
	 * 生成认证凭据
	 * @param attach Base64编码的签名数据
	 * @param appId 应用标识
	 * @param version 报文版本号，为空时不写入
	 * @param withPin 是否携带证书密码
	 * @param pin 证书密码
	 * @return XML
	 */
	public static String createAttachRequest(String attach, String appId, String version, boolean withPin, String pin) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<message>");
		sb.append("<head>");
		if (version != null && version.length() > 0) {
			sb.append("<version>").append(version).append("</version>");
		}
		sb.append("<serviceType>").append(SERVICE_TYPE).append("</serviceType>");
		sb.append("</head>");
		sb.append("<body>");
		if (withPin) {
			sb.append("<key_pin>").append(pin == null ? null : TextUtils.htmlEncode(pin)).append("</key_pin>");
		}
		sb.append("<appId>").append(appId == null ? null : TextUtils.htmlEncode(appId)).append("</appId>");
		sb.append("<authen>");
		sb.append("<authCredential authMode=\"cert\">");
		sb.append("<attach>").append(attach).append("</attach>");
		sb.append("</authCredential>");
		sb.append("</authen>");
		sb.append("</body>");
		sb.append("</message>");
		return sb.toString();
	}
}
