package cn.com.talvevo.mctk.lincense.config;

import cn.com.talvevo.mctk.os.base.BaseJitExceptionCodeDec;

/**
 * Texts of the licence codes (C04xxxxx); they stand in the code table BaseJitExceptionCodeDec.
 */
public class LicExceptionCodeDec {

	private LicExceptionCodeDec() {
	}

	/**
	 * @return the text of the code, or the code itself when the table has none
	 */
	public static String getDec(String code) {
		return BaseJitExceptionCodeDec.getDec(code);
	}
}
