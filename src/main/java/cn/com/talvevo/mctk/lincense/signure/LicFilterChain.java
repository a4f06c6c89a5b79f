package cn.com.talvevo.mctk.lincense.signure;

import cn.com.talvevo.mctk.lincense.exception.PNXLicException;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters in the order added. Each doFilter() runs the next one; past the last filter the
 * answer is false (no server check).
 */
public class LicFilterChain implements FilterChain {

	private final List<Filter> filters = new ArrayList<Filter>();

	private int position = 0;

	public LicFilterChain addFilter(Filter filter) {
		filters.add(filter);
		return this;
	}

	@Override
	public boolean doFilter() throws PNXLicException {
		if (position >= filters.size()) {
			return false;
		}
		return filters.get(position++).doFilter(this);
	}
}
