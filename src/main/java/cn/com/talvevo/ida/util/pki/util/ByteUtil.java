/*
 * Converts a long to eight bytes, least significant first; for example, 1 becomes 01 followed by
 * seven zero bytes.
 */
package cn.com.talvevo.ida.util.pki.util;

/**
 * 字节转换工具
 */
public class ByteUtil {

	/**
	 * long转8字节小端序(低字节在前)
	 */
	public static byte[] longToLittleEndian(long value) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (value >>> (8 * i));
		}
		return b;
	}
}
