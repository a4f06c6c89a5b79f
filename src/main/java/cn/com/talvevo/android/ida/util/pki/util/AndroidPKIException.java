package cn.com.talvevo.android.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * pki工具包异常
 * 
 */
public class AndroidPKIException extends PKIException {

	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1814084522625119609L;
	

	/**
	 * Each code is followed by its message. The codes are not in numeric order.
	 */
	public static final String INIT_HARD_TYPE_EMPTY_CODE = "C1001";
	public static final String INIT_HARD_TYPE_EMPTY_MSG = "KEY存储模式未设置";
	public static final String INIT_AUTH_ERROR_CODE = "C1000";
	public static final String INIT_AUTH_ERROR_CODE_MSG = "处理权限异常";
	public static final String INIT_KEY_TYPE_EMPTY_CODE = "C1003";
	public static final String INIT_KEY_TYPE_EMPTY_MSG = "没有设置key卡接口类型";
	
	/**
	 * @param eMsg 
	 *            异常信息
	 */
	public AndroidPKIException(String eMsg) {
		super(eMsg);
	}

	/**
	 * @param eMsg
	 *            异常信息
	 * @param e
	 *            异常类
	 */
	public AndroidPKIException(String eMsg, Exception e) {
		// The cast selects the superclass constructor that takes a Throwable.
		super(eMsg, (Throwable) e);
	}

	/**
	 * @param eCode
	 *            异常编码
	 * @param eMsg
	 *            异常信息
	 * @param e
	 *            异常类
	 */
	public AndroidPKIException(String eCode, String eMsg, Exception e) {
		super(eCode, eMsg, e);
	}

	/**
	 * @param eCode
	 *            异常编码
	 * @param eMsg
	 *            异常信息
	 */
	public AndroidPKIException(String eCode, String eMsg) {
		super(eCode, eMsg);
	}

	
}
