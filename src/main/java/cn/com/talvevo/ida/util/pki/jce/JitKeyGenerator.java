/*
 * Returns a KeyGenerator for an algorithm, from the named provider unless the inherited isAndroid
 * flag is set.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.KeyGenerator;

public class JitKeyGenerator extends JitJCEInterface {

    public static KeyGenerator getInstance(String algorithmName, String providerName) throws NoSuchAlgorithmException, NoSuchProviderException {
        if (isAndroid == true) {
            // providerName is ignored here; any installed provider offering the algorithm is used.
            return KeyGenerator.getInstance(algorithmName);
        } else {
            return KeyGenerator.getInstance(algorithmName, providerName);
        }
    }

}
