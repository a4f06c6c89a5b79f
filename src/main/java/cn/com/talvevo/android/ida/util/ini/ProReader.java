/*
 * Loads a properties asset into a string map and answers lookups on it. The constructor first uses
 * setIsRead to check that the name appears in the root asset listing. It then opens the file
 * through IniReaderUtil.getPkiToolIni, parses it with Properties and copies each entry into the
 * map. Any exception sets isReader to false. Afterwards get, add and getSuffixMap work on that
 * map, and isReader reports whether loading succeeded.
 */
package cn.com.talvevo.android.ida.util.ini;

import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/**
 * properties属性文件读取类
 */

public class ProReader {

	private Map<String, String> map = null;
	/**
	 * True only when the asset was found in the listing and loading threw nothing.
	 */
	private boolean isReader = false;

	/**
	 * 默认文件名：keyalg.properties
	 */
	public ProReader(Resources res) {
		this(res, "keyalg.properties");
	}

	/**
	 * 指定IniName文件
	 */
	public ProReader(Resources res, String filename) {
		map = new HashMap<String, String>();
		InputStream is = null;
		try {
			// Only top-level asset names are checked, so a name with a directory part such as
			// "conf/a.properties" never matches and is treated as absent.
			setIsRead(res, filename);
			if (isReader) {
				Properties pro = new Properties();
				is = IniReaderUtil.getPkiToolIni(res,filename);
				// The reader has no explicit charset, so it decodes with the platform default.
				pro.load(new BufferedReader(new InputStreamReader(is)));
				for (Object key : pro.keySet()) {
					map.put((String) key, (String) pro.get(key));
				}
			}
		} catch (Exception ex) {
			Log.e("ProReader", "strut method =>" + ex.toString());
			// Clears the flag so that a file that was found but could not be parsed reports as not
			// read.
			isReader = false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs in the finally block, so a status line is printed on both success and failure.
			printReader(filename);
		}
	}

	private void printReader(String filename) {
		if (isReader) {
			System.out.println("file:" + filename + " is exist and read....");
		} else {
			System.out.println("file:" + filename + " is not exist and read....");
		}
	}

	/**
	 * 判断iniName文件是否存在
	 * 
	 * @param filename
	 *            属性文件名
	 * @exception IOException
	 */
	public void setIsRead(Resources res, String filename) throws IOException {
		// Only sets the flag and never clears it, so a later call with a missing name keeps an
		// earlier true.
		String[] list = res.getAssets().list("");
		for (String name : list) {
			if (name.equals(filename)) {
				isReader = true;
			}
		}
	}

	/**
	 * Returns null for a key that was neither loaded nor added.
	 */
	public Object get(String key) {
		return map.get(key);
	}

	public void add(String key, String value) {
		map.put(key, value);
	}

	public boolean isReader() {
		return isReader;
	}

	/**
	 * Collects the entries whose key contains "prefix.suffixName." and drops that text from the
	 * key. For example, with prefix "alg" and suffixName "rsa", the entry "alg.rsa.len"=2048
	 * becomes "len"=2048. The match can occur anywhere in the key, so "x.alg.rsa.len" becomes
	 * "x.len". If either argument is null, the method returns null.
	 */
	public Map<String, String> getSuffixMap(String prefix, String suffixName) {
		if (prefix == null || suffixName == null) {
			return null;
		}
		Map<String, String> suffixMap = new HashMap<String, String>();
		StringBuffer prefixStr = new StringBuffer();
		prefixStr.append(prefix);
		prefixStr.append(".");
		prefixStr.append(suffixName);
		prefixStr.append(".");
		prefix = prefixStr.toString();

		if (map != null) {
			Set<Entry<String, String>> entrySet = map.entrySet();
			for (Entry<String, String> entry : entrySet) {
				if (entry.getKey().indexOf(prefix) != -1) {
					suffixMap.put(entry.getKey().replace(prefix, ""),entry.getValue());
				}
			}
		}
		return suffixMap;
	}
}
