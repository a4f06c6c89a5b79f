package cn.com.talvevo.mctk.lincense.signure;

import cn.com.talvevo.mctk.lincense.exception.PNXLicException;

/**
 * Runs the next filter; true means the licence must be checked with the server.
 */
public interface FilterChain {

	boolean doFilter() throws PNXLicException;
}
