/*
 * Turns key specs into JCA public and private keys through one KeyFactory, fixed when the object
 * is made by the static getInstance, since the constructor is private; generatePublic and
 * generatePrivate both pass the spec to that factory.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * Wraps a JCA KeyFactory chosen the same way as the other Jit* factories.
 */
public class JitKeyFactory extends JitJCEInterface {

    private final KeyFactory keyFactory;

    private JitKeyFactory(KeyFactory keyFactory) {
        this.keyFactory = keyFactory;
    }

    /**
     * A provider name that names no installed provider raises NoSuchProviderException, but only on
     * the non-Android path, because the Android path never looks the name up.
     */
    public static JitKeyFactory getInstance(String algorithmName, String providerName) throws NoSuchAlgorithmException, NoSuchProviderException {
        if (isAndroid == true) {
            return new JitKeyFactory(KeyFactory.getInstance(algorithmName));
        } else {
            return new JitKeyFactory(KeyFactory.getInstance(algorithmName, providerName));
        }
    }

    public PublicKey generatePublic(KeySpec keySpec) throws InvalidKeySpecException {
        return keyFactory.generatePublic(keySpec);
    }

    public PrivateKey generatePrivate(KeySpec keySpec) throws InvalidKeySpecException {
        return keyFactory.generatePrivate(keySpec);
    }

}
