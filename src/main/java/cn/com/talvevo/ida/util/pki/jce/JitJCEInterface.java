package cn.com.talvevo.ida.util.pki.jce;

/**
 * Base of the Jit* JCE factories. When isAndroid is true (set by the Android start-up), the
 * factories ignore the provider name and use the platform's default provider lookup.
 */
public class JitJCEInterface {

    public static boolean isAndroid = false;

}
