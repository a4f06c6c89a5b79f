/*
 * Checked exception for the crypto layer that carries an error code and its description. Every
 * constructor builds the detail message as "[code] description", for example "[C0200013] "
 * followed by the text LocalUtil.getDec returns for C0200013, and stores the code and that text in
 * fields. getErrorDesc falls back to a fresh lookup when the stored text is empty.
 */
package cn.com.talvevo.mctk.crypto.exception;

import android.text.TextUtils;

import cn.com.talvevo.mctk.internationalization.LocalUtil;

public class PNXCryptoException extends Exception {
	/**
	 * 使用 errorCode ，构造一个新异常对象。
	 * 
	 * @param errorCode
	 */
	public PNXCryptoException(String errorCode) {
		super(new StringBuilder(100).append("[").append(errorCode).append("] ")
				.append(LocalUtil.getDec(errorCode)).toString());
		this.errorCode = errorCode;
		this.errorDesc = LocalUtil.getDec(errorCode);
	}

	/**
	 * 使用 PNXCryptoException ，构造一个新异常对象。
	 * 
	 * @param e
	 */
	public PNXCryptoException(PNXCryptoException e) {
		// The code comes from the wrapped exception and its description is looked up again, so a
		// description changed on e through setErrorDesc is not carried over; e becomes the cause.
		super(new StringBuilder(100).append("[").append(e.getErrorCode())
				.append("] ").append(LocalUtil.getDec(e.getErrorCode()))
				.toString(), e);
		this.errorCode = e.getErrorCode();
		this.errorDesc = LocalUtil.getDec(errorCode);
	}

	/**
	 * 使用 errorCode,cause，构造一个新异常对象。
	 * 
	 * @param errorCode
	 * @param cause
	 */
	public PNXCryptoException(String errorCode, Throwable cause) {
		super(new StringBuilder(100).append("[").append(errorCode).append("] ")
				.append(LocalUtil.getDec(errorCode)).toString(), cause);
		this.errorCode = errorCode;
		this.errorDesc = LocalUtil.getDec(errorCode);
	}

	/**
	 * 使用 errorCode,message，构造一个新异常对象。
	 * 
	 * 这里不指定message，默认使用 描述。
	 * 
	 * @param errorCode
	 * @param message
	 */
	public PNXCryptoException(String errorCode, String message) {
		super(new StringBuilder(100).append("[").append(errorCode).append("] ")
				.append(LocalUtil.getDec(errorCode)).toString());
		this.errorCode = errorCode;
		this.errorDesc = LocalUtil.getDec(errorCode);
	}

	/**
	 * 使用 errorCode,message，cause，构造一个新异常对象。
	 * 
	 * @param errorCode
	 * @param message
	 * @param cause
	 */
	public PNXCryptoException(String errorCode, String message, Throwable cause) {
		super(new StringBuilder(100).append("[").append(errorCode).append("] ")
				.append(LocalUtil.getDec(errorCode)).toString(), cause);
		this.errorCode = errorCode;
		this.errorDesc = LocalUtil.getDec(errorCode);
	}

	private String errorCode;

	public String getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Changes only the field; the detail message fixed at construction still shows the old code
	 * and description.
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	private String errorDesc;

	public String getErrorDesc() {
		// TextUtils.isEmpty treats null and "" alike; when both fields are empty, the stored
		// value, null or "", is returned as is.
		if (TextUtils.isEmpty(this.errorDesc)) {
			if (!TextUtils.isEmpty(errorCode)) {
				return LocalUtil.getDec(errorCode);
			}
		}
		return this.errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
}
