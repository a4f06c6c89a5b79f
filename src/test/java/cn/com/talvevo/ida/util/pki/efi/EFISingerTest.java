/*
 * Signs a minimal PE32+ image with EFISinger and checks the result by the PE format's rules. The
 * signer certificate is signed by the same SM2 key it certifies. The raw signature comes from a
 * callback that calls the session, while EFISinger builds the structure around it. Three things
 * are checked: the certificate table entry, the PKCS#7 block appended after the image, and the
 * image checksum. The static temp file path is redirected for the run and restored afterwards.
 */
package cn.com.talvevo.ida.util.pki.efi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cert.TestPKI;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.junit.Test;

public class EFISingerTest {

	@Test
	public void imageGetsAVerifyingSignatureBlockAndAFixedChecksum() throws Exception {
		final Session s = TestPKI.session();
		final JKeyPair key = s.generateKeyPair(new Mechanism("SM2"), 256);
		byte[] cert = TestPKI.cert(s, "CN=UEFI Signer", "CN=UEFI CA", 3, key.getPublicKey(), key.getPrivateKey(), TestPKI.SM3_SM2);
		// a PE32+ image: DOS stub with e_lfanew 64, "PE" signature, empty certificate table entry at 64 + 168
		byte[] image = new byte[512];
		image[0] = 'M';
		image[1] = 'Z';
		// e_lfanew at offset 60 points to the PE header at 64.
		image[60] = 64;
		image[64] = 'P';
		image[65] = 'E';
		// The optional header starts at 64 + 24 = 88. Its little-endian magic 0x020b marks PE32+.
		image[88] = 0x0b;
		image[89] = 0x02;
		// Nonzero filler gives the checksum something to add beyond the headers.
		Arrays.fill(image, 300, 512, (byte) 0x5a);

		String oldTemp = EFISinger.tempFilePath;
		// The path is a static field, so it is redirected into a fresh temp directory and put back
		// in the finally block.
		EFISinger.tempFilePath = Files.createTempDirectory("efi").resolve("new").toString();
		byte[] signed;
		try {
			signed = new EFISinger(true).addSignCert(cert).addP1SignCallBack(new P1SignCallBack() {
				public byte[] p1Sign(boolean isGM, byte[] data) {
					try {
						return s.sign(new Mechanism(TestPKI.SM3_SM2), key.getPrivateKey(), data);
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			}).sign(image);
		} finally {
			EFISinger.tempFilePath = oldTemp;
		}

		ByteBuffer le = ByteBuffer.wrap(signed).order(ByteOrder.LITTLE_ENDIAN);
		// The table entry's address is 512, the original image length, so the block sits right
		// after the image. Its size covers every byte added.
		assertEquals(512, le.getInt(232));
		assertEquals(signed.length - 512, le.getInt(236));
		int blockLen = le.getInt(512);
		// An 8-byte WIN_CERTIFICATE header (length, revision, type) comes before the PKCS#7 data.
		// The data ends at 512 plus the length stored in that header.
		byte[] p7 = Arrays.copyOfRange(signed, 520, 512 + blockLen);
		SignedData sd = SignedData.getInstance(ContentInfo.getInstance(ASN1Sequence.getInstance(trim(p7))).getContent());
		SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
		// As in PKCS#7, the signature covers the authenticated attributes re-encoded as a DER SET,
		// not the image bytes.
		byte[] attrs = new DERSet(toArray(si.getAuthenticatedAttributes())).getEncoded(ASN1Encoding.DER);
		assertTrue(s.verifySign(new Mechanism(TestPKI.SM3_SM2), key.getPublicKey(), attrs, si.getEncryptedDigest().getOctets()));

		// PE checksum: 16-bit little-endian word sum with carries folded, the checksum field as zero, plus the length
		int sum = 0;
		for (int i = 0; i < signed.length; i += 2) {
			// The 4-byte checksum field at 152 (64 + 24 + 64) is skipped as its two 16-bit words.
			if (i == 152 || i == 154) {
				continue;
			}
			sum += (signed[i] & 0xff) + ((i + 1 < signed.length ? signed[i + 1] & 0xff : 0) << 8);
			// Folding after each addition keeps the sum within 16 bits. For example, 0xffff +
			// 0x0002 = 0x10001 folds to 0x0001 + 1 = 0x0002.
			sum = (sum & 0xffff) + (sum >>> 16);
		}
		assertEquals(sum + signed.length, le.getInt(152));
	}

	/** The signature block is padded with zeros to a multiple of 8: read the first object only. */
	private static org.bouncycastle.asn1.ASN1Primitive trim(byte[] der) throws Exception {
		return new org.bouncycastle.asn1.ASN1InputStream(der).readObject();
	}

	private static org.bouncycastle.asn1.ASN1Encodable[] toArray(ASN1Set set) {
		return set.toArray();
	}
}
