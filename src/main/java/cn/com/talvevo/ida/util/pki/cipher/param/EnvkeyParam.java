package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * 数字信封密钥对结果 (Session.generateKeyPair_ex); no session of this SDK fills it.
 */
public class EnvkeyParam {
}
