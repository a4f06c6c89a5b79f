/*
 * Flips the lowest bit of each byte by XOR with 1 and returns the result as hex; for example
 * {0x30, 0x41} gives "3140".
 */
package cn.com.talvevo.android.ida.util.pki.util;

import org.bouncycastle.util.encoders.Hex;

public class MaskUtil {

    public static String  hexMask(byte[] data){
        byte[] mask = new byte[data.length]; // 中间结果数组
        for (int i = 0; i < mask.length; i++) {
            mask[i] = 1; // 掩码
        }

        byte[] hexData = new byte[data.length]; // 最终结果数组
        for (int i = 0; i < data.length; i++) { // 位相异或
            hexData[i] = (byte) (data[i] ^ mask[i]);
        }

        return Hex.toHexString(hexData);
    }


}
