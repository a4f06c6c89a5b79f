package cn.com.talvevo.mctk.common.support;

import android.text.TextUtils;

import cn.com.talvevo.mctk.common.constant.ExceptionCodeDec;
import cn.com.talvevo.mctk.common.manager.BaseManager;
import cn.com.talvevo.mctk.os.context.PnxContext;

/**
 * <p>
 * Title: MobileCTk Mobile Security Toolkit
 * </p>
 * 
 * <p>
 * Description:Base Class of return result for other ConcreteObservers
 * </p>
 * 
 */
public abstract class PNXClientSupport<T extends BaseManager> {
	protected PnxContext context;
	protected String bind;
	protected T pnxManager = null;

	public PNXClientSupport(T t) {
		this.pnxManager = t;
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

	public String getErrorCode() {
		return pnxManager.getErrorCode();
	}

	protected abstract String getErrorInfo(String errorCode);

	public String getErrorDesc() {
		String errorCode = getErrorCode();
		if (TextUtils.isEmpty(getErrorInfo(errorCode))) {
			return ExceptionCodeDec.getDec(errorCode);
		}
		return getErrorInfo(errorCode);
	}

	/**
	 * Passes context and bind value to the manager.
	 */
	public void setbind(PnxContext context, String bindPin) {
		pnxManager.setBind(context, bindPin);

	}
}
