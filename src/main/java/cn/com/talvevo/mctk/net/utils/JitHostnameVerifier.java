/*
 * Host name verifier exposed as the single INSTANCE, which forwards every check to the platform
 * default verifier captured when the class loaded.
 */
package cn.com.talvevo.mctk.net.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 主机名校验：使用平台默认的主机名校验器校验证书与主机名是否匹配。
 * 服务器是否可信由信任管理器（证书检查）决定。
 */
public class JitHostnameVerifier implements HostnameVerifier {

	// 类加载时取平台默认校验器：SslRequest会把默认校验器设为本类，之后再取会递归调用自身
	private static final HostnameVerifier PLATFORM = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * HttpURLConnectionClient sets this on each https connection.
	 */
	public static final JitHostnameVerifier INSTANCE = new JitHostnameVerifier();

	private JitHostnameVerifier() {
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return PLATFORM.verify(hostname, session);
	}
}
