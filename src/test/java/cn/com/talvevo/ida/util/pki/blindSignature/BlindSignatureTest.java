/*
 * Runs a blind-signature exchange between BlindClient and BlindSigner for RSA and for SM2. The
 * unblinded result is checked with the session's ordinary verifySign against the signer's public
 * key, so no blind-specific verifier is involved.
 */
package cn.com.talvevo.ida.util.pki.blindSignature;

import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cert.TestPKI;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import org.junit.Test;

public class BlindSignatureTest {

	private static final byte[] MSG = "blinded message".getBytes();

	/** The messages pass between client and signer; the unblinded result is a plain signature of MSG. */
	private static byte[] blindSign(Mechanism mech, JKeyPair signer) throws Exception {
		BlindClient client = new BlindClient();
		BlindSigner signerSide = new BlindSigner();
		// Each step takes the previous step's output, so the order is fixed. client.init picks the
		// mechanism and the signer's init answers with its public key. client.update blinds MSG
		// against that reply, the signer's doFinal signs the blinded message with the private key,
		// and client.doFinal unblinds the result.
		BlindMessage head = signerSide.init(client.init(mech), signer.getPublicKey().getKey());
		BlindMessage blinded = client.update(head, MSG);
		return client.doFinal(signerSide.doFinal(blinded, signer.getPrivateKey().getKey()));
	}

	@Test
	public void rsaBlindSignatureVerifiesAsAPlainSignature() throws Exception {
		Session s = TestPKI.session();
		JKeyPair rsa = s.generateKeyPair(new Mechanism("RSA"), 1024);
		Mechanism mech = new Mechanism("SHA256withRSAEncryption");
		byte[] sig = blindSign(mech, rsa);
		// Verification runs over MSG itself, not the blinded message the signer saw.
		assertTrue(s.verifySign(mech, rsa.getPublicKey(), MSG, sig));
	}

	@Test
	public void sm2BlindSignatureVerifiesAsAPlainSignature() throws Exception {
		Session s = TestPKI.session();
		JKeyPair sm2 = s.generateKeyPair(new Mechanism("SM2"), 256);
		Mechanism mech = new Mechanism(TestPKI.SM3_SM2);
		byte[] sig = blindSign(mech, sm2);
		assertTrue(s.verifySign(mech, sm2.getPublicKey(), MSG, sig));
	}
}
