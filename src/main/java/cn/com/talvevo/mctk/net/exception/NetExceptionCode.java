package cn.com.talvevo.mctk.net.exception;

/**
 * {网络错误码}
 */
public class NetExceptionCode {
	/**{下载连接错误}**/
	public final static String NE000 = "NE000";
	/**{文件名错误}**/
	public final static String NE001 = "NE001";
	/**{下载地址错误}**/
	public final static String NE002 = "NE002";
	/**{下载地址错误}**/
	public final static String NE003 = "NE003";
	/**{未知错误}**/
	public final static String NE004 = "NE004";
	/**{协议请求错误}**/
	public final static String NE005 = "NE005";
	/**{服务器无响应错误}**/
	public static final String NE006 = "NE006";
	/**{资源下载失败}**/
	public static final String NE007 = "NE007";
	/**{连接异常}**/
	public static final String NE008 = "NE008";
	/**{连接异常}**/
	public static final String NE009 = "NE009";
	/**{证书非法}**/
	public static final String NE010 = "NE010";
	/**{配置文件错误}**/
	public static final String NE011 = "NE011";
	/**{连接被重置错误}**/
	public static final String NE012 = "NE012";
	/**{连接被拒绝错误}**/
	public static final String NE013 = "NE013";
	/**{超时错误}**/
	public static final String NE014 = "NE014";
	/**{网络错误}**/
	public static final String NE015 = "NE015";
	/** {校验远程服务器证书失败} **/
	public static final String NE016 = "NE016";
	/** {get远程文件md5失败} **/
	public static final String NE017 = "NE017";

}
