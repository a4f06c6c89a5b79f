/*
 * Error code strings for the client layer. Each value equals its own field name, which is also the
 * name of the matching ExceptionCodeDec constant. A code can therefore be passed straight to
 * ExceptionCodeDec.getDec for its description.
 */
package cn.com.talvevo.mctk.common.constant;

public class ExceptionCode {
	/**
	 * 初始化证书管理器错误
	 */
	final static public String C0000000 = "C0000000";

	/**
	 * 证书读取错误
	 */
	final static public String C0000001 = "C0000001";

	/**
	 * 初始化key类型不匹配
	 */
	final static public String C0000003 = "C0000003";

	/**
	 * 自定义错误,手动输入
	 */
	final static public String C0000010 = "C0000010";

	/**
	 * 未设置必传参数
	 */
	final static public String C0000100 = "C0000100";

	/**
	 * 无SD存储无法设置路径
	 */
	final static public String C0000116 = "C0000116";

	/**
	 * 硬KEY无法设置路径
	 */
	final static public String C0000117 = "C0000117";

	/**
	 * 软KEY无法使用此功能
	 */
	final static public String C0000118 = "C0000118";

	/**
	 * 获取卡号异常
	 */
	final static public String C0000119 = "C0000119";

	/**
	 * 密码错误
	 */
	final static public String C0000202 = "C0000202";

	/**
	 * 暂未进行初始化
	 */
	final static public String C0000203 = "C0000203";

}
