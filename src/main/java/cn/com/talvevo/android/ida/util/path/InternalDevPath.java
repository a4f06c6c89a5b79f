/*
 * Returns the absolute path of the device file in PKIConstant's dev-ID directory only when that
 * directory is set and the file already exists; otherwise returns an empty string.
 */
package cn.com.talvevo.android.ida.util.path;

import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;

import java.io.File;

/**
 * 内部存储路径
 * 
 */
public class InternalDevPath extends AbsDevPath {
	/**
	 * 获取路径
	 * 
	 * @return String
	 */
	@Override
	public String getDevIDPath() {
		if (!TextUtils.isEmpty(PKIConstant.getDevIdPath())) {

			String path = PKIConstant.getDevIdPath() + File.separator
					+ devFile;

			File f = new File(path);

			if (f.exists()) {
				return f.getAbsolutePath();
			}
		}
		return "";
	}
}
