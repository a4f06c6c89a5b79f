/*
 * Checked exception holding an optional error code and a description. Every constructor ends in
 * the three-argument one, which builds the message as code, space, description, or just the
 * description when the code is null; for example, 8137 with "Key conversion failed" gives "8137
 * Key conversion failed". The ExceptionMsg constructors take code and description from the message
 * value, and they append a detail after a space where one is given.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.ExceptionMsg;

/**
 * pki工具包异常: an error code with its description.
 */
public class PKIException extends Exception {

	private static final long serialVersionUID = -2785233540557870577L;

	private String errCode;

	private String errDesc;

	public PKIException(String errDesc) {
		this((String) null, errDesc, (Throwable) null);
	}

	public PKIException(String errDesc, Throwable cause) {
		this((String) null, errDesc, cause);
	}

	public PKIException(String errCode, String errDesc) {
		this(errCode, errDesc, (Throwable) null);
	}

	public PKIException(String errCode, String errDesc, Throwable cause) {
		super(errCode == null ? errDesc : errCode + " " + errDesc, cause);
		this.errCode = errCode;
		this.errDesc = errDesc;
	}

	public PKIException(ExceptionMsg msg) {
		this(msg.getErrorCode(), msg.getErrorDesc(), (Throwable) null);
	}

	public PKIException(ExceptionMsg msg, String detail) {
		this(msg.getErrorCode(), msg.getErrorDesc() + " " + detail, (Throwable) null);
	}

	public PKIException(ExceptionMsg msg, Throwable cause) {
		this(msg.getErrorCode(), msg.getErrorDesc(), cause);
	}

	public PKIException(ExceptionMsg msg, String detail, Throwable cause) {
		this(msg.getErrorCode(), msg.getErrorDesc() + " " + detail, cause);
	}

	public String getErrorCode() {
		return errCode;
	}

	public String getErrorDesc() {
		return errDesc;
	}

	/**
	 * Return the same fields as getErrorCode and getErrorDesc, under the shorter names.
	 */
	public String getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}
}
