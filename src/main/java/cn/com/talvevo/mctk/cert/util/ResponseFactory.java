/*
 * Turns raw response bytes into the body text, undoing the response encryption when a tag is
 * configured. getBodey decides whether the body is an encrypted envelope and falls back to the
 * plain text when it is not one or when anything fails. decData reads the envelope and decrypts it
 * with a key derived from the envelope's own random bytes.
 */
package cn.com.talvevo.mctk.cert.util;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.io.CipherInputStream;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.util.ArraysUtil;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.utils.NetPropertiesUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 应答报文体：开启报文加密（网络配置有标签）时，应答为 {"data":Base64密文}，按 EncDataUtil 的逆过程解开；
 * 否则原样按UTF-8返回
 */
public class ResponseFactory {

    private static final String DATA_TAG = "data";

    private static final ResponseFactory instance = new ResponseFactory();

    public static ResponseFactory getInstance() {
        return instance;
    }

    public String getBodey(byte[] resp) {
        String body = new String(resp, StandardCharsets.UTF_8);
        String tag = NetPropertiesUtil.getTag();
        if (TextUtils.isEmpty(tag)) {
            return body;
        }
        try {
            JSONObject json = new JSONObject(body);
            // Only an object with exactly one member, named data, is treated as encrypted; for
            // example, {"data":"...","code":0} is returned unchanged.
            if (json.length() != 1 || !json.has(DATA_TAG)) {
                return body;
            }
            return new String(decData(Base64.decode(json.getString(DATA_TAG)), tag), StandardCharsets.UTF_8);
        } catch (Exception e) {
            MLog.e("ResponseFactory", "getBodey", e);
            return body;
        }
    }

    /**
     * 密文结构：标签掩码后的 长度字节、随机数、SM4-ECB(SM3(随机数)前16字节) 密文
     */
    private byte[] decData(byte[] enc, String tag) throws PKIException {
        CipherInputStream cis = new CipherInputStream(enc, tag);
        // The first byte gives the length of the random part; for example, 16 means the next 16
        // bytes are the random value and everything after them is ciphertext.
        int rlen = cis.read();
        byte[] rkey = new byte[rlen];
        cis.read(rkey, 0, rlen);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        // Reads the rest of the stream until read returns zero or less.
        while ((len = cis.read(buf, 0, buf.length)) > 0) {
            bos.write(buf, 0, len);
        }
        // initialize runs on every decryption, before the soft session is opened.
        JCrypto.getInstance().initialize("JSOFT_LIB", null);
        Session session = JCrypto.getInstance().openSession("JSOFT_LIB");
        // SM3 yields 32 bytes, and the first 16 of them form the SM4 key.
        byte[] packageKey = ArraysUtil.copyOf(session.digest(Mechanisms.SM3, rkey), 16);
        return session.decrypt(Mechanisms.SM4_ECB, new JKey("SM4", packageKey), bos.toByteArray());
    }
}
