/*
 * Holds, as a process-wide singleton, the key type and storage mode of the key that has been
 * initialised, so later code can tell whether a matching key is already open; remove discards the
 * instance so the next getInstance starts with empty fields.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.param;

import java.util.List;

/**
 * 已初始化的key：key存储模式（如SDKEY）和key类型（如JITMODEL），进程内唯一。
 */
public class LoginKeyInfo {

	private static LoginKeyInfo instance = null;

	/**
	 * key类型，由初始化成功的key设置
	 */
	private String key;

	/**
	 * key存储模式
	 */
	private String mode;

	/**
	 * true：本次新初始化；false：沿用已初始化的key
	 */
	private boolean initStatus;

	private LoginKeyInfo() {
	}

	public static synchronized LoginKeyInfo getInstance() {
		if (instance == null) {
			instance = new LoginKeyInfo();
		}
		return instance;
	}

	/**
	 * 清除已记录的key，下次重新初始化
	 */
	public static synchronized void remove() {
		instance = null;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean hasKey() {
		return key != null && key.length() > 0;
	}

	/**
	 * 已记录的存储模式和key类型是否为两个列表中同一位置的一对
	 */
	public boolean hasMatchKey(List<String> keyStoreModes, List<String> hardTypes) {
		// Pairs are compared by index up to the shorter list, e.g. modes ["SDKEY"] and types
		// ["JITMODEL"] match only when mode is SDKEY and key is JITMODEL; unset fields never
		// match.
		for (int i = 0; i < keyStoreModes.size() && i < hardTypes.size(); i++) {
			if (keyStoreModes.get(i).equals(mode) && hardTypes.get(i).equals(key)) {
				return true;
			}
		}
		return false;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setInitStatus(boolean initStatus) {
		this.initStatus = initStatus;
	}
}
