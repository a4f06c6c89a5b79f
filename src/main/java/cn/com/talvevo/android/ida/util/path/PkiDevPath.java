/*
 * Same existence-checked lookup as the internal source, but rooted at PKIConstant's JIT model app
 * path; an unset path or a missing file yields an empty string.
 */
package cn.com.talvevo.android.ida.util.path;

import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;

import java.io.File;

/**
 * jp应用独立路径
 * 
 */
public class PkiDevPath extends AbsDevPath {
	/**
	 * 获取路径
	 * 
	 * @return String
	 */
	@Override
	public String getDevIDPath() {
		if (!TextUtils.isEmpty(PKIConstant.getJitModelAppPath())) {
			String path = PKIConstant.getJitModelAppPath() + File.separator
					+ devFile;

			File f = new File(path);

			if (f.exists()) {
				return f.getAbsolutePath();
			}
		}
		return "";
	}
}
