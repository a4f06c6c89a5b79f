package cn.com.talvevo.mctk.os.bussiness.auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the SDK's own SharedPreferences file.
 */
public class SPUtil {

	/**
	 * 保存的文件名
	 */
	public static final String FILE_NAME = "mctk_sp_data";

	private SPUtil() {
	}

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores String, Integer, Boolean, Float and Long values as their own type, anything else as its
	 * toString().
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object == null ? null : object.toString());
		}
		editor.commit();
	}

	/**
	 * Reads the value of the default's type; the default is returned when none is stored.
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = sp(context);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
