/*
 * Loads an INI file through IniReaderUtil into a ProFile once, in the constructor, and answers
 * section/key lookups from it afterwards. A failure while opening or parsing is logged, not
 * thrown, so lookups then see only what was loaded before the failure.
 */
package cn.com.talvevo.android.ida.util.ini;

import android.content.res.Resources;
import android.util.Log;

import cn.com.talvevo.ida.util.ini.ProFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * assets下INI文件读取类
 */

public class InIReader {

	private ProFile proFile = new ProFile();

	/**
	 * 默认文件名：pkitool.ini
	 */
	public InIReader(Resources res) {
		this(res, "pkitool.ini");
	}

	/**
	 * 指定INI文件；文件不存在或读取失败时没有任何值
	 */
	public InIReader(Resources res, String filename) {
		InputStream is = null;
		try {
			is = IniReaderUtil.getPkiToolIni(res, filename);
			proFile.load(is);
		} catch (Exception ex) {
			Log.e("InIReader", "read " + filename + " =>" + ex.toString());
		} finally {
			// The stream is closed here whether or not load succeeded; a null stream means opening
			// already failed.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 取节中键的值，没有时为null
	 */
	public String get(String section, String key) {
		return proFile.getValue(section, key);
	}
}
