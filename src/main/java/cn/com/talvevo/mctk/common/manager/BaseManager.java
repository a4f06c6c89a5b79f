package cn.com.talvevo.mctk.common.manager;

import cn.com.talvevo.mctk.os.context.PnxContext;

/**
 * <p>
 * Title: MobileCTk Mobile Security Toolkit
 * </p>
 * 
 * <p>
 * Description: Base Class of return result. it save error code and return value
 * </p>
 * 
 */
public class BaseManager {
	protected PnxContext context;
	protected String bind;
	private String errorCode = "";

	protected BaseManager() {

	}

	public PnxContext getContext() {
		return context;
	}

	/**
	 * @param context
	 */
	public void setContext(PnxContext context) {
		this.context = context;
	}

	public String getBind() {
		return bind;
	}

	/**
	 * @param bind
	 */
	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode
	 */
	protected void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Clears the error code.
	 */
	protected void reset() {
		errorCode = "";
	}

	/**
	 * Sets context and bind value together.
	 */
	public void setBind(PnxContext context, String bindPin) {
		this.context = context;
		this.bind = bindPin;

	}

}
