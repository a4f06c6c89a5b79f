package cn.com.talvevo.mctk.os.base;

import android.text.TextUtils;

/**
 * Builds the texts of BaseJitException from the code table BaseJitExceptionCodeDec.
 */
public class ExceptionUtil {

	private ExceptionUtil() {
	}

	/**
	 * 通过错误码获取错误描述，找不到时返回错误码本身
	 * @param errorCode 错误码
	 * @return 错误描述
	 */
	public static String getCustomDes(String errorCode) {
		return BaseJitExceptionCodeDec.getDec(errorCode);
	}

	/**
	 * "[code] " followed by the text of the code.
	 */
	public static String getCustomCompleteDes(String errorCode) {
		return "[" + errorCode + "] " + getCustomDes(errorCode);
	}

	/**
	 * "[code] " followed by the given description, or by the text of the code when it is empty.
	 */
	public static String getCustomCompleteDes(String errorCode, String errorDesc) {
		if (TextUtils.isEmpty(errorDesc)) {
			return getCustomCompleteDes(errorCode);
		}
		return "[" + errorCode + "] " + errorDesc;
	}

	/**
	 * As getCustomCompleteDes(code), followed by the network error, e.g. "[C0400002] ... [NE002] ...".
	 */
	public static String getCustomCompleteDes(String errorCode, String netCode, String netDesc) {
		return getCustomCompleteDes(errorCode) + " [" + netCode + "] " + netDesc;
	}
}
