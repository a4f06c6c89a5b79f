/*
 * Masks bytes with CipherOutputStream under a label and unmasks them with CipherInputStream under
 * the same label; both sides are keyed only by that string. Writes are split into a 40-byte block
 * and single bytes, and reads come in 33-byte chunks, so the result must not depend on how the
 * calls are cut.
 */
package cn.com.talvevo.ida.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class CipherStreamTest {

	@Test
	public void bytesMaskedUnderALabelReadBackUnderTheSameLabel() throws Exception {
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		CipherOutputStream out = new CipherOutputStream("device label");
		out.write(data, 0, 40);
		for (int i = 40; i < data.length; i++) {
			out.write(data[i]);
		}
		byte[] masked = out.toByteArray();
		assertFalse(Arrays.equals(data, masked));

		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		CipherInputStream in = new CipherInputStream(masked, "device label");
		byte[] buf = new byte[33];
		int n;
		// Over 100 bytes, 33-byte reads return 33, 33, 33 and 1, then a non-positive count ends
		// the loop.
		while ((n = in.read(buf, 0, buf.length)) > 0) {
			plain.write(buf, 0, n);
		}
		assertArrayEquals(data, plain.toByteArray());
		CipherInputStream other = new CipherInputStream(masked, "other label");
		byte[] wrong = new byte[100];
		other.read(wrong, 0, 100);
		assertFalse(Arrays.equals(data, wrong));

		// After reset, writing the same 100 bytes in one call gives the same masked bytes, so
		// reset restarts the masking from the beginning.
		out.reset();
		out.write(data, 0, data.length);
		assertArrayEquals(masked, out.toByteArray());
	}
}
