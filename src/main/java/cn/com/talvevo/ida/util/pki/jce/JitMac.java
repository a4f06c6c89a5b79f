/*
 * Returns a Mac for an algorithm, from the named provider unless the inherited isAndroid flag is
 * set.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Mac;

public class JitMac extends JitJCEInterface {

    public static Mac getInstance(String algorithmName, String providerName) throws NoSuchAlgorithmException, NoSuchProviderException {
        if (isAndroid == true) {
            return Mac.getInstance(algorithmName);
        } else {
            // Throws NoSuchProviderException when no provider of that name is installed.
            return Mac.getInstance(algorithmName, providerName);
        }
    }

}
