/*
 * Sends a request built from a ConnectParam and returns the response body. The URL comes from the
 * param's mode, ip, port and path. MODE_HTTPS goes through an HttpsURLConnection using the project
 * SSLContext and JitHostnameVerifier, and every other mode uses plain HTTP. An empty body sends
 * GET, otherwise the body is POSTed as UTF-8. Only a 200 response is read, and its lines are
 * concatenated. connServer converts the text to bytes and wraps checked exceptions in
 * NetException, while sendHttpConnection hands back the raw String and exceptions. A single
 * instance is shared through getInstance.
 */
package cn.com.talvevo.mctk.net.connect;

import android.text.TextUtils;

import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.constant.NetConstant;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.ssl.SSLContext;
import cn.com.talvevo.mctk.net.utils.JitHostnameVerifier;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * 使用HttpURLConnection与服务器通讯
 */
public class RSAHttpConnection extends AbsConnect implements IConnect {
    /**
     * Scheme prefixes getUrl chooses between by connection mode.
     */
    private static final String HTTPS = "https";
    private static final String HTTP = "http";

    /**
     * Created lazily on the first getInstance call; the synchronized method keeps concurrent first
     * calls from creating two instances.
     */
    private static IConnect instance;

    private RSAHttpConnection() {
    }

    public static synchronized IConnect getInstance() {
        if (instance == null)
            instance = new RSAHttpConnection();
        return instance;
    }

    /**
     * Both are in seconds and multiplied by 1000 where used: 40 gives a 40000 ms connect limit and
     * 300 a 300000 ms read limit. They are read at call time, so changing them affects later
     * requests.
     */
    protected static int DEF_CONNECTTIMEOUT = 40;
    protected static int DEF_REQUESTTIMEOUT = 300;

    @Override
    public byte[] connServer(ConnectParam connp) throws NetException {

        return connServer(connp, DEF_CONNECTTIMEOUT * 1000, DEF_REQUESTTIMEOUT * 1000);
    }

    @Override
    public byte[] connServer(ConnectParam connp, int connectTimeout, int requestTimeout) throws NetException {

        // Logs the whole ConnectParam through its toString.
        MLog.i("jitnet", connp.toString());
        String result = null;
        try {
            result = sendHttpConnection(connp, connectTimeout, requestTimeout);
        } catch (IOException e) {
            MLog.e("jitnet", "connServer", e);
            throw new NetException(e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            MLog.e("jitnet", "connServer", e);
            throw new NetException(e.getMessage(), e);
        } catch (KeyManagementException e) {
            MLog.e("jitnet", "connServer", e);
            throw new NetException(e.getMessage(), e);
        }
        // A null result, from a non-200 status or an empty body, gives null rather than an empty
        // array; otherwise getBytes encodes with the platform default charset.
        if (result != null) {
            return result.getBytes();
        } else return null;
    }

    /**
     * Unlike connServer, this overload returns the String and passes the checked exceptions
     * straight to the caller.
     */
    public String sendHttpConnection(ConnectParam connParam) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        return sendHttpConnection(connParam, DEF_CONNECTTIMEOUT * 1000, DEF_REQUESTTIMEOUT * 1000);
    }

    private String sendHttpConnection(ConnectParam connParam, int connectTimeout, int requestTimeout) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        String result = null;

        // Only MODE_HTTPS selects the TLS path; every other value falls through to plain HTTP.
        int connMode = connParam.getMode();
        if (connMode == NetConstant.MODE_HTTPS) {
            result = sendHttpsData(connParam, connectTimeout, requestTimeout);
        } else {
            result = sendHttpData(connParam, connectTimeout, requestTimeout);
        }

