/*
 * Lazily loads the class-path resource /assets/data_mctk.properties and caches it, and exposes
 * ENC_TAG as a string that is never null. getProperties reads the resource only while the cached
 * value is null.
 */
package cn.com.talvevo.mctk.net.utils;

import android.text.TextUtils;

import cn.com.talvevo.mctk.log.config.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class NetPropertiesUtil {
	
	public static String ENC_TAG = "";
	
	private static Properties properties = null;
	
	/**
	 * When the resource is missing, properties has already been set to an empty object before load
	 * fails. getProperties then returns that empty set and never retries.
	 */
	private static void readProperties() {
		InputStream propertiesStream = null;
		try {
			propertiesStream = NetPropertiesUtil.class.getResourceAsStream("/assets/data_mctk.properties");
			properties = new Properties();
			properties.load(propertiesStream);
		} catch (Throwable throwable) {
			MLog.e("jrequest", "properties not exist.");
		} finally {
			try {
				if (propertiesStream != null) {
					propertiesStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static Properties getProperties() {
		if(properties == null) {
			readProperties();
		}
		return properties;
	}
	
	/**
	 * Returns "" for both a null and an empty ENC_TAG, so callers never receive null.
	 */
	public static final String getTag() {
		if(TextUtils.isEmpty(ENC_TAG)) {
			return "";
		}else {
			return ENC_TAG;
		}
    }

}
