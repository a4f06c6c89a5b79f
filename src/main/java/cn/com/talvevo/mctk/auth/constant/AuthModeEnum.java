/*
 * Maps each authentication mode to its code string, a number wrapped in underscores, read back
 * through getMode.
 */
package cn.com.talvevo.mctk.auth.constant;

/***
 * 认证模式枚举
 * @classname AuthModeEnum
 * 
 */
public enum AuthModeEnum {

	MODE_CERT("_2_"), 
	MODE_HARDOTP("_3_"), 
	MODE_PASSWORD("_4_"), 
	MODE_SMS("_5_"), 
	MODE_FACE("_6_"), 
	MODE_QR("_11_"), 
	MODE_OTP("_13_"), 
	MODE_FINGER("_17_");
	
	
	private String mode;
	
	private AuthModeEnum(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return this.mode;
	}
}
