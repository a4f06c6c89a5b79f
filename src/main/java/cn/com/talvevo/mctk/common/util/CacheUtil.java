/*
 * Keeps the static string settings of PKIConstant in step with a settings store named by SP_NAME
 * and reached through PnxContext, and also stores the device model and hard type under fixed keys.
 * save walks the PKIConstant fields by reflection and moves each value one way or the other, while
 * the other methods read or write single keys. A null context makes reads return an empty string
 * and makes writes a logged no-op.
 */
package cn.com.talvevo.mctk.common.util;

import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CacheUtil {
	public static final String SP_NAME = "jit_mctk";
	public static final String CACHE_HARYTYPE = "sp_hardtype";
	public static final String CACHE_MODEL = "sp_hardmodel";

	/**
	 * Syncs the PKIConstant values with the cached settings: non-empty values
	 * are cached, missing ones are restored from the cache.
	 * 
	 * @param pnxContext
	 */
	public static void save(PnxContext pnxContext) {
		// Only fields with public static getters and single-String setters take part; any lookup
		// or call failure for a field is caught below, logged, and the loop moves on to the next
		// field.
		for (Field field : PKIConstant.class.getDeclaredFields()) {
			try {
				if (TextUtils.equals(field.getName(), "Jcontext")
						|| TextUtils.equals(field.getName(),
								"targetSDKVersion"))
					continue;
				// Accessor names come from the field name with its first letter upper-cased, for
				// example field abc gives getAbc and setAbc.
				String getFieldName = String.format("get%s", field.getName()
						.substring(0, 1).toUpperCase()
						+ field.getName().substring(1));
				String setFieldName = String.format("set%s", field.getName()
						.substring(0, 1).toUpperCase()
						+ field.getName().substring(1));

				Method getmethod = PKIConstant.class.getMethod(getFieldName,
						(Class[]) null);
				Method setmethod = PKIConstant.class.getMethod(setFieldName,
						String.class);
				// the getter may return null
				Object value = getmethod.invoke(PKIConstant.class);
				// A non-empty current value wins and is written to the cache; a null or empty one
				// is replaced by the cached value, unless that is empty too.
				if (value == null) {
					MLog.i("CacheUtilInfo", field.getName() + "=> null");
					String path = getProperties(pnxContext, field.getName());
					if (!TextUtils.isEmpty(path)) {
						MLog.i("CacheUtilInfo",
								setmethod.getName() + " , " + path);
						setmethod.invoke(PKIConstant.class, path);
					}
				} else {
					String strValue=value.toString();
					MLog.i("CacheUtilInfo", field.getName() + "-value=>"
							+strValue);
					if(!TextUtils.isEmpty(strValue)){
						setProperties(pnxContext, field.getName(), strValue);
					}else{
						String path = getProperties(pnxContext, field.getName());
						if (!TextUtils.isEmpty(path)) {
							MLog.i("CacheUtilInfo",
									setmethod.getName() + " , " + path);
							setmethod.invoke(PKIConstant.class, path);
						}
					}
				}

			} catch (Throwable e) {
				MLog.e("CacheUtilInfo", "save", e);
			}

		}

	}

	public static void saveModel(PnxContext context, String strModel) {
		setProperties(context, CACHE_MODEL, strModel);
	}

	public static void saveHardType(PnxContext context, String strHaryType) {
		setProperties(context, CACHE_HARYTYPE, strHaryType);
	}

	public static String getModel(PnxContext context) {
		return getProperties(context, CACHE_MODEL);
	}

	public static String getHardType(PnxContext context) {
		return getProperties(context, CACHE_HARYTYPE);
	}

	/**
	 * get a cached property value
	 * 
	 * @param pnxContext
	 * @param key
	 * @return
	 */

	public static String getProperties(PnxContext pnxContext, String key) {
		String proName = "";
		if (pnxContext != null) {
			// Returns whatever the settings store gives for this key; the empty string is only
			// certain for a null context.
			proName = pnxContext.getSettingsParam(key, SP_NAME);
			MLog.i("CacheUtilInfo", "getproName:" + key + "," + proName);
		} else {
			MLog.e("CacheUtilInfo", "getproName:" + key + ", is null");
			return "";
		}
		return proName;
	}

	/**
	 * set a cached property value
	 * 
	 * @param pnxContext
	 * @param key
	 * @param values
	 */
	public static void setProperties(PnxContext pnxContext, String key,
			String values) {

		if (pnxContext != null) {
			MLog.i("CacheUtilInfo", "setproName:" + key + "," + values);
			pnxContext.setSettingsParam(key, values, SP_NAME);

		} else {
			MLog.e("CacheUtilInfo", "setproName:" + key + ", is null");
		}

	}

}
