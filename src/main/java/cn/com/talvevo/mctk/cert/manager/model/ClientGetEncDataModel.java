/*
 * Protects an identifier for a server that published a temporary SM2 public key. A fresh random
 * 16-byte key encrypts the identifier with SM4-ECB. The same key is encrypted under the SM2 key
 * decoded from CertIAMPublicKey.getTempData. It also keys an HMAC-SM3 over
 * telNumber|identifier|certType|deviceId. The method returns three Base64 strings in that fixed
 * order. Any failure is logged and rethrown as C0100129.
 */
package cn.com.talvevo.mctk.cert.manager.model;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.pojo.CertIAMPublicKey;
import cn.com.talvevo.mctk.log.config.MLog;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * UMS办理数据加密：随机SM4密钥加密设备认证码，随机密钥以临时SM2公钥（tempData）加密，
 * 并以随机密钥对 手机号|认证码|证书类型|设备ID 计算 HMAC-SM3 签名
 */
public class ClientGetEncDataModel {

    /**
     * @return [Base64 SM4-ECB(认证码), Base64 SM2(随机密钥, C1C3C2), Base64 HMAC-SM3]
     */
    public List<String> getEncData(String telNumber, String identifier, String certType, String deviceId,
                                   CertIAMPublicKey publicKey) throws PNXCertException {
        try {
            SecureRandom random = CryptoServicesRegistrar.getSecureRandom();
            // The one random key serves all three steps, so a receiver that recovers it through
            // SM2 can both decrypt the identifier and check the MAC.
            byte[] key = new byte[16];
            random.nextBytes(key);

            // A provider instance is passed directly, so SM4 works without a BouncyCastle provider
            // being registered globally.
            Cipher sm4 = Cipher.getInstance("SM4/ECB/PKCS7Padding", new org.bouncycastle.jce.provider.BouncyCastleProvider());
            sm4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SM4"));
            byte[] encIdentifier = sm4.doFinal(identifier.getBytes(StandardCharsets.UTF_8));

            // The ciphertext is laid out as C1C3C2, and the receiver must decrypt with the same
            // ordering.
            SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
            sm2.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(
                    SubjectPublicKeyInfo.getInstance(Base64.decode(publicKey.getTempData()))), random));
            byte[] encKey = sm2.processBlock(key, 0, key.length);

            HMac mac = new HMac(new SM3Digest());
            mac.init(new KeyParameter(key));
            // String concatenation turns a null field into "null"; for example telNumber "1",
            // identifier "2", certType "3" and a null deviceId give "1|2|3|null".
            byte[] text = (telNumber + "|" + identifier + "|" + certType + "|" + deviceId)
                    .getBytes(StandardCharsets.UTF_8);
            mac.update(text, 0, text.length);
            // The buffer is sized from the MAC itself, which for SM3 is 32 bytes.
            byte[] sign = new byte[mac.getMacSize()];
            mac.doFinal(sign, 0);

            List<String> list = new ArrayList<String>();
            list.add(Base64.toBase64String(encIdentifier));
            list.add(Base64.toBase64String(encKey));
            list.add(Base64.toBase64String(sign));
            return list;
        } catch (Exception e) {
            MLog.e("ClientGetEncDataModel", "getEncData", e);
            throw new PNXCertException("C0100129", e);
        }
    }
}
