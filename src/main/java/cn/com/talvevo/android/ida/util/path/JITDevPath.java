/*
 * Looks for the device file in a "jit" folder at the root of external storage, returning its
 * absolute path if present or an empty string if not.
 */
package cn.com.talvevo.android.ida.util.path;

import android.os.Environment;

import java.io.File;

/**
 * 数安通路径
 * 
 */
public class JITDevPath extends AbsDevPath {
	/**
	 * 获取路径
	 * 
	 * @return String
	 */
	@Override
	public String getDevIDPath() {
		String path = getFilePath() + File.separator + devFile;

		File f = new File(path);

		if (f.exists()) {
			return f.getAbsolutePath();
		}

		return "";
	}

	private final String getFilePath() {
		File f = new File(getSDCardPath() + "jit");
		if (!f.exists()) {
			// The folder is created as a side effect of lookup; mkdir's result is ignored.
			f.mkdir();
		}
		return f.getAbsolutePath();
	}

	public String getSDCardPath() {
		return Environment.getExternalStorageDirectory()
				+ File.separator;
	}
}
