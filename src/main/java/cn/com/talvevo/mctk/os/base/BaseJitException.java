/*
 * Carries an error code, its description and an optional network-side code and description. Each
 * constructor builds the exception message from these values through ExceptionUtil. When only a
 * code is given, the description is looked up from that code, and getErrorDesc repeats the lookup
 * whenever the stored description is empty. The setters change the stored fields but not the
 * message already passed to Exception.
 */
package cn.com.talvevo.mctk.os.base;

import android.text.TextUtils;

/**
 * 类描述：基础异常类，继承Exception，提供带错误码和错误信息的异常。
 * 若错误描述为空，getErrorDesc方法会通过错误码转换成文字的错误描述。
 */
public class BaseJitException extends Exception {

	/**
	 * 错误码
	 */
	private String errorCode;
	/**
	 * 错误描述
	 */
	private String errorDesc;

	/**
	 * These default to empty strings, so their getters return "" rather than null unless the
	 * three-argument constructor or a setter assigned null.
	 */
	private String netErrorCode = "";

	private String netErrorDesc = "";

	/**
	 * 构造函数
	 * 
	 * @param errorCode
	 *            错误码
	 */
	public BaseJitException(final String errorCode) {
		super(ExceptionUtil.getCustomCompleteDes(errorCode));
		this.errorCode = errorCode;
		this.errorDesc = ExceptionUtil.getCustomDes(errorCode);
	}

	/**
	 * 构造函数
	 * 
	 * @param errorCode
	 *            错误码
	 * @param errorDesc
	 *            错误描述
	 */
	public BaseJitException(final String errorCode, final String errorDesc) {
		super(ExceptionUtil.getCustomCompleteDes(errorCode, errorDesc));
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}

	public BaseJitException(String code, String netCode, String netDesc) {
		super(ExceptionUtil.getCustomCompleteDes(code, netCode, netDesc));
		this.errorCode = code;
		// The local description always comes from the code here, and the network description is
		// kept apart in netErrorDesc.
		this.errorDesc = ExceptionUtil.getCustomDes(errorCode);
		this.netErrorCode = netCode;
		this.netErrorDesc = netDesc;
	}

	/**
	 * 构造函数
	 * 
	 * @param errorCode
	 *            错误码
	 * @param errorDesc
	 *            错误描述
	 * @param throwable
	 *            可抛出异常
	 */
	public BaseJitException(final String errorCode, final String errorDesc,
			final Throwable throwable) {
		super(ExceptionUtil.getCustomCompleteDes(errorCode, errorDesc),
				throwable);
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}

	/**
	 * 构造函数
	 * 
	 * @param errorCode
	 *            错误码
	 * @param throwable
	 *            可抛出异常
	 */
	public BaseJitException(final String errorCode, final Throwable throwable) {
		super(ExceptionUtil.getCustomCompleteDes(errorCode), throwable);
		this.errorCode = errorCode;
		this.errorDesc = ExceptionUtil.getCustomDes(errorCode);
	}

	public String getNetErrorCode() {
		return netErrorCode;
	}

	public void setNetErrorCode(String netErrorCode) {
		this.netErrorCode = netErrorCode;
	}

	public String getNetErrorDesc() {
		return netErrorDesc;
	}

	public void setNetErrorDesc(String netErrorDesc) {
		this.netErrorDesc = netErrorDesc;
	}

	/**
	 * 设置错误码
	 * 
	 * @param errorCode
	 *            错误码
	 */
	public void setErrorCode(final String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * 获取错误码
	 * 
	 * @return 错误码
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * 设置错误描述
	 * 
	 * @param errorDesc
	 *            错误描述
	 */
	public void setErrorDesc(final String errorDesc) {
		this.errorDesc = errorDesc;
	}

	/**
	 * 获取错误描述
	 * 
	 * @return 错误描述
	 */
	public String getErrorDesc() {
		// The lookup happens only when the description is empty and a code exists; with both
		// empty, the stored value (null or "") is returned unchanged.
		if (TextUtils.isEmpty(errorDesc) && !TextUtils.isEmpty(errorCode)) {
			return ExceptionUtil.getCustomDes(errorCode);
		}
		return errorDesc;
	}
}
