/*
 * Sends one request per connServer call through a single shared Apache HttpClient and returns the
 * body of an HTTP 200 response as bytes. The request is a GET when the param has no body and a
 * POST otherwise; POST bodies to the "api/mcs" path may be encrypted and wrapped in JSON. The
 * client is built lazily from the static timeouts, proxy and SSL factory, then reused until
 * abortConnection discards it. Errors are logged and mapped to NetException codes. Static state,
 * including the client, the extra headers and the proxy, is shared by every caller of the
 * singleton.
 */
package cn.com.talvevo.mctk.net.connect;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.constant.NetConstant;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.exception.NetExceptionDec;
import cn.com.talvevo.mctk.net.ssl.JitSSLSocketFactory;
import cn.com.talvevo.mctk.net.utils.EncDataUtil;
import cn.com.talvevo.mctk.net.utils.NetPropertiesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

/**
 * HTTP请求连接实现
 */
public class HttpConnect extends AbsConnect implements IConnect {

	/**
	 * Built once by createHttpClient and shared by every request. It is set back to null only by
	 * abortConnection, which makes the next call rebuild it.
	 */
	private static DefaultHttpClient httpClient;
	private static String proxyName;
	private static int proxyPort;

	private static final String HTTP = "http";
	private static final String HTTPS = "https";
	/**
	 * Both timeouts are in seconds and newParams multiplies them by 1000. The defaults give 40000
	 * ms to connect and 300000 ms for socket reads. ConnectEnv.setEnv changes them, but only
	 * clients built afterwards use the new values.
	 */
	protected static int DEF_CONNECTTIMEOUT = 40;
	protected static int DEF_REQUESTTIMEOUT = 300;
	private static final String USER_AGENT = "Sample Http Client/Android";
	private static IConnect instance;

	private static final String TAG = HttpConnect.class.getName();

	private final String IP_TYPE_IPV4 = "ipv4";
	private final String IP_TYPE_IPV6 = "ipv6";

	private HttpConnect() {
	}

	public static void setProxy(String proxyHost, int port) {
		proxyName = proxyHost;
		proxyPort = port;
	}

	/**
	 * Synchronized lazy singleton, so concurrent first calls still get the same instance.
	 */
	public synchronized static IConnect getInstance() {
		if (instance == null) {
			instance = new HttpConnect();
		}
		return instance;
	}

	/**
	 * Static and never cleared here. Once a key is set, it is added to every later request and
	 * overrides any request header with the same key.
	 */
	public static HashMap<String, String> otherHeader; // 供其他用的header

	public static void setOtherReqHeaderWithKey(String key, String value) {
		if (otherHeader == null) {
			otherHeader = new HashMap<String, String>();
		}
		otherHeader.put(key, value);
	}

	/**
	 * Uses the static default timeouts. Returns null without throwing when the server answers with
	 * a status other than 200 or sends no entity.
	 */
	public byte[] connServer(ConnectParam param) throws NetException {

		MLog.i("jitrequest", param.toString());

		long startTime = System.currentTimeMillis();
		HttpRequestBase httpRequest = null;
		byte[] resultInByte = null;

		try {

			// If a client already exists, it is reused as is, and the port and timeouts passed
			// here are ignored.
			createHttpClient(param.getPort(), DEF_CONNECTTIMEOUT,
					DEF_REQUESTTIMEOUT);
			httpRequest = createHttpRequest(param);

			// 兼容Ipv6
			String type = validIPAddressAll(param.getIp());
			// The IP string decides how the request is executed. For IPv4, HttpClient takes the
			// target host from the request URL.
			if (TextUtils.equals(type, "ipv4")) {
				MLog.i("http", "ipv4");
				resultInByte = httpClient.execute(httpRequest,
						responseHandler);
			} else if (TextUtils.equals(type, "ipv6")) {
				MLog.i("http", "ipv6");
				// For IPv6, the target host, port and scheme are passed explicitly rather than
				// taken from the URL.
				HttpHost targetHost = new HttpHost(param.getIp(),
						param.getPort(),
						param.getMode() == NetConstant.MODE_HTTPS ? "https" : "http");
				resultInByte = httpClient.execute(targetHost, httpRequest,
						responseHandler);
			} else {
				MLog.i("http", "no valid ip.");
				// Thrown inside the try block, so the generic Exception handler below catches it
				// and rethrows it as NetException NE000.
				throw new IllegalArgumentException("no valid ip.");
			}
		}

		catch (UnsupportedEncodingException e) {
			MLog.e(TAG, "UnsupportedEncodingException", e);
			throw new NetException(NetExceptionDec.NE007);
		} catch (ClientProtocolException e) {
			MLog.e(TAG, "ClientProtocolException", e);
			throw new NetException(NetExceptionDec.NE006);
		}
		catch (UnknownHostException e) {
			MLog.e(TAG, "UnknownHostException", e);
			throw new NetException(NetExceptionDec.NE001);
		} catch (ConnectException e) {
			MLog.e(TAG, "HttpHostConnectException", e);
			throw new NetException(NetExceptionDec.NE002);
		} catch (BindException e) {
			MLog.e(TAG, "BindException", e);
			throw new NetException(NetExceptionDec.NE003);
		} catch (ConnectTimeoutException e) {
			MLog.e(TAG, "ConnectTimeoutException", e);
			throw new NetException(NetExceptionDec.NE004);
		}
		catch (SocketTimeoutException e) {
			MLog.e(TAG, "SocketTimeoutException", e);
			throw new NetException(NetExceptionDec.NE005);
		}
		catch (Exception e) {
			MLog.e(TAG, "Exception", e);
			throw new NetException(NetExceptionDec.NE000, e);
		}

		finally {
			// Runs on both success and failure when the param asks for abort. It also shuts down
			// the shared client, so the next request builds a new one.
			if (param.isAbort()) {
				abortConnection(httpRequest);
			}
		}
		// Reached only when no exception was thrown, so only successful calls log their elapsed
		// time.
		long endTime = System.currentTimeMillis();
		long methodRunTime = endTime - startTime;
		MLog.d("HttpConnect.connServer END Time", "" + methodRunTime);
		return resultInByte;
	}

