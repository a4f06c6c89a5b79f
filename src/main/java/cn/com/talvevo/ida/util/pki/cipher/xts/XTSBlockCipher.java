/*
 * Builds an XTS cipher over an AES, Camellia or SM4 engine, chosen by name, and splits one encoded
 * key into two equal halves for it. The constructor matches the name ignoring case and rejects any
 * other name. init must be called before update and doFinal. Those two calls and getAlgorithmName
 * go straight to the one XTSCore built in the constructor.
 */
package cn.com.talvevo.ida.util.pki.cipher.xts;

import cn.com.talvevo.ida.util.pki.cipher.param.XTSParam;
import cn.com.talvevo.ida.util.pki.util.ArraysUtil;

import java.security.Key;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.CamelliaEngine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

public class XTSBlockCipher
{

    private final String AES      = "AES";
    private final String CAMELLIA = "CAMELLIA";
    private final String SM4      = "SM4";
    private final XTSCore core;
    private final int     blockSize;

    public XTSBlockCipher(String algorithm)
    {
        if (AES.equalsIgnoreCase(algorithm))
        {
            // The core and the tweak each get their own engine instance, since a BouncyCastle
            // engine holds only one key at a time.
            this.core = new XTSCore(new AESEngine(), new XTSTweak(new AESEngine()));
        }
        else if (CAMELLIA.equalsIgnoreCase(algorithm))
        {
            this.core = new XTSCore(new CamelliaEngine(), new XTSTweak(new CamelliaEngine()));
        }
        else if (SM4.equalsIgnoreCase(algorithm))
        {
            this.core = new XTSCore(new SM4Engine(), new XTSTweak(new SM4Engine()));
        }
        else
        {
            throw new IllegalArgumentException("can't support algorithm " + algorithm);
        }

        // Read once here, so getBlockSize returns this cached value.
        this.blockSize = this.core.getBlockSize();
    }

    public void init(boolean forEncryption, Key key, XTSParam params)
            throws IllegalArgumentException
    {
        byte[] encoded = key.getEncoded();
        // Only 32 or 64 encoded bytes are accepted. A 32-byte key gives two 16-byte halves, and a
        // 64-byte key gives two 32-byte halves.
        if (encoded.length != 32 && encoded.length != 64)
        {
            throw new IllegalArgumentException("bad key length: " + encoded.length);
        }
        byte[] k1 = ArraysUtil.copyOfRange(encoded, 0, encoded.length / 2);
        byte[] k2 = ArraysUtil.copyOfRange(encoded, encoded.length / 2, encoded.length);
        // k1 is the first half and k2 the second, and they are passed to the core in that order
        // along with the mode and params.
        this.core.init(forEncryption, new KeyParameter(k1), new KeyParameter(k2), params);
    }

    public String getAlgorithmName()
    {
        return this.core.getAlgorithmName();
    }

    public int getBlockSize()
    {
        return this.blockSize;
    }

    public int update(byte[] in, int inOff, byte[] out, int outOff)
            throws DataLengthException, IllegalStateException
    {
        return this.core.update(in, inOff, out, outOff);
    }

    public int doFinal(byte[] in, int inOff, byte[] out, int outOff, int plntxtLength)
            throws DataLengthException, IllegalStateException
    {
        return this.core.doFinal(in, inOff, out, outOff, plntxtLength);
    }
}
