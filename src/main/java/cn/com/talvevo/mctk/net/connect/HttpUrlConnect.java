/*
 * Sends a form-style POST and returns the response text. The map's entries are URL-encoded as
 * UTF-8 into key=value pairs joined by '&' and written as the request body, and the response lines
 * are concatenated and trimmed into the result. Any failure, including an error status that makes
 * getInputStream throw, is logged and rethrown as a NetException with code NE000.
 */
package cn.com.talvevo.mctk.net.connect;

import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.exception.NetExceptionDec;
import cn.com.talvevo.mctk.net.utils.JitHostnameVerifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * httpUrlConnection通讯
 */
public class HttpUrlConnect {
    /**
     * Log tag passed to every MLog call in myPost.
     */
    private static String TAG = "HttpUrlConnect";
    private static final TrustManager[] trustAllCerts = {new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }};
    private static final HostnameVerifier DO_NOT_VERIFY = JitHostnameVerifier.INSTANCE;
    /**
     * 模拟HTML Form提交
     *
     * @return 返回响应字符串
     */
    public static final String myPost(String requestPath,
                                      Map<String, String> paramsMap) throws NetException {

        // Declared outside the try so the finally block can release whichever of them were opened
        // before a failure.
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        PrintWriter printWriter = null;

        try {
            StringBuilder sb = new StringBuilder();

            // Pair order follows the map's keySet iteration; for example {a:"1 2", b:"x"} in that
            // order gives "a=1+2&b=x", since URLEncoder turns a space into '+'. An empty map sends
            // an empty body.
            for (String key : paramsMap.keySet()) {

                // A separator goes only before the second and later pairs, so the body never
                // starts or ends with '&'.
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(key, "UTF-8"));//参数名
                sb.append("=");
                // String.valueOf turns a null value into the text "null" instead of throwing.
                sb.append(URLEncoder.encode(String.valueOf(paramsMap.get(key)), "UTF-8"));//参数值
            }

            MLog.i(TAG, "myPost url:" + requestPath);
            MLog.i(TAG, "myPost content:" + sb.toString());

            String requestMethod = "POST";
            URL url = new URL(requestPath);
            httpURLConnection = (HttpURLConnection) url.openConnection();

            httpURLConnection.setRequestMethod(requestMethod);
            // 40000 ms is a 40-second limit for each read and for the connect below.
            httpURLConnection.setReadTimeout(40000);//读取超时 单位为毫秒
            httpURLConnection.setConnectTimeout(40000);//连接超时 单位为毫秒
            // Needed before getOutputStream, which otherwise refuses to give a body stream.
            httpURLConnection.setDoOutput(true);

            // The body is plain ASCII after URL encoding, so the writer's default charset does not
            // change it.
            printWriter = new PrintWriter(httpURLConnection.getOutputStream());
            printWriter.print(sb.toString());
            printWriter.flush();
            // For a status of 400 or more HttpURLConnection throws IOException here, which the
            // catch turns into a NetException.
            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            sb = new StringBuilder();
            String line = null;
            // readLine drops line terminators, so a multi-line response is joined with no
            // separators; for example "ab\ncd" becomes "abcd".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            String responseString = sb.toString().trim();
            MLog.i(TAG, "myPost response:" + responseString);
            return responseString;

        } catch (Throwable e) {
            MLog.e(TAG, "Throwable", e);
            throw new NetException(NetExceptionDec.NE000, e);
        } finally {
            // Runs after both the return and the throw, so the connection and streams are released
            // on every path.
            if (null != httpURLConnection) {
                httpURLConnection.disconnect();
            }

            if (null != printWriter) {
                printWriter.close();
            }

            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private static SSLSocketFactory trustAllHosts(HttpsURLConnection connection) {
        SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            SSLSocketFactory newFactory = sc.getSocketFactory();
            connection.setSSLSocketFactory(newFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oldFactory;
    }
}
