/*
 * Exception type that passes a message, plus an optional error code and an optional cause,
 * unchanged to the matching BaseJitException constructor.
 */
package cn.com.talvevo.mctk.os.exception;

import cn.com.talvevo.mctk.os.base.BaseJitException;

public class PNXOSException extends BaseJitException {

	public PNXOSException(String errMsg) {
		super(errMsg);
	}

	public PNXOSException(String errMsg, Throwable cause) {
		super(errMsg, cause);
	}

	public PNXOSException(String errMsg, String errCode) {
		super(errMsg, errCode);
	}

	public PNXOSException(String errMsg, String errCode, Throwable cause) {
		super(errMsg, errCode, cause);
	}

}
