package cn.com.talvevo.mctk.os.bussiness.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings kept in SharedPreferences: the app's default preferences file, or a named one.
 */
public class Preferences {

	private Preferences() {
	}

	private static SharedPreferences get(Context context, String preferenceName) {
		if (preferenceName == null) {
			return PreferenceManager.getDefaultSharedPreferences(context);
		}
		return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}

	public static void setSettingsParam(String key, String value, Context context) {
		setSettingsParam(key, value, context, null);
	}

	public static void setSettingsParam(String key, String value, Context context, String preferenceName) {
		get(context, preferenceName).edit().putString(key, value).commit();
	}

	/**
	 * @return the value, or null when none is stored
	 */
	public static String getSettingsParam(String key, Context context) {
		return getSettingsParam(key, context, null);
	}

	public static String getSettingsParam(String key, Context context, String preferenceName) {
		return get(context, preferenceName).getString(key, null);
	}

	/**
	 * Empties the preferences file of that name (callers pass the file their tokens were saved in),
	 * and removes a key of that name from the default file.
	 */
	public static void clear(Context context, String name) {
		get(context, name).edit().clear().commit();
		get(context, null).edit().remove(name).commit();
	}
}
