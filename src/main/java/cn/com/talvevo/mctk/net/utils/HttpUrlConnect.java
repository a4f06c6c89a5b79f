/*
 * Sends form-encoded POST requests and returns the response body as text. myPost URL-encodes each
 * map entry as key=value joined by &. It writes the body over an HttpURLConnection with 40-second
 * connect and read timeouts, then reads the response line by line. Any failure is logged and
 * rethrown as a NetException with code NE000. The class also holds a trust manager whose checks
 * accept every certificate chain, and trustAllHosts installs it on an HTTPS connection.
 */
package cn.com.talvevo.mctk.net.utils;

import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.exception.NetExceptionDec;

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
 * HttpUrlConnect class.
 *
 */
public class HttpUrlConnect {
	
	private static String TAG = "HttpUrlConnect";
	
    /**
     * Every check method returns without throwing, so any certificate chain passes, and the empty
     * issuer array advertises no issuers.
     */
    private static final TrustManager[] trustAllCerts = new TrustManager[] {
		new X509TrustManager() {
			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return new java.security.cert.X509Certificate[] {};
			}

			public void checkClientTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
			}
		}
	};
	
	private static final HostnameVerifier DO_NOT_VERIFY = JitHostnameVerifier.INSTANCE;
	
    public final static String myPost(String address, Map<String, String> requestArgs) throws NetException {
    	
            URL url = null;
            HttpURLConnection connection = null;
            PrintWriter out = null;
            BufferedReader in = null;
            
            String resultJSONStr = null;
            try {
                StringBuilder requestString = new StringBuilder();
                
                // Entries are joined in the map's iteration order, and an empty map sends an empty
                // body. For example, {a: "1 2", b: "x"} in that order gives the body a=1+2&b=x.
                for(String key : requestArgs.keySet()) {
                	if(requestString.length() != 0) {
                		requestString.append("&");
                	}
                	requestString.append(URLEncoder.encode(key, "UTF-8"));
                	requestString.append("=");
                	// String.valueOf turns a null value into the text "null" instead of failing.
                	requestString.append(URLEncoder.encode(String.valueOf(requestArgs.get(key)), "UTF-8"));
                }
                
                MLog.i(TAG, "myPost url:" + address);
                MLog.i(TAG, "myPost content:" + requestString.toString());
                
                url = new URL(address);
                
                connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                
                // Both timeouts are 40000 ms, so a stalled server fails the call after 40 seconds
                // of waiting at either stage.
                connection.setReadTimeout(40000);
                connection.setConnectTimeout(40000);
                connection.setDoOutput(true);

                // PrintWriter uses the platform default charset, but the body is plain ASCII once
                // it has been URL-encoded.
                out = new PrintWriter(connection.getOutputStream());
                out.print(requestString.toString());
                out.flush();

                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                
                String line;
                StringBuilder resultJSON = new StringBuilder();
                // readLine drops line breaks, so a multi-line response comes back as a single
                // joined line, which is then trimmed.
                while ((line = in.readLine()) != null) {
                	resultJSON.append(line);
                }
                
                resultJSONStr = resultJSON.toString().trim();
                
                MLog.i(TAG, "myPost response:" + resultJSONStr);
                
            } catch (Throwable throwable) {
            	// Every Throwable, including the IOException that getInputStream raises for a
            	// status of 400 or above, becomes NE000, so callers see one exception type.
            	MLog.e(TAG, "Throwable", throwable);
            	// 系统异常
                throw new NetException(NetExceptionDec.NE000, throwable);
            } finally {
            	
            	if (connection != null) {
            		connection.disconnect();
            	}
            	
                if (out != null) {
                	out.close();
                }
                
                // A failure while closing the reader is printed and swallowed, so it cannot
                // replace the exception thrown from the catch block.
                try {
                    if (in != null) {
                    	in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            return resultJSONStr;
    }
    
    
    /**
     * Replaces the connection's socket factory with one from a TLS context built on trustAllCerts,
     * and returns the replaced factory so a caller can restore it. If building the context fails,
     * the error is printed and the connection keeps its old factory.
     */
    private static SSLSocketFactory trustAllHosts(HttpsURLConnection connection) {
		SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
		try {
			// Install our all trusting manager
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustAllCerts, new SecureRandom());

			// Create an ssl socket factory with our all-trusting manager
			final SSLSocketFactory newFactory = sc.getSocketFactory();
			connection.setSSLSocketFactory(newFactory);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oldFactory;
	}
    
    
}