	private String MCS_URL_508 = "api/mcs";

	/**
	 * Same flow as the other overload, with caller-supplied timeouts in seconds.
	 */
	public byte[] connServer(ConnectParam param, int connectTime,
			int responseTime) throws NetException {

		MLog.i("HttpConnect.connServer INPARAM: ", param.toString());

		long startTime = System.currentTimeMillis();
		HttpRequestBase httpRequest = null;
		byte[] resultInByte = null;
		try {
			// The given timeouts take effect only if no shared client exists yet; an existing
			// client keeps the timeouts it was built with.
			createHttpClient(param.getPort(), connectTime, responseTime);
			httpRequest = createHttpRequest(param);

			String type = validIPAddressAll(param.getIp());

			if (TextUtils.equals(type, "ipv4")) {
				MLog.i("http", "ipv4");
				resultInByte = httpClient.execute(httpRequest, responseHandler);
			} else if (TextUtils.equals(type, "ipv6")) {
				MLog.i("http", "ipv6");
				HttpHost targetHost = new HttpHost(param.getIp(),
						param.getPort(), param.getMode() == NetConstant.MODE_HTTPS ? "https"
								: "http");
				resultInByte = httpClient.execute(targetHost, httpRequest,
						responseHandler);
			} else {
				MLog.i("http", "no valid ip.");
				throw new IllegalArgumentException("no valid ip.");
			}

		} catch (UnsupportedEncodingException e) {
			MLog.e(TAG, "UnsupportedEncodingException", e);
			throw new NetException(NetExceptionDec.NE007);
		} catch (ClientProtocolException e) {
			MLog.e(TAG, "ClientProtocolException", e);
			throw new NetException(NetExceptionDec.NE006);
		}
		catch (UnknownHostException e) {
			MLog.e(TAG, "UnknownHostException", e);
			throw new NetException(NetExceptionDec.NE001);
		}

		catch (ConnectException e) {
			MLog.e(TAG, "HttpHostConnectException", e);
			throw new NetException(NetExceptionDec.NE002);
		} catch (BindException e) {
			MLog.e(TAG, "BindException", e);
			throw new NetException(NetExceptionDec.NE003);
		} catch (ConnectTimeoutException e) {
			MLog.e(TAG, "ConnectTimeoutException", e);
			throw new NetException(NetExceptionDec.NE004);
		}

		catch (SocketTimeoutException e) {
			MLog.e(TAG, "SocketTimeoutException", e);
			throw new NetException(NetExceptionDec.NE005);
		}
		catch (Exception e) {
			MLog.d(TAG, "Exception", e);
			throw new NetException(NetExceptionDec.NE000, e);
		} finally {
			if (param.isAbort()) {
				abortConnection(httpRequest);
			}
		}
		long endTime = System.currentTimeMillis();
		long methodRunTime = endTime - startTime;

		MLog.d("HttpConnect.connServer END Time", "" + methodRunTime);

		return resultInByte;
	}

