package cn.com.talvevo.ida.util.pki.cipher.xts;

import cn.com.talvevo.ida.util.pki.cipher.xts.impl.DefaultXTSDataProcess;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * XTS调整值 (IEEE 1619): T = E_K2(data unit number, little endian) multiplied by alpha once per
 * block of the data unit.
 */
public class XTSTweak
{
    private final BlockCipher cipher;
    private final XTSDataProcess dataProcess;
    private final byte[] tweak;

    public XTSTweak(BlockCipher cipher)
    {
        this.cipher = cipher;
        this.dataProcess = new DefaultXTSDataProcess(cipher.getBlockSize());
        this.tweak = new byte[cipher.getBlockSize()];
    }

    public void init(KeyParameter key)
    {
        this.cipher.init(true, key);
    }

    /**
     * Starts data unit dataUnit at block blockIndex.
     */
    public void reset(long dataUnit, int blockIndex)
    {
        byte[] in = this.dataProcess.process(dataUnit);
        this.cipher.processBlock(in, 0, this.tweak, 0);
        for (int i = 0; i < blockIndex; i++)
        {
            next();
        }
    }

    /**
     * The tweak of the current block.
     */
    public byte[] value()
    {
        return this.tweak.clone();
    }

    /**
     * Moves to the next block: multiplies the tweak by alpha in GF(2^128).
     */
    public void next()
    {
        int carry = (this.tweak[this.tweak.length - 1] >> 7) & 1;
        for (int i = this.tweak.length - 1; i > 0; i--)
        {
            this.tweak[i] = (byte)((this.tweak[i] << 1) | ((this.tweak[i - 1] >> 7) & 1));
        }
        this.tweak[0] = (byte)(this.tweak[0] << 1);
        if (carry != 0)
        {
            this.tweak[0] ^= (byte)0x87;
        }
    }
}
