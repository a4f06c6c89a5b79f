package cn.com.talvevo.mctk.lincense.signure;

import cn.com.talvevo.mctk.lincense.exception.PNXLicException;

/**
 * One check of the licence settings; it throws when the check fails.
 */
public interface CheckerInf {

	void check() throws PNXLicException;
}
