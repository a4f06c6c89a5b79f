package cn.com.talvevo.mctk.os.bussiness.lic;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.utils.NetPropertiesUtil;

/**
 * Licence settings. Each value is read from the system property of its key, else from the SDK's
 * settings file (assets/data_mctk.properties, see NetPropertiesUtil); an unset value is empty.
 * <ul>
 * <li>mctk.lic.ip / mctk.lic.port: the licence server;</li>
 * <li>mctk.lic.data: the licence data, Base64;</li>
 * <li>mctk.lic.validDate / mctk.lic.signature: the signed valid date (yyyyMMdd).</li>
 * </ul>
 */
public class PropertiesUtil {

	private static final String TAG = "LIC";

	public static final String KEY_IP = "mctk.lic.ip";
	public static final String KEY_PORT = "mctk.lic.port";
	public static final String KEY_DATA = "mctk.lic.data";
	public static final String KEY_VALID_DATE = "mctk.lic.validDate";
	public static final String KEY_SIGNATURE = "mctk.lic.signature";

	private PropertiesUtil() {
	}

	private static String get(String key) {
		String value = System.getProperty(key);
		if (TextUtils.isEmpty(value)) {
			value = NetPropertiesUtil.getProperties().getProperty(key, "");
		}
		return value.trim();
	}

	/**
	 * @return the licence data, or null when none is set or it is not Base64
	 */
	public static byte[] getLicData() {
		String data = get(KEY_DATA);
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			return Base64.decode(data);
		} catch (Exception e) {
			MLog.e(TAG, "getLicData", e);
			return null;
		}
	}

	public static String getIP() {
		return get(KEY_IP);
	}

	/**
	 * @return the port, "0" when none is set (the check then asks for register first)
	 */
	public static String getPort() {
		String port = get(KEY_PORT);
		return TextUtils.isEmpty(port) ? "0" : port;
	}

	public static String getvalidDate() {
		return get(KEY_VALID_DATE);
	}

	public static String getSignature() {
		return get(KEY_SIGNATURE);
	}

	/**
	 * The licence starts unchecked in every process: no setting turns the check off. Only a check
	 * that passes (LicContext) clears it.
	 */
	public static boolean isL() {
		return true;
	}
}
