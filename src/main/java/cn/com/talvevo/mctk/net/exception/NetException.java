/*
 * Checked exception for the network layer that keeps an error code and message apart from the
 * usual text, which reads "[code] message". The constructors differ only in where the message
 * comes from: a localized lookup by code, the NetExceptionDec table, or the caller.
 */
package cn.com.talvevo.mctk.net.exception;

import cn.com.talvevo.mctk.internationalization.LocalUtil;

@SuppressWarnings("serial")
public class NetException extends Exception{
	private String errorCode;
	private String errorMsg;

	public NetException(NetExceptionDec prefix) {
		super("[" + prefix.name() + "] " + LocalUtil.getDec(prefix.name()));
		errorCode = prefix.name();
		errorMsg = LocalUtil.getDec(prefix.name());
	}
	
	public NetException(NetExceptionDec prefix, Throwable cause) {
		super("[" + prefix.name() + "] " + LocalUtil.getDec(prefix.name()), cause);
		errorCode = prefix.name();
		errorMsg = LocalUtil.getDec(prefix.name());
	}
	
	/**
	 * Unlike the String and Throwable form below, this looks the description up through
	 * NetExceptionDec rather than LocalUtil.
	 */
	public NetException(String prefix) {
		super("[" + prefix + "] " + NetExceptionDec.getDec(prefix));
		errorCode = prefix;
		errorMsg = NetExceptionDec.getDec(prefix);
	}
	
	/**
	 * Only wraps the cause, so errorCode and errorMsg stay null and callers of the getters must
	 * allow for that.
	 */
	public NetException(Throwable cause) {
		super(cause);
	}
	
	public NetException(String prefix, Throwable cause) {
		super("[" + prefix + "] " + LocalUtil.getDec(prefix), cause);
		errorCode = prefix;
		errorMsg = LocalUtil.getDec(prefix);
	}
	
	public NetException(String prefix, String errorMsg) {
		super("[" + prefix + "] "+ errorMsg);
		errorCode = prefix;
		this.errorMsg = errorMsg;
	}
	
	public NetException(String prefix, String errorMsg,  Throwable cause) {
		super("[" + prefix + "] " + errorMsg, cause);
		errorCode = prefix;
		this.errorMsg = errorMsg;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
	
	
}
