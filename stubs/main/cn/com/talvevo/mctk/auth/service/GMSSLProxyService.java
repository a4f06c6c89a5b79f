package cn.com.talvevo.mctk.auth.service;

import cn.com.talvevo.mctk.auth.pojo.ProxyServerRequest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the GM SSL tunnel, a native library (gmsslproxy) this machine lacks. The real tunnel listens on
 * 127.0.0.1 and wraps each local connection in GM SSL (SM2/SM4) to the given server. This stand-in keeps the
 * local listener and the bind address / close behaviour of {@link ForwardProxyService}, but forwards each
 * connection as plain TCP straight to gwAddress:gwProxyPort (no GM SSL layer, no tunnel request).
 */
public class GMSSLProxyService extends ForwardProxyService {

	@Override
	protected Socket openUpstream(ProxyServerRequest request, int gwPort) throws IOException {
		Socket upstream = new Socket();
		upstream.connect(new InetSocketAddress(request.getGwAddress(), gwPort), 10000);
		return upstream;
	}
}
