/*
 * Provides the external storage root path with a trailing separator, and reports whether external
 * storage is mounted with read and write access.
 */
package cn.com.talvevo.mctk.os.android;

import android.os.Environment;

import java.io.File;

/**
 * 类描述：sd卡相关的util
 */
public class SystemUtil {
	/**
	 * 外部存储根目录路径，以路径分隔符结尾
	 */
	public static final String SDPATH = Environment
			.getExternalStorageDirectory() + File.separator;

	/**
	 * 判断手机是否存在sd卡
	 * 
	 * @return true--存在 ， false--不存在
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

}
