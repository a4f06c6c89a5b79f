/*
 * Carries a string error code and a description through the client layers, with a message of the
 * form "[code] " followed by the text LocalUtil.getDec returns for that code. Each constructor
 * recomputes that text from the code. getErrorDesc falls back to ExceptionCodeDec when no
 * description is stored and a code is.
 */
package cn.com.talvevo.mctk.common.exception;

import android.text.TextUtils;

import cn.com.talvevo.mctk.common.constant.ExceptionCodeDec;
import cn.com.talvevo.mctk.internationalization.LocalUtil;

public class PNXClientException extends Exception {
	
	private String errorCode;

	private String errorDesc;
	
	public PNXClientException(String errorCode){
		super("[" +errorCode+ "] " + LocalUtil.getDec(errorCode));
		this.errorCode = errorCode;
		this.errorDesc = LocalUtil.getDec(errorCode);
	}
	
	public PNXClientException(PNXClientException e){
		// Only the code is copied from the wrapped exception, which is kept as the cause; the
		// description is looked up again rather than copied.
		super("[" + e.getErrorCode() + "] "+  LocalUtil.getDec(e.getErrorCode()),e);
		this.errorCode = e.getErrorCode();
		this.errorDesc = LocalUtil.getDec(e.getErrorCode());
	}
	
	public PNXClientException(String errorCode, Throwable e){
		super("[" + errorCode+ "] "+  LocalUtil.getDec(errorCode),e);
		this.errorCode = errorCode;
		this.errorDesc = LocalUtil.getDec(errorCode);
	}
	
    public PNXClientException(String errorCode, String errorDesc) {
    	// The extra text is appended with no separator: code C0000003 with desc "abc" gives the
    	// message "[C0000003] " + localized text + "abc", and the same concatenation becomes
    	// errorDesc.
    	super("[" + errorCode+ "] "+  LocalUtil.getDec(errorCode) + errorDesc);
		this.errorCode = errorCode;
		this.errorDesc = LocalUtil.getDec(errorCode) + errorDesc;
    }
	
	public PNXClientException(String errorCode,String errorDesc, Throwable e){
		super("[" + errorCode+ "] "+  LocalUtil.getDec(errorCode) + errorDesc,e);
		this.errorCode = errorCode;
		// Here errorDesc keeps only the localized text; the passed description appears only in the
		// message.
		this.errorDesc = LocalUtil.getDec(errorCode);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDesc() {
		if(TextUtils.isEmpty(errorDesc)&& !TextUtils.isEmpty(errorCode)){
			return ExceptionCodeDec.getDec(errorCode);
		}else{
			return errorDesc;
		}
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
}
