/*
 * Exception type for the authentication SDK; every constructor passes its arguments unchanged to
 * BaseJitException, which stores the error code, optional description and cause.
 */
package cn.com.talvevo.mctk.auth.exception;

import cn.com.talvevo.mctk.os.base.BaseJitException;

/**
 * 认证SDK内的异常
 */
public class PNXAuthClientException extends BaseJitException {

	public PNXAuthClientException(String errorCode) {
		super(errorCode);
	}

	public PNXAuthClientException(String errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	public PNXAuthClientException(String errorCode, String errorDesc) {
		super(errorCode, errorDesc);
	}

	public PNXAuthClientException(String errorCode, String errorDesc,
			Throwable cause) {
		super(errorCode, errorDesc, cause);
	}

	/**
	 * Three-string form: system code, message code and message detail, in that order.
	 */
	public PNXAuthClientException(String sysCode, String msgCode,
			String msgDetail) {
		super(sysCode, msgCode, msgDetail);
	}

}
