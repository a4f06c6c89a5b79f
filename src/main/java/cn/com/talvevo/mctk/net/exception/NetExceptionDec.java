/*
 * Enumerates eighteen network error codes, NE000 to NE017, whose names are the keys getDec hands
 * to BaseJitExceptionCodeDec for their texts.
 */
package cn.com.talvevo.mctk.net.exception;

import cn.com.talvevo.mctk.os.base.BaseJitExceptionCodeDec;

/**
 * 网络错误码。描述见 {@link BaseJitExceptionCodeDec}（按语言的描述见LocalUtil）。
 */
public enum NetExceptionDec {
	NE000, NE001, NE002, NE003, NE004, NE005, NE006, NE007, NE008,
	NE009, NE010, NE011, NE012, NE013, NE014, NE015, NE016, NE017;

	/**
	 * 通过错误码获取错误描述，找不到时返回错误码本身
	 */
	public static String getDec(String name) {
		return BaseJitExceptionCodeDec.getDec(name);
	}
}
