/*
 * Splits a byte array into three files by XOR and joins three such arrays back, and also masks
 * bytes with a single-byte XOR. genAllSm2File writes the parts through createsm2File, inserting
 * _1, _2 and _3 before the extension. parseSm2SplitFile also XORs in the static mutable SM2_KEY,
 * which defaults to 0, so parts from genAllSm2File come back as the source only while that key is
 * 0. Example: random parts 0x5A and 0x33 with source 0x10 give a third part of 0x79, and
 * 0x5A^0x33^0x79 is 0x10.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * SM2文件拆分与合成
 */

public class SmSplitFile {

    public static byte SM2_KEY;

    public final static String FILE_1 = "_1";
    public final static String FILE_2 = "_2";
    public final static String FILE_3 = "_3";

    public final static byte SM2_KEY1 = 0x01;
    public final static byte SM2_KEY2 = 0x02;
    public final static byte SM2_KEY3 = 0x03;

    public final static String FILE_SUFFIX = ".jit";
    public final static String FILE_DOUBLE_SUFFIX = ".doublejit";

    public static void genAllSm2File(byte[] src, String fileName) throws IOException {

        // Two parts are random and the third is the source XORed with both, so no part alone tells
        // the source; parseSm2SplitFile joins the three by XOR.
        byte[] _1sm2 = new byte[src.length];
        byte[] _2sm2 = new byte[src.length];
        SecureRandom random = new SecureRandom();
        random.nextBytes(_1sm2);
        random.nextBytes(_2sm2);
        byte[] _3sm2 = new byte[src.length];
        for (int i = 0; i < src.length; i++) {
            _3sm2[i] = (byte) (src[i] ^ _1sm2[i] ^ _2sm2[i]);
        }

        // "key.dat" becomes "key_1.dat"; fileName must contain a dot, otherwise lastIndexOf gives
        // -1 and substring throws.
        String file_1 = fileName.substring(0, fileName.lastIndexOf(".")) +
                FILE_1 + fileName.substring(fileName.lastIndexOf("."));
        String file_2 = fileName.substring(0, fileName.lastIndexOf(".")) +
                FILE_2 + fileName.substring(fileName.lastIndexOf("."));
        String file_3 = fileName.substring(0, fileName.lastIndexOf(".")) +
                FILE_3 + fileName.substring(fileName.lastIndexOf("."));

        createsm2File(_1sm2, file_1);
        createsm2File(_2sm2, file_2);
        createsm2File(_3sm2, file_3);

    }

    public static byte[] parseSm2SplitFile(byte[] _1File, byte[] _2File, byte[] _3File) {

        // Output length follows the first array; a shorter second or third array throws
        // ArrayIndexOutOfBoundsException, and a longer one is cut off.
        byte[] source = new byte[_1File.length];

        for (int i = 0; i < source.length; i++) {
            source[i] = (byte) (_1File[i] ^ _2File[i] ^ _3File[i] ^ SM2_KEY);
        }

        return source;

    }

    public static byte[] genFileSm(byte[] srcBytes, byte key) {
        byte[] desBytes = new byte[srcBytes.length];
        for (int i = 0; i < srcBytes.length; i++) {
            // Applying the same key twice restores the input, e.g. 0x10^0x03 is 0x13 and 0x13^0x03
            // is 0x10.
            desBytes[i] = (byte) (srcBytes[i] ^ key);
        }
        return desBytes;
    }

    public static void createsm2File(byte[] source, String fileName) throws IOException {
        // Overwrites any existing file; the finally block closes the stream even when the write
        // throws.
        FileOutputStream out = new FileOutputStream(fileName);
        try {
            out.write(source);
        } finally {
            out.close();
        }
    }
}
