/*
 * Holds path sources in insertion order and hands control to them one at a time: each lookup pops
 * the head source, which either answers or calls back into this chain for the next one.
 */
package cn.com.talvevo.android.ida.util.path;

import java.util.LinkedList;

public class DevPathChainImpl implements IDevPathChain {

	LinkedList<IDevPath> listFilter = new LinkedList<IDevPath>();

	/**
	 * 向链上添加拦截器
	 * 
	 * @param filter
	 */
	public void add(IDevPath filter) {
		listFilter.add(filter);
	}

	/**
	 * 获取路径
	 * 
	 * @return String
	 */
	@Override
	public String getDevIDPath() {
		if (hasNextFilter()) {
			return getNextFilter().getDevIDPath(this);
		} else {
			// Empty string once every source has declined.
			return "";
		}
	}

	/**
	 * 判断链上有无拦截器
	 * 
	 * @return boolean
	 */
	public boolean hasNextFilter() {
		if (listFilter.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 链上获取拦截器
	 * 
	 * @return IDevPath
	 */
	public IDevPath getNextFilter() {
		// pop removes the source, so one lookup consumes the chain and a second lookup sees fewer
		// sources.
		return listFilter.pop();
	}
}
