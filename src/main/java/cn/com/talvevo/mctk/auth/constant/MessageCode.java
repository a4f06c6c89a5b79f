/*
 * Holds the client error codes as string constants, grouped by comments into communication,
 * service, authentication application and authentication failures. Most constants hold a value
 * equal to their own name, so MessageCodeDesc.getDesc can map the code back to the enum constant
 * of that name for its text. Callers such as AuthAskManager373 and AuthAskManagerBase pass these
 * values into PNXAuthClientException. A code added here needs a constant of the same name in
 * MessageCodeDesc, or its description cannot be looked up.
 */
package cn.com.talvevo.mctk.auth.constant;

/**
 * 客户端异常码
 * 
 * 
 */
public class MessageCode {
	

	/** 通信层异常 */
	/** C0200501-连接网关失败！ */
	public static final String C0200501 = "C0200501";
	
	/** C0200502-连接超时！ */
	public static final String C0200502 = "C0200502";
	
	/** C0200503-身份认证未通过或认证已过期！  */
	public static final String C0200503 = "C0200503";

	/** 服务异常 */
	/** C0200601-代理服务未开启或已关闭！ */
	public static final String C0200601 = "C0200601";
	
	/** C0200602-未找到符合条件的应用！ */
	public static final String C0200602 = "C0200602";
	
	/** C0200603-创建代理服务失败！ */
	public static final String C0200603 = "C0200603";
	
	/**
	 * C0200129-生成二维码扫描内容异常！
	 */
	public static final String C0200129 = "C0200129";
	
	
	/** 认证应用异常 */
	/** C0200701-pin码错误 */
	public static final String C0200701 = "C0200701";
	
	/** C0200703-证书密码错误  */
	public static final String C0200703 = "C0200703";
	
	/** C0200704-证书读取错误  */
	public static final String C0200704 = "C0200704";
	
	/** C0200705-签名运算错误  */
	public static final String C0200705 = "C0200705";
	
	/** C0200706-证书密码错误  */
	public static final String C0200706 = "C0200706";

	/**
	 * The value is "C0000201", not the constant's name, and MessageCodeDesc has no constant of
	 * either name, so getDesc on it throws IllegalArgumentException.
	 */
	public static final String C0200201 = "C0000201";
	
	/**
	 * C0200000-二维码格式有误
	 */
	public static final String C0200000 = "C0200000";
	
	
	/**
	 * MessageCodeDesc gives this code the text "生成离线令牌错误".
	 */
	public static final String C0200707 = "C0200707";
	
	
	/** 认证异常 */
	
	/** C0200708-连接多因子服务器失败  */
	public static final String C0200708 = "C0200708";
	
	/** C0200709-解析报文错误  */
	public static final String C0200709 = "C0200709";
	
	/** C0200710-报文编码错误  */
	public static final String C0200710 = "C0200710";
	
	/**
	 * C0200711-请先绑定设备
	 */
	public static final String C0200711 = "C0200711";
	
	/**
	 * C0200712-参数与绑定信息不一致
	 */
	public static final String C0200712 = "C0200712";
	
	/** C0200713-src为空！    */
	public static final String C0200713 = "C0200713";
	
	/**
	 * MessageCodeDesc gives this code the text "时间为空！".
	 */
	public static final String C0200714 = "C0200714";
	
	
	/**
	 * C0200715-通知服务器扫码失败
	 * */
	public static final String C0200715 = "C0200715";
	
	/**
	 * C0200716-二维码扫描授权失败
	 * */
	public static final String C0200716 = "C0200716";
	
	/**
	 * C0200717-注销-身份认证失败
	 * */
	public static final String C0200717 = "C0200717";
}
