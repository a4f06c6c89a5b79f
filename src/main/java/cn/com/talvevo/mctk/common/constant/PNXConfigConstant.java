/*
 * Shared configuration strings for storage modes, key interfaces, HTTP headers and parsing. It
 * also holds the mutable cache directory that locates the keystore file.
 */
package cn.com.talvevo.mctk.common.constant;

import cn.com.talvevo.mctk.common.util.CommonUtil;

/**
 *PNX配置项常量定义类
 */
public class PNXConfigConstant {


	/**
	 * 根目录
	 */
	public static final String ROOTDIR = "/sdcard";

	/**
	 * 缓存路径
	 */
	public static String CACHEDIR;

	/**
	 * Built on every call from the current CACHEDIR, so it follows later changes; CACHEDIR stays
	 * null until some code assigns it.
	 */
	public static String KEYSTOREFILEPATH(){
		return CommonUtil.buildString(CACHEDIR, "/client.bks");
	}

	/**
	 * BKS文件存储方式
	 */
	public static final String STORE_MODE_STORAGE = "STORAGEAREA";

	/**
	 * P11接口
	 */
	public static final String KEYINTERFACE_P11 = "P11";

	/**
	 * SDKEY方式
	 */
	public static final String STORE_MODE_SDKEY = "SDKEY";

	/**
	 * SDKEY 老海盾接口 方式
	 */
	public static final String STORE_MODE_SDKEY_OLDHAIDUN = "OLDHAIDUNSDKEY";


	/**
	 * SKF接口
	 */
	public static final String KEYINTERFACE_SKF = "SKF";

	/**
	 * sdkey基于java接口的方式
	 */
	public static final String STORE_MODE_JAVA = "SDKEY_JAVA_INTERFACE";

	/**
	 * BKS keystore type, matching the client.bks file name built above.
	 */
	public static final String DEFAULT_STORETYPE = "BKS";

	public static final String RESP_SPLIT_2 = "\r\n";

	public static final String RESP_SPLIT_3 = ":";
	public static final String EMPTY = "";

	public static final String IP_SEPARATOR = ".";

	/**
	 * Header name and value pair for JSON request bodies, the same pair UnlockUtil sets with
	 * literals.
	 */
	public static final String CONTENT_TYPE_KEY = "Content-Type";
	public static final String CONTENT_TYPE = "application/json";
	public static final String SERVICE_TYPE_KEY = "Service-Type";

	public static final String DEFAULT_ENCODING = "UTF-8";

}
