/*
 * Sends one POST over HttpURLConnection to a full URL and returns the body of a 200 response as
 * trimmed UTF-8 text. getInstance creates the one shared client lazily under the class lock, and
 * httpsPost keeps no state between calls. An https connection gets its socket factory and host
 * name verifier before any I/O, and every exception leaves as a NetException whose code names the
 * kind of failure.
 */
package cn.com.talvevo.mctk.net.connect;

import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.exception.NetExceptionDec;
import cn.com.talvevo.mctk.net.ssl.SSLContext;
import cn.com.talvevo.mctk.net.utils.JitHostnameVerifier;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 使用HttpURLConnection按完整URL发送POST请求（表单体）。
 * https时的证书信任与HttpConnect相同（ConnectEnv.setPkiCheck）。
 */
public class HttpURLConnectionClient {

	private static final String TAG = "HttpURLConnectionClient";
	private static HttpURLConnectionClient instance;

	private HttpURLConnectionClient() {
	}

	public static synchronized HttpURLConnectionClient getInstance() {
		if (instance == null) {
			instance = new HttpURLConnectionClient();
		}
		return instance;
	}

	/**
	 * POST请求
	 *
	 * @param url     完整地址
	 * @param headers 请求头，可为null
	 * @param body    请求体
	 * @return 应答内容（状态码须为200）
	 */
	public String httpsPost(String url, Map<String, String> headers, String body) throws NetException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Plain http connections skip this block; for https the certificate decision comes
			// from the factory of SSLContext.getContext() and the host check from
			// JitHostnameVerifier.
			if (conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setSSLSocketFactory(SSLContext.getContext().getSocketFactory());
				((HttpsURLConnection) conn).setHostnameVerifier(JitHostnameVerifier.INSTANCE);
			}
			// The HttpConnect defaults are counts of seconds, since these setters take
			// milliseconds; a default of 30 would give 30000 ms.
			conn.setConnectTimeout(HttpConnect.DEF_CONNECTTIMEOUT * 1000);
			conn.setReadTimeout(HttpConnect.DEF_REQUESTTIMEOUT * 1000);
			conn.setRequestMethod("POST");
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			// A null body sends an empty body instead of failing.
			out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Any other status, 201 and 204 included, raises NE013 without reading the response
			// body.
			if (code != HttpURLConnection.HTTP_OK) {
				MLog.e(TAG, "response code==>" + code);
				throw new NetException(NetExceptionDec.NE013);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				result.write(buf, 0, n);
			}
			in.close();
			return result.toString("UTF-8").trim();
		} catch (NetException e) {
			// Rethrown unchanged so the NE013 above is not caught by the general clause below and
			// turned into NE000.
			throw e;
		} catch (UnknownHostException e) {
			MLog.e(TAG, "UnknownHostException", e);
			throw new NetException(NetExceptionDec.NE001, e);
		} catch (ConnectException e) {
			MLog.e(TAG, "ConnectException", e);
			throw new NetException(NetExceptionDec.NE002, e);
		} catch (SocketTimeoutException e) {
			MLog.e(TAG, "SocketTimeoutException", e);
			throw new NetException(NetExceptionDec.NE005, e);
		} catch (Exception e) {
			// Anything else, such as a malformed URL or an SSL handshake failure, becomes NE000
			// with its cause kept.
			MLog.e(TAG, "Exception", e);
			throw new NetException(NetExceptionDec.NE000, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
