/*
 * Returns a javax.crypto Cipher for a transformation name, choosing between named-provider and
 * default lookup by the isAndroid flag shared through JitJCEInterface.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class JitCipher extends JitJCEInterface {

    public static Cipher getInstance(String algorithmName, String providerName) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        // On Android, providerName is ignored and the default provider lookup is used.
        if (isAndroid == true) {
            return Cipher.getInstance(algorithmName);
        } else {
            // A provider name that is not installed makes Cipher.getInstance throw
            // NoSuchProviderException.
            return Cipher.getInstance(algorithmName, providerName);
        }
    }

}
