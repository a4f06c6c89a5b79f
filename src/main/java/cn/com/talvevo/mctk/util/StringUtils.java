package cn.com.talvevo.mctk.util;

public class StringUtils {

	private StringUtils() {
	}

	/**
	 * @return true for null and ""
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
