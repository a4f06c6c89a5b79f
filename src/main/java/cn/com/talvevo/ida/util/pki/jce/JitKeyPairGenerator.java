/*
 * Returns a java.security KeyPairGenerator, with the provider lookup chosen by the isAndroid flag
 * inherited from JitJCEInterface.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import java.security.KeyPairGenerator;

public class JitKeyPairGenerator extends JitJCEInterface {

    public static KeyPairGenerator getInstance(String algorithmName, String providerName) throws NoSuchAlgorithmException, NoSuchProviderException {
        // On Android, providerName is ignored and the default provider lookup is used.
        if (isAndroid == true) {
            return KeyPairGenerator.getInstance(algorithmName);
        } else {
            // Here the named provider must be installed, or NoSuchProviderException is thrown.
            return KeyPairGenerator.getInstance(algorithmName, providerName);
        }
    }

}
