/*
 * Checks the key derivation classes KDFa and KDFe. KDFa is compared with HMAC-SHA256 computed here
 * block by block. KDFe is checked by deriving a key from both ends of an ECDH exchange. Both
 * classes are configured with chained setters and produce their output with generateBytes.
 */
package cn.com.talvevo.ida.util.tpm.kdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.talvevo.ida.util.pki.cert.TestPKI;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class KDFTest {

	@Test
	public void kdfaBlocksAreTheHmacOfCounterLabelContextsAndLength() throws Exception {
		byte[] key = "tpm seed".getBytes();
		// 384 bits ask for 48 bytes, more than one 32-byte HMAC block, so a second block is needed
		// and cut to 16 bytes.
		byte[] out = new KDFa("HMac-SHA256", null).setKey(key).setLabel("STORAGE".getBytes())
				.setContextU(new byte[] { 1 }).setContextV(new byte[] { 2 }).setBits(384).generateBytes();
		assertEquals(48, out.length);
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		for (int i = 1; i <= 2; i++) {
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			// Each block's input starts with the counter as four big-endian bytes, counting from
			// 1.
			in.write(new byte[] { 0, 0, 0, (byte) i });
			in.write("STORAGE".getBytes());
			// A zero byte ends the label, followed by contextU 1, contextV 2 and the bit length
			// 384 as four big-endian bytes, 0x00000180.
			in.write(new byte[] { 0, 1, 2, 0, 0, 1, (byte) 0x80 });
			byte[] block = mac.doFinal(in.toByteArray());
			// Block 1 fills bytes 0 to 31 whole; block 2 gives its first 16 bytes for bytes 32 to
			// 47.
			assertArrayEquals(Arrays.copyOf(block, i == 1 ? 32 : 16), Arrays.copyOfRange(out, 32 * (i - 1), i == 1 ? 32 : 48));
		}
	}

	@Test
	public void kdfeGivesBothPartiesTheSameKey() throws Exception {
		Session s = TestPKI.session();
		JKeyPair a = s.generateKeyPair(new Mechanism("ECDSA"), 256);
		JKeyPair b = s.generateKeyPair(new Mechanism("ECDSA"), 256);
		// Each side combines its own private key with the other side's public key; use, ephemeral
		// key and static key are passed identically on both sides, since any difference would
		// change the derived key.
		byte[] ka = new KDFe("SHA256", s).setPrivateKey(a.getPrivateKey()).setPublicKey(b.getPublicKey()).setUse("DUPLICATE".getBytes())
				.setEphemeralKey(a.getPublicKey()).setStaticTPMKey(b.getPublicKey()).setBits(256).generateBytes();
		byte[] kb = new KDFe("SHA256", s).setPrivateKey(b.getPrivateKey()).setPublicKey(a.getPublicKey()).setUse("DUPLICATE".getBytes())
				.setEphemeralKey(a.getPublicKey()).setStaticTPMKey(b.getPublicKey()).setBits(256).generateBytes();
		// 256 bits give 32 bytes.
		assertEquals(32, ka.length);
		assertArrayEquals(ka, kb);
	}
}
