/*
 * Returns a JCE KeyAgreement for the algorithm, naming the given provider except when the
 * inherited isAndroid flag is set; in that case the provider argument is ignored and the
 * platform's default lookup is used.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.KeyAgreement;

public class JitKeyAgreement extends JitJCEInterface {

    public static KeyAgreement getInstance(String algorithmName, String providerName) throws NoSuchAlgorithmException, NoSuchProviderException {
        if (isAndroid == true) {
            return KeyAgreement.getInstance(algorithmName);
        } else {
            return KeyAgreement.getInstance(algorithmName, providerName);
        }
    }

}
