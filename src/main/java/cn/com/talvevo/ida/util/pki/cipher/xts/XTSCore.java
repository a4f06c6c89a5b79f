package cn.com.talvevo.ida.util.pki.cipher.xts;

import cn.com.talvevo.ida.util.pki.cipher.param.XTSParam;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * XTS模式 (IEEE 1619) over a 16-byte block cipher: C = E_K1(P xor T) xor T, with ciphertext
 * stealing in doFinal for a last block shorter than 16 bytes. When the data unit size is set, the
 * data unit number advances and the block index restarts once a data unit is full.
 */
public class XTSCore
{
    private final BlockCipher cipher;
    private final XTSTweak tweak;
    private final int blockSize;
    private boolean forEncryption;
    private int dataUnitBlocks;
    private long dataUnit;
    private int blockIndex;

    public XTSCore(BlockCipher cipher, XTSTweak tweak)
    {
        this.cipher = cipher;
        this.tweak = tweak;
        this.blockSize = cipher.getBlockSize();
    }

    public void init(boolean forEncryption, KeyParameter key1, KeyParameter key2, XTSParam params)
    {
        this.forEncryption = forEncryption;
        this.cipher.init(forEncryption, key1);
        this.tweak.init(key2);
        this.dataUnitBlocks = params.getDataUnitSize() / this.blockSize;
        this.dataUnit = params.getDataUnit();
        this.blockIndex = params.getBlockIndex();
        this.tweak.reset(this.dataUnit, this.blockIndex);
    }

    public String getAlgorithmName()
    {
        return this.cipher.getAlgorithmName() + "/XTS";
    }

    public int getBlockSize()
    {
        return this.blockSize;
    }

    public int update(byte[] in, int inOff, byte[] out, int outOff)
            throws DataLengthException, IllegalStateException
    {
        if (inOff + this.blockSize > in.length || outOff + this.blockSize > out.length)
        {
            throw new DataLengthException("buffer too short");
        }
        crypt(in, inOff, out, outOff, this.tweak.value());
        advance();
        return this.blockSize;
    }

    /**
     * Processes the last len bytes (at least one block); a ragged tail is handled by ciphertext
     * stealing with the block before it.
     */
    public int doFinal(byte[] in, int inOff, byte[] out, int outOff, int len)
            throws DataLengthException, IllegalStateException
    {
        if (len < this.blockSize)
        {
            throw new DataLengthException("XTS needs at least one block");
        }
        int rem = len % this.blockSize;
        int full = len / this.blockSize - (rem == 0 ? 0 : 1);
        int off = 0;
        for (int i = 0; i < full; i++, off += this.blockSize)
        {
            update(in, inOff + off, out, outOff + off);
        }
        if (rem == 0)
        {
            return len;
        }
        byte[] t1 = this.tweak.value();
        advance();
        byte[] t2 = this.tweak.value();
        byte[] last = new byte[this.blockSize];
        byte[] pp = new byte[this.blockSize];
        // Encryption uses the current tweak on the last full block, decryption the next one.
        crypt(in, inOff + off, last, 0, this.forEncryption ? t1 : t2);
        System.arraycopy(in, inOff + off + this.blockSize, pp, 0, rem);
        System.arraycopy(last, rem, pp, rem, this.blockSize - rem);
        crypt(pp, 0, out, outOff + off, this.forEncryption ? t2 : t1);
        System.arraycopy(last, 0, out, outOff + off + this.blockSize, rem);
        advance();
        return len;
    }

    private void crypt(byte[] in, int inOff, byte[] out, int outOff, byte[] t)
    {
        byte[] b = new byte[this.blockSize];
        for (int i = 0; i < this.blockSize; i++)
        {
            b[i] = (byte)(in[inOff + i] ^ t[i]);
        }
        this.cipher.processBlock(b, 0, b, 0);
        for (int i = 0; i < this.blockSize; i++)
        {
            out[outOff + i] = (byte)(b[i] ^ t[i]);
        }
    }

    private void advance()
    {
        this.blockIndex++;
        if (this.dataUnitBlocks > 0 && this.blockIndex >= this.dataUnitBlocks)
        {
            this.dataUnit++;
            this.blockIndex = 0;
            this.tweak.reset(this.dataUnit, 0);
        }
        else
        {
            this.tweak.next();
        }
    }
}
