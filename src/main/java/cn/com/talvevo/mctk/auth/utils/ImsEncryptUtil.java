/*
 * AES-CBC encryption and decryption of strings with PKCS7 padding, where both the 128-bit key and
 * the IV come from a SHA-256 hash of a caller-supplied key string. generateKeyTemp turns plaintext
 * into Base64 ciphertext and generateSourceTemp reverses it, so a value round-trips only when both
 * calls get the same key string. Each call initializes the provider and opens its own session
 * before hashing. PKIException and UnsupportedEncodingException are printed and produce an empty
 * string, but a null argument throws NullPointerException instead.
 */
package cn.com.talvevo.mctk.auth.utils;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.UnsupportedEncodingException;

public class ImsEncryptUtil {
    /**
     * 加密并返回Base64密文，失败时返回空字符串
     *
     * @param session 要加密的字段
     * @param key     用于加密的key 需要用SHA256算法进行运算前半部分作为AES秘钥，后半部分作为向量
     */
    public static String generateKeyTemp(String session, String key) {
        // A returned empty string always means a caught failure. PKCS7 adds 1 to 16 padding bytes,
        // so even empty plaintext encrypts to one 16-byte block.
        String authentication = "";
        JCrypto jCrypto = JCrypto.getInstance();
        try {
            jCrypto.initialize("JSOFT_LIB", null);
            Session m_jcrypto_session = jCrypto.openSession("JSOFT_LIB", null);
            Mechanism mechanism = new Mechanism("SHA256");
            // The 32-byte digest is split in two: bytes 0 to 15 become the AES-128 key and bytes
            // 16 to 31 the IV, so changing the key string changes both.
            byte[] HashResult = m_jcrypto_session.digest(mechanism, key.getBytes());
            // 从digest里面取出作为key的部分
            byte[] keyBytes = new byte[16];
            // 从digest里面取出作为IV的部分
            byte[] ivBytes = new byte[16];
            System.arraycopy(HashResult, 0, keyBytes, 0, 16);
            System.arraycopy(HashResult, 16, ivBytes, 0, 16);
            JKey aesKey = new JKey("AES", keyBytes);
            //AES加密算法
            mechanism = new Mechanism("AES/CBC/PKCS7Padding");
            CBCParam cbcParam = new CBCParam();
            cbcParam.setIv(ivBytes);
            mechanism.setParam(cbcParam);
            byte[] encryptData = m_jcrypto_session.encrypt(mechanism, aesKey, session.getBytes());
            // Base64 output is plain ASCII, so decoding it as UTF-8 yields exactly the same
            // characters.
            String resultStr = new String(Base64.encode(encryptData), "UTF-8");
            authentication = resultStr;
        } catch (PKIException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return authentication;
    }

    /**
     * 密文解密，失败或密文为空时返回空字符串
     */
    public static String generateSourceTemp(String source, String key) {
        String result = "";
        try {
            // Null or empty ciphertext skips all crypto work and returns the empty string.
            if (!TextUtils.isEmpty(source)) {
                JCrypto instance = JCrypto.getInstance();
                instance.initialize("JSOFT_LIB", null);
                Session m_jcrypto_session = instance.openSession("JSOFT_LIB", null);

                Mechanism mechanism = new Mechanism("SHA256");
                // This derivation must match generateKeyTemp exactly, since any difference in hash
                // or split points makes decryption of its output fail.
                byte[] HashResult = m_jcrypto_session.digest(mechanism, key.getBytes());
                // 从digest里面取出作为key的部分
                byte[] keyBytes = new byte[16];
                // 从digest里面取出作为IV的部分
                byte[] ivBytes = new byte[16];
                System.arraycopy(HashResult, 0, keyBytes, 0, 16);
                System.arraycopy(HashResult, 16, ivBytes, 0, 16);
                JKey aesKey = new JKey("AES", keyBytes);
                //AES解密算法
                mechanism = new Mechanism("AES/CBC/PKCS7Padding");
                CBCParam cbcParam = new CBCParam();
                cbcParam.setIv(ivBytes);
                mechanism.setParam(cbcParam);

                byte[] mm = m_jcrypto_session.decrypt(mechanism, aesKey, Base64.decode(source));

                result = new String(mm, "UTF-8");
            }
        } catch (PKIException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