        return result;
    }

    private String sendHttpsData(ConnectParam connParam, int connectTimeout, int requestTimeout) throws NoSuchAlgorithmException, IOException,
            KeyManagementException {
        String result = null;
        String url = getUrl(connParam);
        MLog.i("jitnet", url);
        HttpsURLConnection conn = null;
        BufferedReader reader = null;
        try {

            conn = (HttpsURLConnection) new URL(url).openConnection();

            // The fully qualified javax type is needed because the imported SSLContext name refers
            // to the project class that supplies the context.
            javax.net.ssl.SSLContext sslContext = SSLContext.getContext();
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            conn.setHostnameVerifier(JitHostnameVerifier.INSTANCE);

            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(requestTimeout);

            Map<String, String> headerArgs = connParam.getHeaderParams();
            String bodyArg = connParam.getBodyParams();

            if (headerArgs != null) {
                Set<String> headerKeys = headerArgs.keySet();
                for (String headerKey : headerKeys) {
                    String headerValue = headerArgs.get(headerKey);
                    conn.setRequestProperty(headerKey, headerValue);
                }
            }
            // Set after the custom headers, so it replaces any User-Agent given in headerArgs.
            conn.setRequestProperty("User-Agent", "Example Http Client/Android");

            // TextUtils.isEmpty treats null and "" alike, so both send a GET with no body.
            if (TextUtils.isEmpty(bodyArg)) {
                conn.setRequestMethod("GET");
                conn.connect();
            } else {
                conn.setRequestMethod("POST");
                // Must come before getOutputStream, which rejects writes on a connection without
                // output enabled.
                conn.setDoOutput(true);
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(connParam.getBodyParams().getBytes("UTF-8"));
                out.flush();
                // Closing the stream finishes the request body before the response is requested
                // below.
                out.close();
            }
            // getInputStream throws IOException for a status of 400 or more, so the else branch
            // below only sees other non-200 codes, such as 204.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            int code = conn.getResponseCode();
            MLog.i("jitnet", "response code==>" + code);
            if (HttpURLConnection.HTTP_OK == code) {
                // Lines are concatenated with no separators; for example "ab\ncd" becomes "abcd".
                // result stays null when the body is empty.
                String line = reader.readLine();
                while (line != null) {
                    if (result != null) {
                        line = result + line;
                    }
                    result = line;
                    line = reader.readLine();
                }
                MLog.i("jitnet", result);
            } else {
                MLog.e("jitnet", "response code==>" + code);
            }
        } catch (Throwable e) {
            MLog.e("jitnet", "sendHttpConnection", e);
            // Rethrows the same exception; precise rethrow keeps it within the method's declared
            // checked exceptions.
            throw e;
        } finally {
            // The reader is closed before disconnect, and a failed close is only logged so it
            // cannot replace the original outcome.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    MLog.i("jitnet", "IOException", e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Same request flow as sendHttpsData, without any socket factory or hostname verifier setup.
     */
    private String sendHttpData(ConnectParam connParam, int connectTimeout, int requestTimeout) throws IOException {
        String result = null;
        String url = getUrl(connParam);
        MLog.i("jitnet", url);
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(requestTimeout);

            Map<String, String> headerArgs = connParam.getHeaderParams();
            String bodyArg = connParam.getBodyParams();

            if (headerArgs != null) {
                Set<String> headerKeys = headerArgs.keySet();
                for (String headerKey : headerKeys) {
                    String headerValue = headerArgs.get(headerKey);
                    conn.setRequestProperty(headerKey, headerValue);
                }
            }
            conn.setRequestProperty("User-Agent", "Example Http Client/Android");

            if (TextUtils.isEmpty(bodyArg)) {
                conn.setRequestMethod("GET");
                conn.connect();
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(connParam.getBodyParams().getBytes("UTF-8"));
                out.flush();
                out.close();
            }

            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            int code = conn.getResponseCode();
            MLog.i("jitnet", "response code==>" + code);
            if (HttpURLConnection.HTTP_OK == code) {
                String line = reader.readLine();
                while (line != null) {
                    if (result != null) {
                        line = result + line;
                    }
                    result = line;
                    line = reader.readLine();
                }
                MLog.i("jitnet", result);
            } else {
                MLog.e("jitnet", "response code==>" + code);
            }
        } catch (Throwable e) {
            MLog.e("jitnet", "sendHttpConnection", e);
            throw e;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    MLog.i("jitnet", "IOException", e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * 获取请求地址
     */
    private String getUrl(ConnectParam connParam) {
        int connMode = connParam.getMode();
        String protocol = (connMode == NetConstant.MODE_HTTPS) ? HTTPS
                : HTTP;
        return new StringBuffer().append(protocol).append("://")
                .append(connParam.getIp()).append(":").append(connParam.getPort()).append("/")
                .append(getUrl(connParam.getPath())).toString();
    }
}
