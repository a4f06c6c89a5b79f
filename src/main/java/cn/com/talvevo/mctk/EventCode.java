package cn.com.talvevo.mctk;

/**
 *  事件宏定义类<br>
 * 错误代码类
 * 
 */
public class EventCode {

	/** 校验失败*/
	public static final int EVENT_JIIMCTK_VERIFY_ERROR = 10000;

	/** VCI的证书为空*/
	public static final int EVENT_JIIMCTK_CERTENTRY_NULL = 10001;

	/** VCI根CA证书校验失败*/
	public static final int EVENT_JIIMCTK_VCI_VERIFY_ROOT_FAIL = 10002;
	
	/** 服务端RSA校验失败*/
	public static final int EVENT_JIIMCTK_SERVER_RSA_FAIL = 1003;
	
}
