/*
 * Maps each error code to its Chinese description through the enum constant names.
 */
package cn.com.talvevo.mctk.common.constant;

public enum ExceptionCodeDec {
	C0000000("初始化证书管理器错误！"),
	C0000001("证书读取错误！"),
	C0000003("初始化key类型不匹配！"),
	C0000010("自定义错误,手动输入错误描述"),
	C0000100("未设置必传参数"),
	C0000116("无 sd存储，无法设置路径"),
	C0000117("硬key无法设置路径"),
	C0000118("软key无法使用此功能"),
	C0000119("获取卡号异常"),
	C0000202("密码错误"),
	C0000203("暂未进行初始化");

	// 定义私有变量
	private String DEC;

	// 构造函数，枚举类型只能为私有
	private ExceptionCodeDec(String dec) {
		DEC = dec;
	}
	/**
	 * 获取
	 * @param  code 异常描述码
	 * @return 异常描述信息
	 * */
	public static String getDec(String code) {
		// Uses Enum.valueOf, so an unknown code throws IllegalArgumentException and null throws
		// NullPointerException.
		return valueOf(code).DEC;
	}
}
