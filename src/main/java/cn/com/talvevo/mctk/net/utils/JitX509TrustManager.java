/*
 * Supplies an X509TrustManager whose checks accept any certificate chain. The server check rejects
 * only a null chain, the client check only logs when the auth type is empty, and
 * getAcceptedIssuers returns an empty array.
 */
package cn.com.talvevo.mctk.net.utils;

import android.text.TextUtils;
import android.util.Log;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class JitX509TrustManager {

    /**
     * Returns a new trust manager on every call.
     */
    public static X509TrustManager getX509TrustManager() {
        return new TrustAnyTrustManager();
    }

    static class TrustAnyTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        	if (TextUtils.isEmpty(authType)) {
                Log.e("TrustAnyTrustManager", "checkClientTrusted: authType is null");
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        	if (chain == null) {
        		throw new IllegalArgumentException("Check Server x509Certificates is null");
        	}
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
