/*
 * Declares one hook that turns a long value into a byte array for block-size handling.
 */
package cn.com.talvevo.ida.util.pki.cipher.xts;

/**
 * 块大小处理接口
 */
public interface XTSDataProcess
{
    public byte[] process(long value);
}
