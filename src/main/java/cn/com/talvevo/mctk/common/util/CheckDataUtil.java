/*
 * Checks that required string parameters are neither null nor empty.
 */
package cn.com.talvevo.mctk.common.util;

import android.text.TextUtils;

import cn.com.talvevo.mctk.common.exception.PNXClientException;

public class CheckDataUtil {


	public static boolean verificationMustParam(String... args)
			throws PNXClientException {

		// The first null or empty argument throws C0000100.
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {

				throw new PNXClientException("C0000100");
			}
		}

		return true;

	}
}
