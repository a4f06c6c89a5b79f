/*
 * Generates digit-only codes from one shared SecureRandom, appending nextInt(10) for each
 * position; length 6 gives six characters, each 0 to 9.
 */
package cn.com.talvevo.mctk.common.util;

import java.security.SecureRandom;

public class CodeUtil {

	private static final SecureRandom random = new SecureRandom();

	private CodeUtil() {
	}

	/**
	 * 生成指定长度的数字验证码
	 * @param length 位数，小于1时返回""
	 * @return 随机数字串
	 */
	public static String createIdentifyCode(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