	/**
	 * The body decides the method: a null body gives a GET with no entity, and anything else gives
	 * a POST with a UTF-8 entity. Headers are added last.
	 */
	private HttpRequestBase createHttpRequest(ConnectParam connectParam)
			throws UnsupportedEncodingException {

		String url = getUrl(connectParam);
		MLog.i("HttpConnect Request URL1", url);

		HttpRequestBase httpRequest = null;

		if (connectParam.getBodyParams() == null) {
			httpRequest = new HttpGet(url);

		} else {
			// The encryption branch needs "api/mcs" at an index above 0, which any full URL built
			// by getUrl satisfies. It is then chosen only when NetPropertiesUtil.getTag() is
			// non-empty, and that tag is also used as the key for EncDataUtil.
			httpRequest = new HttpPost(url);
			//通过地址判断如果是508的数据的话就先加密后传输
			if (url.indexOf(MCS_URL_508) > 0) {
				//判断是否开启加密模式
				if (TextUtils.isEmpty(NetPropertiesUtil.getTag())) {
					MLog.i("jitrequest", "noencbody");
					//不需要加密
					((HttpPost) httpRequest).setEntity(new StringEntity(connectParam.getBodyParams(), "UTF-8"));
				} else {
					MLog.i("jitrequest", "encbody");
					//进行加密
					try {
						// The encrypted bytes are Base64-encoded under the "data" key of a JSON
						// object. If any step throws, the POST is sent with an empty body.
						JSONObject jsonObject = new JSONObject();
						byte[] enc = EncDataUtil.encData(
								connectParam.getBodyParams().getBytes(), NetPropertiesUtil.getTag());
						jsonObject.put(DATA_TAG, Base64.encodeToString(enc));
						MLog.i("jitrequest", jsonObject.toString());
						((HttpPost) httpRequest).setEntity(new StringEntity(
								jsonObject.toString(), "UTF-8"));
					} catch (Throwable e) {
						((HttpPost) httpRequest).setEntity(new StringEntity("", "UTF-8"));
					}

				}
			} else {
				((HttpPost) httpRequest).setEntity(new StringEntity(
						connectParam.getBodyParams(), "UTF-8"));
			}
		}

		// The static extra headers are merged into the header map from the param. When the param
		// has none, the static map itself is used.
		Map<String, String> headers = connectParam.getHeaderParams();
		// 添加其他心跳包的key-value
		if (otherHeader != null) {
			if (headers != null)
				headers.putAll(otherHeader);
			else
				headers = otherHeader;
		}

		if (headers != null) {
			for (String key : headers.keySet()) {
				httpRequest.addHeader(key, headers.get(key));
			}
		}

		return httpRequest;

	}

	private String getUrl(ConnectParam connectParam) {

		StringBuffer sb = new StringBuffer();
		int mode = connectParam.getMode();
		String modeStr = null;

		if (mode == NetConstant.MODE_HTTPS) {
			modeStr = "https";
		} else {
			modeStr = "http";
		}

		return sb.append(modeStr).append("://")
				.append(connectParam.getIp()).append(":")
				.append(connectParam.getPort()).append("/")
				.append(getUrl(connectParam.getPath())).toString();
	}

