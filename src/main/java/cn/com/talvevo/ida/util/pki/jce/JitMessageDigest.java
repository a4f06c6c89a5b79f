/*
 * Returns a MessageDigest for an algorithm name, using the named provider unless the shared
 * isAndroid flag is set.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import java.security.MessageDigest;

public class JitMessageDigest extends JitJCEInterface {

    public static MessageDigest getInstance(String algorithmName, String providerName) throws NoSuchAlgorithmException, NoSuchProviderException {
        // On Android, providerName is ignored and the default provider lookup is used.
        if (isAndroid == true) {
            return MessageDigest.getInstance(algorithmName);
        } else {
            // An unknown provider name ends in NoSuchProviderException.
            return MessageDigest.getInstance(algorithmName, providerName);
        }
    }

}
