/*
 * Adapts HttpClient's SSLSocketFactory so that its sockets come from a separate TLS context that
 * trusts through JitX509TrustManager, not from the key store passed to the superclass.
 */
package cn.com.talvevo.mctk.net.ssl;

import cn.com.talvevo.mctk.net.utils.JitX509TrustManager;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpSSLSocketFactory extends SSLSocketFactory {
	

	javax.net.ssl.SSLContext sslContext = null;
	public HttpSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
	  KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	 super(truststore);
	 sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
	 // No key managers are given, so no client certificate is offered. A null SecureRandom lets
	 // the provider pick its default.
	 sslContext.init(null, new TrustManager[] { JitX509TrustManager.getX509TrustManager() }, null);
	}
	@Override
	public Socket createSocket(Socket socket, String host, int port,
	  boolean autoClose) throws IOException, UnknownHostException {
	 // Wraps an already connected plain socket in TLS for the given host and port. autoClose
	 // decides whether closing the TLS socket also closes the wrapped one.
	 return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
	 return sslContext.getSocketFactory().createSocket();
	}
}
