/*
 * Static hex helpers passed straight to BouncyCastle's Hex; encodeToString and toHexString give
 * the same string, and encode returns the hex characters as ASCII bytes.
 */
package cn.com.talvevo.ida.util.pki.encoders;

/**
 * Hex encoding, handed on to BouncyCastle's encoder.
 */
public class Hex {

	public static byte[] encode(byte[] data) {
		return org.bouncycastle.util.encoders.Hex.encode(data);
	}

	/**
	 * Encodes only length bytes starting at off.
	 */
	public static byte[] encode(byte[] data, int off, int length) {
		return org.bouncycastle.util.encoders.Hex.encode(data, off, length);
	}

	public static String encodeToString(byte[] data) {
		return org.bouncycastle.util.encoders.Hex.toHexString(data);
	}

	public static String toHexString(byte[] data) {
		return org.bouncycastle.util.encoders.Hex.toHexString(data);
	}

	public static byte[] decode(String data) {
		return org.bouncycastle.util.encoders.Hex.decode(data);
	}
}
