/*
 * Holds static setters that push network settings into shared state used by the connection
 * classes: default timeouts, the domain and proxy passed to AbsConnect, and the certificate-check
 * flag and trusted certificates for JitSSLSocketFactory. Callers should apply settings before the
 * first request, because HttpConnect builds its client once from the values in force at that
 * moment.
 */
package cn.com.talvevo.mctk.net.connect;

import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ssl.JitSSLSocketFactory;
import cn.com.talvevo.mctk.net.utils.KeyStoreUtils;
import cn.com.talvevo.mctk.os.context.PnxContext;

/**
 * 网络环境配置类
 */
public class ConnectEnv {
	
	public static final void setEnv(int connectTime, int responseTime) {
		HttpConnect.DEF_CONNECTTIMEOUT = connectTime;
		HttpConnect.DEF_REQUESTTIMEOUT = responseTime;
	}
	
	public static final void setDomain(String domain) {
		AbsConnect.setProContext(domain);
	}
	
	public static final void setProxy(String proxyHost, int proxyPort) {
		AbsConnect.setNetProxy(proxyHost, proxyPort);
	}
	
	public static final void setPkiCheck(PnxContext context,boolean isCheck)
	{
		MLog.e("httpclient", "isCheck = >"+ isCheck);
		JitSSLSocketFactory.checked = isCheck;
		// Trusted certificates are loaded only when checking is on and none are cached yet.
		// Turning checking off clears them, so turning it back on reloads them from the context.
		if (isCheck) {
			if (JitSSLSocketFactory.trustCerts == null || JitSSLSocketFactory.trustCerts.size() == 0)
			{
				JitSSLSocketFactory.trustCerts = KeyStoreUtils.getTrustCerts(context);
			}
		} else
		{
			JitSSLSocketFactory.trustCerts = null;
		}
	}
}