	/**
	 * Checks run in order, and the first match decides. The count limit comes first, so a request
	 * runs at most three times. Missing responses and connect timeouts are retried, SSL handshake
	 * failures are not, and read timeouts are not retried.
	 */
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {

			MLog.e("jitrequest", "retryRequest exception =>\n"
					+ exception.toString());
			MLog.e("jitrequest", "retryRequest executionCount =>"
					+ executionCount);

			// 超过最大重试次数
			if (executionCount >= 3) {
				// executionCount counts the attempt that just failed, so 3 means two retries have
				// already been made.
				return false;
			}
			// No response from server
			if (exception instanceof NoHttpResponseException) {
				return true;
			}
			// SSL handshake exception
			if (exception instanceof SSLHandshakeException) {
				return false;
			}
			// socket 超时：仅连接超时时重试
			if (exception instanceof SocketTimeoutException) {
				// A SocketTimeoutException is retried only if its message is exactly "connect
				// timed out", which separates connect timeouts from read timeouts.
				String errMsg = exception.getMessage();
				if (TextUtils.equals("connect timed out", errMsg)) {
					return true;
				} else {
					return false;
				}
			}
			// Connection timed out
			if (exception instanceof ConnectTimeoutException) {
				return true;
			}
			// 不带请求体的请求可以重复发送
			HttpRequest request = (HttpRequest) context
					.getAttribute(ExecutionContext.HTTP_REQUEST);
			// For any other IOException, requests without an entity, such as GET, are retried and
			// POSTs are not, so a body is not sent twice.
			if (!(request instanceof HttpEntityEnclosingRequest)) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Synchronized so that concurrent first requests build only one client. The port becomes the
	 * default port of both the http and https schemes.
	 */
	private synchronized DefaultHttpClient createHttpClient(int port,
			int connectTime, int responseTime) throws NetException {
		if (httpClient == null) {
			MLog.i("http", "connectTime:" + connectTime + ",responseTime:"
					+ responseTime);
			HttpParams params = newParams(connectTime, responseTime);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme(HTTP, PlainSocketFactory
					.getSocketFactory(), port));

			// PKI文档验签开关设置
			SSLSocketFactory sslSocketFactory = JitSSLSocketFactory
					.getHttpSSLSocketFactory();
			// With no SSL factory available, no client is built and NetException NE016 is thrown;
			// the next call tries again.
			if (sslSocketFactory == null) {
				MLog.e("httpclient", "SSLSocketFactory = null.");
				throw new NetException(NetExceptionDec.NE016);
			}
			sslSocketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			schemeRegistry.register(new Scheme(HTTPS, sslSocketFactory, port));
			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			httpClient = new DefaultHttpClient(manager, params);
			// 配置http代理服务器
			if (!TextUtils.isEmpty(proxyName) && proxyPort > 0) {
				// The proxy is applied only when both a host and a positive port are set, and only
				// while the client is being built, so later setProxy calls need a rebuild to take
				// effect.
				MLog.i("HttpeConnect", "--------proxyName:" + proxyName
						+ ",proxyPort:" + proxyPort);

				HttpHost proxy = new HttpHost(proxyName, proxyPort);
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);

			}
			// 设置重试策略
			httpClient.setHttpRequestRetryHandler(requestRetryHandler);
			MLog.i("CREATE A NEW HTTPCLIENT", httpClient.toString());

		}

		return httpClient;
	}

	/**
	 * Creates an HttpParams instance applying default values
	 * 
	 * @param connectTime
	 * @param responseTime
	 * 
	 * @return HttpParams
	 * 
	 */
	private HttpParams newParams(int connectTime, int responseTime) {
		// The timeouts are converted from seconds to milliseconds. The 5000 ms connection-manager
		// timeout limits how long a request waits for a pooled connection. Expect-continue is
		// turned off, so POST bodies are sent without waiting for a 100 response.
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpProtocolParams.setUserAgent(params, USER_AGENT);
		HttpConnectionParams
				.setConnectionTimeout(params, (connectTime * 1000));
		HttpConnectionParams.setSoTimeout(params, (responseTime * 1000));
		ConnManagerParams.setTimeout(params, 5000);
		return params;
	}

	/**
	 * Shuts down the whole connection manager, not just this request. Any other request still
	 * using the shared client loses its connections.
	 */
	private void abortConnection(HttpRequestBase httpRequest) {
		if (httpRequest != null) {
			httpRequest.abort();
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		httpClient = null;
	}

	/**
	 * Only status 200 with an entity produces bytes. Every other case returns null, and the status
	 * line is logged.
	 */
	private final static ResponseHandler<byte[]> responseHandler = new ResponseHandler<byte[]>() {

		public byte[] handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {

			byte[] resultInByte = null;
			int code = 0;

			HttpEntity entity = response.getEntity();

			StatusLine status = response.getStatusLine();
			code = status.getStatusCode();

			if (code == HttpStatus.SC_OK) {

				if (entity != null) {
					InputStream in = entity.getContent();
					resultInByte = readResponse(in);

					if (resultInByte == null) {
						MLog.e("jitrequest", "resultInByte is null.");
					}

				}

			} else {
				MLog.e("jitrequest", status.toString());
			}

			return resultInByte;
		}
	};

	/**
	 * Reads the stream as text line by line and joins the lines without their line breaks. The
	 * result is then encoded with the platform default charset, so "a\nb" comes back as the bytes
	 * of "ab".
	 */
	private static byte[] readResponse(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuffer sBuffer = new StringBuffer();
		String line;
		while (null != (line = reader.readLine()))
			sBuffer.append(line);
		return sBuffer.toString().getBytes();
	}

	private static final String DATA_TAG = "data";

	private String validIPAddressAll(String Ip) {
		String ipAdd = "";
		if (Ip.contains(".")) {
			ipAdd = "ipv4";
		} else if (Ip.contains(":")) {
			ipAdd = "ipv6";
		}
		return ipAdd;
	}
}
