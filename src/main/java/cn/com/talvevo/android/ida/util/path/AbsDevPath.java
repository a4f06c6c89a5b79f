/*
 * Lets each path source fall back along a chain: its own getDevIDPath() result is used when
 * non-empty, otherwise the chain asks the next source.
 */
package cn.com.talvevo.android.ida.util.path;

import android.text.TextUtils;

public abstract class AbsDevPath implements IDevPath {

	protected String devFile = "dev.properties";
	
	/**
	 * 获取路径
	 * 
	 * @param chain 拦截器
	 * @return String
	 */
	@Override
	public String getDevIDPath(IDevPathChain chain) {
		String path = getDevIDPath();

		if (!TextUtils.isEmpty(path)) {
			return path;
		} else {
			return chain.getDevIDPath();
		}
	}
}
