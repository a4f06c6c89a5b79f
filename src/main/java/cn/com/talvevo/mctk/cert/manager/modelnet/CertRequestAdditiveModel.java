/*
 * Holds extra body fields and extra headers that each request subclass merges over its own
 * defaults; they stay set across calls on an instance until cleared.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet;

import java.util.HashMap;
import java.util.Map;

/**
 * @ Description: 附加信息model，提供附加信息设置与请求功能
 */
public class CertRequestAdditiveModel {
	/**
	 * 请求体附加信息
	 */
	public Map<String, String> requestExtendBody = new HashMap<>();

	/**
	 * 请求头附加信息,优先加入请求头
	 */
	public Map<String, String> requestExtendHeader = new HashMap<>();

	/**
	 * 清空扩展信息
	 */
	public void removeAllRequestExtend() {
		requestExtendBody.clear();
		requestExtendHeader.clear();
	}

}
