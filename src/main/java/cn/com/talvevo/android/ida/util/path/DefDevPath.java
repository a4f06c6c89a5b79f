/*
 * Builds the dev-ID directory plus device file name without checking that it exists, so the result
 * is never empty and a chain stops here.
 */
package cn.com.talvevo.android.ida.util.path;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;

import java.io.File;

/**
 * 默认路径
 * 
 */
public class DefDevPath extends AbsDevPath {
	/**
	 * 获取路径
	 * 
	 * @return String
	 */
	@Override
	public String getDevIDPath() {
		return PKIConstant.getDevIdPath() + File.separator + devFile;
	}
}
