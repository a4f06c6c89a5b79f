/*
 * Turns a long into an array by taking the bytes from index 0 up to block_size of ByteUtil's
 * little-endian encoding of it. block_size is 16 unless the constructor sets it.
 */
package cn.com.talvevo.ida.util.pki.cipher.xts.impl;

import cn.com.talvevo.ida.util.pki.cipher.xts.XTSDataProcess;
import cn.com.talvevo.ida.util.pki.util.ArraysUtil;
import cn.com.talvevo.ida.util.pki.util.ByteUtil;

/**
 * 默认块大小处理类
 */
public class DefaultXTSDataProcess implements XTSDataProcess
{
    private int block_size = 16; // 块大小字节

    public DefaultXTSDataProcess()
    {

    }

    public DefaultXTSDataProcess(int block_size)
    {
        this.block_size = block_size;
    }

    @Override
    public byte[] process(long value)
    {
        return ArraysUtil.copyOfRange(ByteUtil.longToLittleEndian(value), 0, block_size);
    }
}
