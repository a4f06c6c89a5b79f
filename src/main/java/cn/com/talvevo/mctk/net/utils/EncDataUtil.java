/*
 * Encrypts a byte array with SM4 in ECB mode under a random key and puts the key material ahead of
 * the ciphertext. The output is one length byte, then that many random bytes, then the ciphertext.
 * The SM4 key is the first 16 bytes of the SM3 digest of those random bytes, so the header alone
 * is enough to rebuild the key.
 */
package cn.com.talvevo.mctk.net.utils;

import cn.com.talvevo.ida.util.io.CipherOutputStream;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.util.ArraysUtil;

import java.io.IOException;
import java.security.SecureRandom;

public class EncDataUtil {
	
    public static byte[] encData(byte[] plain,String path)
            throws IOException, PKIException {
    	   CipherOutputStream cos = new CipherOutputStream(path);
           JCrypto.getInstance().initialize("JSOFT_LIB", null);
           Session session = JCrypto.getInstance().openSession("JSOFT_LIB");
    	   SecureRandom random = new SecureRandom();
           // Masking keeps the low eight bits, giving a length from 0 to 255 that fits the single
           // byte written next; for example 0x1234ABCD gives 0xCD, which is 205 random bytes. A
           // zero length still yields a digest, taken over empty input.
           int rlen = random.nextInt() & 0xFF;
           cos.write(rlen);
           byte[] rkey = new byte[rlen];
           random.nextBytes(rkey);
           cos.write(rkey);
           byte[] rdigest = session.digest(Mechanisms.SM3, rkey);           
           // SM3 yields 32 bytes; only the first 16 are kept because SM4 keys are 128 bits.
           byte[] packageKey = ArraysUtil.copyOf(rdigest, 16);
           JKey jk = new JKey("SM4",packageKey);           
           byte[] enc = session.encrypt(Mechanisms.SM4_ECB, jk, plain);
           cos.write(enc);
           return cos.toByteArray();
    }
}
