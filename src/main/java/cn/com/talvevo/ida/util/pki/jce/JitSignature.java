/*
 * Returns a Signature for an algorithm, from the named provider unless the inherited isAndroid
 * flag is set.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import java.security.Signature;

public class JitSignature extends JitJCEInterface {

    public static Signature getInstance(String algorithmName, String providerName) throws NoSuchAlgorithmException, NoSuchProviderException {
        if (isAndroid == true) {
            // providerName is ignored, so the default provider search picks the implementation.
            return Signature.getInstance(algorithmName);
        } else {
            return Signature.getInstance(algorithmName, providerName);
        }
    }

}
