/*
 * Opens private keys that KMSM2EncKey wraps for a user's encryption certificate and checks the
 * recovered bytes. Each test makes a self-signed KM certificate and a user encryption certificate
 * issued by the same KM key. It then wraps the private key of a third key pair and opens the
 * result with the user's private key through PKCS7.verifyP7Env. The SM2 path returns encoded bytes
 * that load directly, while the RSA path returns a SignedAndEnvelopedData structure that must be
 * put into a ContentInfo first.
 */
package cn.com.talvevo.ida.util.pki.km;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import cn.com.talvevo.ida.util.pki.cert.TestPKI;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;

import java.util.Arrays;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.junit.Test;

public class KMSM2EncKeyTest {

	@Test
	public void wrappedPrivateKeyOpensForTheEncryptionCertificate() throws Exception {
		Session s = TestPKI.session();
		JKeyPair ca = s.generateKeyPair(new Mechanism("SM2"), 256);
		JKeyPair enc = s.generateKeyPair(new Mechanism("SM2"), 256);
		JKeyPair wrapped = s.generateKeyPair(new Mechanism("SM2"), 256);
		X509Cert caCert = new X509Cert(TestPKI.cert(s, "CN=KM", "CN=KM", 1, ca.getPublicKey(), ca.getPrivateKey(), TestPKI.SM3_SM2));
		X509Cert encCert = new X509Cert(TestPKI.cert(s, "CN=User", "CN=KM", 2, enc.getPublicKey(), ca.getPrivateKey(), TestPKI.SM3_SM2));

		// Only the holder of encCert's private key is meant to open the result, which is what the
		// verifyP7Env call below relies on.
		byte[] p7 = KMSM2EncKey.genWrapPriKey_gm(ca.getPrivateKey(), new Mechanism(TestPKI.SM3_SM2), null,
				new Mechanism("SM4_ECB"), new Mechanism("SM2_RAW"), caCert, encCert, wrapped.getPrivateKey(), s);

		PKCS7 opened = new PKCS7(s);
		opened.load(p7);
		// the key is wrapped without padding (64 bytes, two SM4 blocks)
		opened.GetP7Cnt().GetEncMech().setPad(false);
		byte[] u8PriKey = opened.verifyP7Env(new p7recCertKey[] { new p7recCertKey(enc.getPrivateKey(), encCert) }, null);
		assertEquals(64, u8PriKey.length);
		// The recovered block is 64 bytes: 32 zero bytes, then a 32-byte field holding the scalar
		// d right-aligned.
		assertArrayEquals(new byte[32], Arrays.copyOf(u8PriKey, 32));
		// d is the octet string at index 1 of the private key's DER sequence; if d had 31 bytes,
		// for example, it would start at offset 64 - 31 = 33.
		byte[] d = ASN1OctetString.getInstance(ASN1Sequence.getInstance(wrapped.getPrivateKey().getKey()).getObjectAt(1)).getOctets();
		assertArrayEquals(d, Arrays.copyOfRange(u8PriKey, 64 - d.length, 64));
	}

	@Test
	public void rsaKeyIsWrappedUnderAGeneratedAesKey() throws Exception {
		Session s = TestPKI.session();
		JKeyPair ca = s.generateKeyPair(new Mechanism("SM2"), 256);
		JKeyPair enc = s.generateKeyPair(new Mechanism("RSA"), 1024);
		JKeyPair wrapped = s.generateKeyPair(new Mechanism("RSA"), 1024);
		X509Cert caCert = new X509Cert(TestPKI.cert(s, "CN=KM", "CN=KM", 1, ca.getPublicKey(), ca.getPrivateKey(), TestPKI.SM3_SM2));
		X509Cert encCert = new X509Cert(TestPKI.cert(s, "CN=User", "CN=KM", 2, enc.getPublicKey(), ca.getPrivateKey(), TestPKI.SM3_SM2));

		SignedAndEnvelopedData env = KMSM2EncKey.genWrapPriKey(ca.getPrivateKey(), new Mechanism(TestPKI.SM3_SM2), null,
				new Mechanism("AES/CBC/PKCS7Padding"), new Mechanism("RSA/ECB/PKCS1PADDING"), caCert, new p7CertInfo(encCert),
				wrapped.getPrivateKey(), s);
		PKCS7 opened = new PKCS7(s);
		// genWrapPriKey returns the bare structure, so it is wrapped in a ContentInfo with its
		// type OID before PKCS7 can load it.
		opened.load(new ContentInfo(PKCSObjectIdentifiers.signedAndEnvelopedData, env).getEncoded());
		byte[] key = opened.verifyP7Env(new p7recCertKey[] { new p7recCertKey(enc.getPrivateKey(), encCert) }, null);
		// Unlike the SM2 path, the opened content here is the whole encoded private key, not a
		// padded scalar.
		assertArrayEquals(wrapped.getPrivateKey().getKey(), key);
	}
}
