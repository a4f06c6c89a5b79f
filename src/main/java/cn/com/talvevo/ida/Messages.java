/*
 * Looks up strings in the cn.com.talvevo.ida.messages bundle, which is loaded once when the class
 * initializes. If the bundle is missing, class initialization fails; a missing key is printed and
 * returned as "!key!".
 */
package cn.com.talvevo.ida;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 消息处理类
 */
public class Messages {
	/**
	 * 资源文件名称
	 */
	private static final String BUNDLE_NAME = "cn.com.talvevo.ida.messages"; //$NON-NLS-1$
	
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
		.getBundle(BUNDLE_NAME);
	
	/**
	 * 构造方法
	 */
	private Messages() {
	}
	/**
	 * 获得资源文件中key对应的值
	 * @param key 资源文件的key值
	 * @return key值对应的value，找不到时返回"!key!"
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			System.out.println("MissingResourceException:" + e.getMessage());
			return "!" + key + "!";
		}
	}
}
