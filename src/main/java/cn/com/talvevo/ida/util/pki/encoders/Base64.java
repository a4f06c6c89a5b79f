package cn.com.talvevo.ida.util.pki.encoders;

/**
 * Base64 encoding, handed on to BouncyCastle's encoder.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return org.bouncycastle.util.encoders.Base64.encode(data);
	}

	public static String encodeToString(byte[] data) {
		return org.bouncycastle.util.encoders.Base64.toBase64String(data);
	}

	public static byte[] decode(byte[] data) {
		return org.bouncycastle.util.encoders.Base64.decode(data);
	}

	public static byte[] decode(String data) {
		return org.bouncycastle.util.encoders.Base64.decode(data);
	}

	/** Decodes a text that may hold line breaks or other white space. */
	public static byte[] decodeFast(String data) {
		return decode(data.replaceAll("\\s", ""));
	}
}
