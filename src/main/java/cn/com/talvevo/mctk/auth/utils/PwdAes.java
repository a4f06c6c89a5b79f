/*
 * AES helpers in ECB mode with PKCS5 padding that carry ciphertext as Base64 text. The
 * one-argument aesEncrypt and aesDecrypt use the class constant KEY and return an empty string on
 * any exception. The two-argument forms take a key string and let exceptions reach the caller. The
 * key string's bytes are used directly as the AES key, so they must be 16, 24 or 32 bytes long,
 * and KEY is 16.
 */
package cn.com.talvevo.mctk.auth.utils;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class PwdAes {

    private static final String KEY = "1234567890123456";

    private static final String ALGORITHMSTR = "AES/ECB/PKCS5Padding";

    // 加密
    public static String aesEncrypt(String str) {
        try {
            return aesEncrypt(str, KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 解密
    public static String aesDecrypt(String str) {
        try {
            // An empty or null input makes the two-argument form return null, which is passed
            // through here unchanged rather than replaced by the empty string.
            return aesDecrypt(str, KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 二进制转字符串
     *
     * @param bytes
     * @param radix
     * @return
     */
    public static String binary(byte[] bytes, int radix) {
        // Signum 1 reads the bytes as an unsigned big-endian number, so leading zero bytes
        // disappear: {0x00, 0x0F} with radix 16 gives "f".
        return new BigInteger(1, bytes).toString(radix);// 这里的1代表正数
    }

    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes);
    }

    public static byte[] base64Decode(String value) throws Exception {
        // Null or empty text yields null rather than an empty array.
        return TextUtils.isEmpty(value) ? null : Base64.decode(value);
    }

    public static byte[] aesEncryptToBytes(String content, String encryptKey) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(128);

        Cipher cipher = Cipher.getInstance(ALGORITHMSTR);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptKey.getBytes(), "AES"));

        // The plaintext is encoded as UTF-8 explicitly, while the key bytes above use the platform
        // default charset.
        return cipher.doFinal(content.getBytes("utf-8"));
    }

    public static String aesEncrypt(String content, String encryptKey) throws Exception {
        return base64Encode(aesEncryptToBytes(content, encryptKey));
    }

    public static String aesDecryptByBytes(byte[] encryptBytes, String decryptKey) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(128);

        Cipher cipher = Cipher.getInstance(ALGORITHMSTR);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(decryptKey.getBytes(), "AES"));
        // doFinal throws when the input length is not a multiple of 16 or the padding does not
        // check out, as happens with a wrong key.
        byte[] decryptBytes = cipher.doFinal(encryptBytes);

        return new String(decryptBytes);
    }

    public static String aesDecrypt(String encryptStr, String decryptKey) throws Exception {
        return TextUtils.isEmpty(encryptStr) ? null : aesDecryptByBytes(base64Decode(encryptStr), decryptKey);
    }

    public static void main(String[] args) throws Exception {
        String content = "aaAA11";
        System.out.println("加密前：" + content);

        System.out.println("加密密钥和解密密钥：" + KEY);
        String encrypt = aesEncrypt(content, KEY);
        System.out.println("加密后：" + encrypt);

        String decrypt = aesDecrypt(encrypt, KEY);
        System.out.println("解密后：" + decrypt);
    }

}
