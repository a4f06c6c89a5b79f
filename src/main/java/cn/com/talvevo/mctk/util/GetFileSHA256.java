/*
 * Computes SHA-256 digests of file contents and formats digests as lowercase hex. Two hashing
 * methods differ only in how they read the file: hashV2 buffers a stream 16 KB at a time, and
 * calculateSHA256 reads a FileChannel into an 8 KB buffer. toHex and bytesToHex both turn the
 * 32-byte digest into 64 hex characters. main hashes a stream opened from a web address and prints
 * the result through bytesToHex.
 */
package cn.com.talvevo.mctk.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class GetFileSHA256 {

	public static byte[] hashV2(String path)
            throws IOException, NoSuchAlgorithmException {
        final File file = new File(path);

        final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));

        final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");

        byte[] buffer = new byte[16384];
        int bytesRead;
        // Only bytesRead bytes are hashed, so a short final read adds no stale buffer content.
        while ((bytesRead = bis.read(buffer)) != -1) {
            sha256.update(buffer, 0, bytesRead);
        }
        bis.close();
        final byte[] digestByte = new byte[sha256.getDigestLength()];

        return sha256.digest();
    }
	
	public static String toHex(byte[] buf) {// 二进制 转 16进制
        StringBuilder sb = new StringBuilder(buf.length * 2);
        String hex;

        for (int i = 0; i < buf.length; i++) {
            // For a negative byte, toHexString(int) sign-extends to eight characters. For example,
            // -1 gives "ffffffff", which substring(6) cuts to "ff". A value of 5 gives "5", which
            // is padded to "05".
            hex = Integer.toHexString(buf[i]);

            if (hex.length() == 1) {// 为1时前面补0
                sb.append("0");
            } else if (hex.length() == 8) {// 为8时去掉前面的ffffff
                hex = hex.substring(6);
            }

            sb.append(hex);
        }
        // 返回16进制字符串（小写）
        return sb.toString().toLowerCase(Locale.getDefault());
    }
	
    public static byte[] calculateSHA256(String filePath) throws IOException, NoSuchAlgorithmException {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");

        try (FileInputStream fis = new FileInputStream(new File(filePath));
             FileChannel channel = fis.getChannel();
             DigestInputStream dis = new DigestInputStream(fis, sha256)) {

            ByteBuffer buffer = ByteBuffer.allocate(8192);

            // The file is read through the channel, and the digest is updated by hand from each
            // filled buffer.
            while (channel.read(buffer) != -1) {
                // flip exposes only the bytes just read. update consumes them, and clear makes the
                // buffer ready for the next read. Without flip, the wrong range would be hashed.
                buffer.flip();
                sha256.update(buffer);
                buffer.clear();
            }

            return sha256.digest();
        }
    }
	
	public static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();

        for (byte b : bytes) {
            // %02x prints a Byte as two unsigned digits, so -1 gives "ff".
            hexString.append(String.format("%02x", b));
        }

        return hexString.toString();
    }
	public static void main(String[] args) {
		String filePath = "https://files.example/20230410/bfd71f584d9645b0a5e3d7a465119f0c.pdf";
		byte[] bs = null;
        try {
            // filePath is a web address, so the content is read from its stream instead of a local file.
            try (InputStream in = new URL(filePath).openStream()) {
                MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    sha256.update(buffer, 0, bytesRead);
                }
                bs = sha256.digest();
            }
            // A SHA-256 digest gives a 64-character string.
            String hexSign = bytesToHex(bs); // 将二进制转换为16进制
            System.out.println("SHA256: " + hexSign);

        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

}
