/*
 * Byte-array helpers: copying delegates to java.util.Arrays, and concatenation is added.
 */
package cn.com.talvevo.ida.util.pki.util;

/**
 * 字节数组工具
 */
public class ArraysUtil {

	/**
	 * 复制from到to之间的字节; 超出原数组的部分补0 (同java.util.Arrays.copyOfRange)
	 */
	public static byte[] copyOfRange(byte[] original, int from, int to) {
		return java.util.Arrays.copyOfRange(original, from, to);
	}

	/**
	 * 复制前newLength个字节, 不足补0
	 */
	public static byte[] copyOf(byte[] original, int newLength) {
		return java.util.Arrays.copyOf(original, newLength);
	}

	/**
	 * 连接两个字节数组
	 */
	public static byte[] concat(byte[] a, byte[] b) {
		// The result length is the sum of both lengths; a null argument throws
		// NullPointerException.
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
