/*
 * Writes an SM2 key file in the form SMFileTool reads and checks that parsing it with the right
 * password gives back the certificate and a usable private key. sm2File builds the file bytes from
 * a raw scalar, a certificate and a password. The test writes them to a temporary file and parses
 * by path, then parses the same bytes with a wrong password. The parsed certificate and key are
 * read from static getters after parseSMFile, not returned by it.
 */
package cn.com.talvevo.ida.util.pki.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.TestPKI;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.File;
import java.nio.file.Files;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.Test;

public class SMFileToolTest {

	/** An SM2 key file as described in SMFileTool: the private scalar under SM4-CBC keyed from the password by the SM3 KDF. */
	private static byte[] sm2File(byte[] d, byte[] cert, String pwd) throws Exception {
		// The 32 bytes of SM3 KDF output are split: bytes 0 to 15 become the CBC IV and bytes 16
		// to 31 the SM4 key.
		byte[] kiv = new byte[32];
		KDF2BytesGenerator kdf = new KDF2BytesGenerator(new SM3Digest());
		// No shared info is given, so the UTF-8 password bytes alone fix both key and IV.
		kdf.init(new KDFParameters(pwd.getBytes("UTF-8"), null));
		kdf.generateBytes(kiv, 0, 32);
		// The padding is PKCS7 by default, so a 32-byte scalar encrypts to 48 bytes, including a
		// full block of padding.
		PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()));
		sm4.init(true, new ParametersWithIV(new KeyParameter(kiv, 16, 16), kiv, 0, 16));
		byte[] enc = new byte[sm4.getOutputSize(d.length)];
		int n = sm4.processBytes(d, 0, d.length, enc, 0);
		// doFinal writes the last block after the n bytes that processBytes already produced.
		sm4.doFinal(enc, n);
		ASN1ObjectIdentifier data = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
		// The file is a sequence of version 1, then a sequence of data type, algorithm and
		// encrypted scalar, then a sequence of data type and the certificate DER.
		return new DERSequence(new ASN1Encodable[] { new ASN1Integer(1),
				new DERSequence(new ASN1Encodable[] { data, new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104")),
						new DEROctetString(enc) }),
				new DERSequence(new ASN1Encodable[] { data, new DEROctetString(cert) }) }).getEncoded(ASN1Encoding.DER);
	}

	@Test
	public void keyFileGivesCertificateAndKeyForThePasswordOnly() throws Exception {
		Session s = TestPKI.session();
		JKeyPair sm2 = s.generateKeyPair(new Mechanism("SM2"), 256);
		// The certificate is signed by its own key and has serial 9, which the parsed certificate
		// is checked against.
		byte[] cert = TestPKI.cert(s, "CN=SM2 User", "CN=CA", 9, sm2.getPublicKey(), sm2.getPrivateKey(), TestPKI.SM3_SM2);
		// The raw scalar is the octet string at index 1 of the private key's DER sequence.
		byte[] d = ASN1OctetString.getInstance(ASN1Sequence.getInstance(sm2.getPrivateKey().getKey()).getObjectAt(1)).getOctets();
		File f = File.createTempFile("user", ".sm2");
		f.deleteOnExit();
		Files.write(f.toPath(), sm2File(d, cert, "111111"));

		SMFileTool.parseSMFile(f.getPath(), "111111");
		assertEquals(9, SMFileTool.getCert().getSerialNumber().intValue());
		Mechanism m = new Mechanism(TestPKI.SM3_SM2);
		// Signing with the parsed key and verifying with the generated public key proves the
		// decrypted scalar is correct.
		byte[] sig = s.sign(m, SMFileTool.getPrvKey(), cert);
		assertTrue(s.verifySign(m, sm2.getPublicKey(), cert, sig));
		try {
			// The byte-array overload is given a wrong password and must raise PKIException.
			SMFileTool.parseSMFile(Files.readAllBytes(f.toPath()), "222222");
			fail("wrong password accepted");
		} catch (PKIException expected) {
		}
	}
}
