package cn.com.talvevo.mctk.net.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * 主机名校验：不校验主机名，接受所有主机（与HttpConnect的ALLOW_ALL_HOSTNAME_VERIFIER相同）。
 * 服务器是否可信由信任管理器（证书检查）决定。
 */
public class JitHostnameVerifier implements HostnameVerifier {

	public static final JitHostnameVerifier INSTANCE = new JitHostnameVerifier();

	private JitHostnameVerifier() {
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
