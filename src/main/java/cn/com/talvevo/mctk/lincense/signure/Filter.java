package cn.com.talvevo.mctk.lincense.signure;

import cn.com.talvevo.mctk.lincense.exception.PNXLicException;

/**
 * A step of the licence filter chain. It answers true when the licence must be checked with the
 * server, or hands on to the rest of the chain with chain.doFilter().
 */
public interface Filter {

	boolean doFilter(FilterChain chain) throws PNXLicException;
}
