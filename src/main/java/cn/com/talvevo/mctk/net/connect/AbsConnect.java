/*
 * Static settings shared by every connection: getUrl prepends the context to request paths, and
 * the proxy is passed on to HttpConnect.
 */
package cn.com.talvevo.mctk.net.connect;

import android.text.TextUtils;

/**
 * 网络连接的公共部分：应用上下文（域）和代理
 */
public abstract class AbsConnect {

	/** {应用上下文，拼在每个请求路径之前} **/
	private static String proContext;

	public static void setProContext(String context) {
		proContext = context;
	}

	/**
	 * 设置http代理。代理由HttpConnect在创建HttpClient时使用。
	 */
	public static void setNetProxy(String proxyHost, int proxyPort) {
		HttpConnect.setProxy(proxyHost, proxyPort);
	}

	/**
	 * 取得"ip:port/"之后的部分：[应用上下文/]路径，去掉多余的"/"
	 */
	protected String getUrl(String path) {
		String url = path == null ? "" : path.replaceFirst("^/+", "");
		String context = proContext == null ? "" : proContext.replaceAll("^/+|/+$", "");
		if (TextUtils.isEmpty(context)) {
			return url;
		}
		// Example: context "/app/" and path "/api/x" give "app/api/x"; a null or empty context
		// gives "api/x".
		return context + "/" + url;
	}
}
