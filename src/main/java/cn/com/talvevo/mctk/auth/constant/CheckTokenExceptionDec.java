package cn.com.talvevo.mctk.auth.constant;

public enum CheckTokenExceptionDec {
	
	C0100000("0","成功"),
	NE100("NE100", "json错误"),
	NE101("NE101", "编码错误"),
	NE102("NE102", "无响应数据"),
	NE103("NE103", "未知错误");
	
	private String DEC ;
	private String CODE;
	
	/**
	 * Arguments come as code then description, so C0100000 has code "0" and description "成功".
	 */
	private CheckTokenExceptionDec(String code ,String dec) {
		this.DEC = dec;
		this.CODE = code;
	}
	
	public String getCode(){
		return this.CODE;
	}

	public String getDec() {
		return this.DEC;
	}
}
