/*
 * Round-trips PKCS#10 certification requests and PKCS#8 encrypted private keys through the
 * library's PKCS10 and PKCS8 classes. One SM2 key pair, made once for the class, signs the
 * requests and is sealed under a PIN. Loading a request must give back its subject and public key,
 * and opening a sealed key must give a key that still signs. A tampered request and a wrong PIN
 * must both be refused with an exception.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.TestPKI;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import org.junit.BeforeClass;
import org.junit.Test;

public class PKCS10And8Test {

	private static Session s;
	private static JKeyPair sm2;

	@BeforeClass
	public static void keys() throws Exception {
		s = TestPKI.session();
		sm2 = s.generateKeyPair(new Mechanism("SM2"), 256);
	}

	@Test
	public void requestIsCreatedAndLoadedWithItsSignatureChecked() throws Exception {
		byte[] p10 = new PKCS10(s).generateCertificationRequestData_B64(TestPKI.SM3_SM2, "CN=User,O=Test,C=CN",
				sm2.getPublicKey(), null, sm2.getPrivateKey());
		PKCS10 loaded = new PKCS10(s);
		loaded.load(p10);
		assertTrue(loaded.getSubject(), loaded.getSubject().contains("CN=User"));
		assertArrayEquals(sm2.getPublicKey().getKey(), loaded.getPubKey().getKey());

		byte[] cfca = new PKCS10(s).generateCFCACertificationRequestData_DER(TestPKI.SM3_SM2, "CN=User,O=Test,C=CN",
				sm2.getPublicKey(), null, sm2.getPrivateKey());
		PKCS10 loadedCfca = new PKCS10(s);
		loadedCfca.load(cfca, "true");
		assertArrayEquals(sm2.getPublicKey().getKey(), loadedCfca.getPubKey().getKey());
	}

	@Test
	public void requestWithATamperedSignatureFailsToLoad() throws Exception {
		byte[] p10 = new PKCS10(s).generateCertificationRequestData_DER(TestPKI.SM3_SM2, "CN=User,O=Test,C=CN",
				sm2.getPublicKey(), null, sm2.getPrivateKey());
		// The last byte of a DER request lies in the signature BIT STRING, the final field of the
		// request, so flipping one bit there breaks only the signature.
		p10[p10.length - 1] ^= 0x01;
		try {
			new PKCS10(s).load(p10, "true");
			fail("tampered request loaded");
		} catch (PKIException e) {
			// The refusal is identified by its error code, not by its message.
			assertEquals("8174", e.getErrorCode());
		}
	}

	@Test
	public void encryptedPrivateKeyOpensWithItsPin() throws Exception {
		byte[] epki = new PKCS8(s).generateEPKI(sm2.getPrivateKey(), "1234".toCharArray());
		JKey key = new PKCS8(s).decodeEPKI(epki, "1234".toCharArray());
		Mechanism m = new Mechanism(TestPKI.SM3_SM2);
		// Signing with the decoded key and verifying with the original public key proves the SM2
		// key survived the round trip without comparing encodings.
		byte[] sig = s.sign(m, key, epki);
		assertTrue(s.verifySign(m, sm2.getPublicKey(), epki, sig));

		JKeyPair rsa = s.generateKeyPair(new Mechanism("RSA"), 1024);
		byte[] rsaEpki = new PKCS8(s).generateEPKI(rsa.getPrivateKey(), "1234".toCharArray());
		// For RSA the decoded key's encoding must equal the original's exactly.
		assertArrayEquals(rsa.getPrivateKey().getKey(), new PKCS8(s).decodeEPKI(rsaEpki, "1234".toCharArray()).getKey());
	}

	/**
	 * Any exception passes, so this test does not fix which type a wrong PIN raises.
	 */
	@Test(expected = Exception.class)
	public void encryptedPrivateKeyRefusesAWrongPin() throws Exception {
		byte[] epki = new PKCS8(s).generateEPKI(sm2.getPrivateKey(), "1234".toCharArray());
		new PKCS8(s).decodeEPKI(epki, "4321".toCharArray());
	}
}
