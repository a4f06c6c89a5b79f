package cn.com.talvevo.mctk.internationalization;

import cn.com.talvevo.mctk.os.base.BaseJitExceptionCodeDec;

/**
 * Chinese messages, from the code table BaseJitExceptionCodeDec. A code missing there comes back
 * unchanged.
 */
public class ZhProvider implements ILanguageProvider {

	@Override
	public String getMsg(String errorCode) {
		return BaseJitExceptionCodeDec.getDec(errorCode);
	}
}
