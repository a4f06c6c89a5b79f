/*
 * Platform services the authentication code calls through: string settings in a default or named
 * settings file, a second key-value store read with a caller default, and the device fingerprint.
 */
package cn.com.talvevo.mctk.os.bussiness;

/**
 * 认证所需的系统能力：配置项存储、设备信息
 */
public interface IAuth {

	/**
	 * 保存配置项（默认配置文件）
	 */
	void setSettingsParam(String key, String value);

	/**
	 * 读取配置项（默认配置文件），不存在时返回null
	 */
	String getSettingsParam(String key);

	/**
	 * 保存配置项到指定的配置文件
	 */
	void setSettingsParam(String key, String value, String fileName);

	/**
	 * 从指定的配置文件读取配置项，不存在时返回null
	 */
	String getSettingsParam(String key, String fileName);

	/**
	 * 清除配置项
	 */
	void clearSettingsParam(String key);

	void spUtilPut(String key, String value);

	String spUtilGet(String key, String defaultValue);

	void spUtilRemove(String key);

	/**
	 * @return 设备指纹（Base64）
	 */
	String getAuthDevInfo();
}
