/*
 * Returns the shared instance of the connection class that matches a type name. Matching is exact
 * and case-sensitive, and a null or unknown name yields null, so callers must check the result
 * before use.
 */
package cn.com.talvevo.mctk.net;

import cn.com.talvevo.mctk.net.connect.HttpConnect;
import cn.com.talvevo.mctk.net.connect.IConnect;
import cn.com.talvevo.mctk.net.connect.RSAHttpConnection;
import cn.com.talvevo.mctk.net.constant.NetConstant;

/**
 * 按名称取得网络连接实现：
 * "httpclient"/{@link NetConstant#RSA_HCLIENT} 为HttpClient连接（HttpConnect），
 * {@link NetConstant#RSA_HCONNECT} 为HttpURLConnection连接（RSAHttpConnection）。
 * 其他名称（如 {@link NetConstant#GM_HCONNECT}）没有实现，返回null。
 */
public class ConnectFactory {

	public static final String HTTPCLIENT = "httpclient";

	public static IConnect getConnect(String type) {
		if (HTTPCLIENT.equals(type) || NetConstant.RSA_HCLIENT.equals(type)) {
			return HttpConnect.getInstance();
		} else if (NetConstant.RSA_HCONNECT.equals(type)) {
			return RSAHttpConnection.getInstance();
		}
		return null;
	}
}
