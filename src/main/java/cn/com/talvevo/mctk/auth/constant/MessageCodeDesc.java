/*
 * Gives each client error code a Chinese description, keyed by constant name, so that a code
 * string from MessageCode can be turned into readable text with getDesc.
 */
package cn.com.talvevo.mctk.auth.constant;

/**
 * 客户端异常描述
 * 
 * 
 */
public enum MessageCodeDesc {
	
	C0200501("连接网关失败！"),
	C0200502("连接超时！ "),
	C0200503("身份认证未通过或认证已过期！ "),
	
	C0200601("代理服务未开启或已关闭！"),
	C0200602("未找到符合条件的应用！"),
	C0200603("创建代理服务失败！"),
	
	C0200129("生成示例公司二维码扫描内容异常！"),
	
	C0200701("pin码错误"),
	C0200703("证书密码错误"),
	C0200704("证书读取错误"),
	C0200705("签名运算错误"),
	C0200706("证书密码错误"),
	C0200000("二维码格式有误"),
	C0200707("生成离线令牌错误 "),
	C0200708("连接多因子服务器失败 "),
	C0200709("解析报文错误"),
	C0200710("报文编码错误"),
	C0200711("请先绑定设备"),
	C0200712("参数与绑定信息不一致"),
	C0200713("src为空！"),
	C0200714("时间为空！"),
	C0200715("通知服务器扫码失败"),
	C0200716("二维码扫描授权失败"),
	C0200717("注销-身份认证失败")
	
	;
	
	String DEC;
	
	private MessageCodeDesc(String desc) {
		this.DEC = desc;
	}
	
	/**
	 * Resolves through Enum.valueOf: getDesc("C0200711") returns "请先绑定设备", an unknown code throws
	 * IllegalArgumentException and null throws NullPointerException; text comes back as stored,
	 * trailing spaces included.
	 */
	public static String getDesc(String code){
		return MessageCodeDesc.valueOf(code).DEC;
	}
	
}
