package cn.com.talvevo.mctk.common.util.porperties;

import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.utils.NetPropertiesUtil;

/**
 * SDK settings from assets/data_mctk.properties (read by NetPropertiesUtil).
 */
public class PropertiesUtils {

	/**
	 * Key of the SSL mode: 1 https, 0 http.
	 */
	public static final String KEY_SSL_MODE = "sslmode";

	private static final int DEFAULT_SSL_MODE = 1;

	private PropertiesUtils() {
	}

	/**
	 * @return the configured SSL mode, 1 (https) when none or no number is set
	 */
	public static int getSSLMode() {
		String mode = NetPropertiesUtil.getProperties().getProperty(KEY_SSL_MODE);
		if (mode == null) {
			return DEFAULT_SSL_MODE;
		}
		try {
			return Integer.parseInt(mode.trim());
		} catch (NumberFormatException e) {
			MLog.e("PropertiesUtils", "sslmode=" + mode, e);
			return DEFAULT_SSL_MODE;
		}
	}
}
