/*
 * Represents a license error identified by a code string. Every constructor builds the message as
 * the bracketed code followed by the localized description from LocalUtil, and stores that
 * description as errorDesc. For example, code C0400005 gives a message starting with "[C0400005]
 * ". Callers such as BaseLic.servCheck branch on getErrorCode, so the code is the part to match
 * on.
 */
package cn.com.talvevo.mctk.lincense.exception;

import android.text.TextUtils;

import cn.com.talvevo.mctk.internationalization.LocalUtil;
import cn.com.talvevo.mctk.lincense.config.LicExceptionCodeDec;

public class PNXLicException extends Exception{
	
	private String errorCode;
	private String errorDesc;
	
	public PNXLicException(String errorCode){
		super("["+errorCode+"] "+ LocalUtil.getDec(errorCode));
		this.errorCode = errorCode;
		this.errorDesc = LocalUtil.getDec(errorCode);
	}
	
	/**
	 * Wraps another license exception, copying its code and keeping it as the cause.
	 */
	public PNXLicException(PNXLicException msce){
		super("["+msce.getErrorCode()+"] "+ LocalUtil.getDec(msce.getErrorCode()), msce);
		this.errorCode = msce.getErrorCode();
		this.errorDesc = LocalUtil.getDec(msce.getErrorCode());
	}
	
	public PNXLicException(String errorCode, Throwable t){
		super("["+errorCode+"] "+ LocalUtil.getDec(errorCode), t);
		this.errorCode = errorCode;
		this.errorDesc = LocalUtil.getDec(errorCode);
	}
	
	public PNXLicException(String errorCode, String errorDesc){
		super("["+errorCode+"] "+LocalUtil.getDec(errorCode));
		this.errorCode = errorCode;
		this.errorDesc = LocalUtil.getDec(errorCode);
	}
	
	public PNXLicException(String errorCode, String errorDesc,
			Throwable t){
		super("["+errorCode+"] "+LocalUtil.getDec(errorCode), t);
		this.errorCode = errorCode;
		this.errorDesc = LocalUtil.getDec(errorCode);
	}
	
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	
	/**
	 * Falls back to LicExceptionCodeDec only when the stored description is empty and a code is
	 * set, for example after setErrorDesc with an empty string.
	 */
	public String getErrorDesc() {
		if(TextUtils.isEmpty(errorDesc) &&
				!TextUtils.isEmpty(errorCode)){
			return LicExceptionCodeDec.getDec(errorCode);
		}else{
			return errorDesc;
		}

	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
	
	
}
