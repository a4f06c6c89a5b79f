/*
 * Builds one SM2-signed CRL before all tests and reads it back in several ways. It lists serial
 * 0x0A with a key-compromise reason and serial 0x0C. The parsed form must keep the exact encoding
 * and verify only under the issuer's key. It must also answer revocation by certificate, hex
 * string or BigInteger. The stream parser must give out the same serials in order. A separate test
 * makes a CRL with no entries and no next update, which must stream nothing.
 */
package cn.com.talvevo.ida.util.pki.crl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cert.TestPKI;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.math.BigInteger;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class X509CRLTest {

	private static final String CA = "CN=CA,O=Test,C=CN";
	private static Session s;
	private static JKeyPair ca;
	private static byte[] crl;

	@BeforeClass
	public static void makeCRL() throws Exception {
		s = TestPKI.session();
		ca = s.generateKeyPair(new Mechanism("SM2"), 256);
		X509CRLGenerator gen = new X509CRLGenerator();
		gen.setIssuer(CA);
		gen.setThisUpdate(new Date());
		// Next update lies 86400000 ms, one day, after now, so the parser must report it after
		// this update.
		gen.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		gen.setSignatureAlg(TestPKI.SM3_SM2);
		// One serial is given as a hex string and one as a BigInteger, so both input forms go into
		// the list.
		gen.addRevokeCert("0A", new Date(), X509CRLGenerator.KEY_COMPROMISE);
		gen.addRevokeCert(BigInteger.valueOf(0x0C), new Date());
		crl = gen.generateCRL(ca.getPrivateKey(), s);
	}

	@Test
	public void generatedCRLParsesAndVerifiesWithTheIssuerKeyOnly() throws Exception {
		X509CRL x = new X509CRL(new ByteArrayInputStream(crl));
		assertTrue(x.getIssuer(), x.getIssuer().contains("CN=CA"));
		assertEquals("SM3withSM2Encryption", x.getSignatureAlgName());
		assertTrue(x.getNextUpdate().after(x.getThisUpdate()));
		// Parsing keeps the exact bytes that were generated.
		assertArrayEquals(crl, x.getEncoded());
		assertTrue(x.verify(ca.getPublicKey(), s));
		JKeyPair other = s.generateKeyPair(new Mechanism("SM2"), 256);
		assertFalse(x.verify(other.getPublicKey(), s));
	}

	@Test
	public void crlFromAStreamThatArrivesInPartsIsReadWhole() throws Exception {
		int half = crl.length / 2;
		// SequenceInputStream never returns bytes from both halves in one read. The parser must
		// keep reading until the whole structure has arrived.
		X509CRL x = new X509CRL(new SequenceInputStream(new ByteArrayInputStream(crl, 0, half),
				new ByteArrayInputStream(crl, half, crl.length - half)));
		assertArrayEquals(crl, x.getEncoded());
	}

	@Test
	public void certificateOnTheListIsRevokedAndOneOffItIsNot() throws Exception {
		X509CRL x = new X509CRL(crl);
		JKeyPair user = s.generateKeyPair(new Mechanism("SM2"), 256);
		// The two certificates share the user key and the issuer and differ only in serial: 0x0A
		// is listed and 0x0B is not.
		X509Cert revoked = new X509Cert(TestPKI.cert(s, "CN=A", CA, 0x0A, user.getPublicKey(), ca.getPrivateKey(), TestPKI.SM3_SM2));
		X509Cert valid = new X509Cert(TestPKI.cert(s, "CN=B", CA, 0x0B, user.getPublicKey(), ca.getPrivateKey(), TestPKI.SM3_SM2));
		assertTrue(x.isRevoke(revoked));
		assertFalse(x.isRevoke(valid));
		assertTrue(x.isRevoke("0C"));
		assertFalse(x.isRevoke(BigInteger.valueOf(0x0B)));
	}

	@Test
	public void streamReadsTheRevokedSerialsOneByOne() throws Exception {
		CRLInputStream in = new X509CRLStreamParser(new ByteArrayInputStream(crl)).getCRLInputStream();
		// The first entry is read as a whole. The read below then fills the array with what
		// remains and returns 1, since only 0x0C is left though the array has room for 4.
		CertRevokeEntry first = in.nextCRLEntry();
		assertEquals(BigInteger.valueOf(0x0A), first.getSerialNumber());
		BigInteger[] rest = new BigInteger[4];
		assertEquals(1, in.read(rest));
		assertEquals(BigInteger.valueOf(0x0C), rest[0]);
		assertFalse(in.hasNext());
		in.close();
	}

	@Test
	public void crlWithNoEntriesStreamsNone() throws Exception {
		X509CRLGenerator gen = new X509CRLGenerator();
		gen.setIssuer(CA);
		gen.setThisUpdate(new Date());
		// No revoked certificates and no next update are set.
		gen.setSignatureAlg(TestPKI.SM3_SM2);
		byte[] empty = gen.generateCRL(ca.getPrivateKey(), s);
		assertFalse(new X509CRLStreamParser(new ByteArrayInputStream(empty)).getCRLInputStream().hasNext());
	}
}
