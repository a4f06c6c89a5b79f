/*
 * Encrypts a private key under a PIN into a DER EncryptedPrivateKeyInfo and decrypts such a
 * structure back into a key. Keys typed "SM2_Private" use PBEWITHSM3ANDSM4-CBC, with the salt and
 * iteration count nested inside a KDF identifier within a gm_PBES identifier. All other keys use
 * PBEWITHSHAAND3-KEYTRIPLEDES-CBC, with salt and count directly in the algorithm parameters.
 * Decoding picks the scheme by the outer algorithm OID, and the instance's session performs every
 * encrypt and decrypt.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs8.EncryptedPrivateKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;


public class PKCS8 {
	private Session session;

	/**
	 * The session is stored as given; a null one fails at the first encrypt or decrypt.
	 */
	public PKCS8(Session session) {
		this.session = session;
	}

	/**
	 * Initializes the library and opens a session; any failure becomes an IllegalStateException,
	 * so construction itself fails.
	 */
	public PKCS8() {
		try {
			JCrypto jcrypto = JCrypto.getInstance();
			jcrypto.initialize("JSOFT_LIB", null);
			session = jcrypto.openSession("JSOFT_LIB");
		} catch (Exception e) {
			throw new IllegalStateException("Failed to open crypto session", e);
		}
	}

	/**
	 * A fresh PBEParam supplies the salt and iteration count, which are written into the output so
	 * decodeEPKI can rebuild the same parameters.
	 */
	public byte[] generateEPKI(JKey key, char[] pin) throws Exception {
		EncryptedPrivateKeyInfo epki = null;
		PBEParam param = new PBEParam();
		byte[] saltValue = param.getSalt();
		int iterationCount = param.getIterations();
		byte[] envelopeData = null;
		if (key.getKeyType().equals("SM2_Private")) {
			// The PIN is turned into bytes with the platform default charset, so a non-ASCII PIN
			// only round-trips where that charset matches.
			JKey pbeKey = new JKey("PBEWITHSM3ANDSM4-CBC", new String(pin).getBytes());
			Mechanism mechanism = new Mechanism("PBEWITHSM3ANDSM4-CBC", param);
			byte[] priBer = key.getKey();
			// The key is converted to ECC private key form before encryption; decodeEPKI converts
			// back with eccPrivateKey_to_JitSM2PrivateKey.
			priBer = ECDSAParser.jitSM2PrivateKey_to_ECCPrivateKey(priBer);
			envelopeData = session.encrypt(mechanism, pbeKey, priBer);
			DEREncodableVector encryAlgVec = new DEREncodableVector();
			DEREncodableVector kdfParamsVec = new DEREncodableVector();
			DEROctetString salt = new DEROctetString(saltValue);
			DERInteger iterationCounts = new DERInteger(iterationCount);
			kdfParamsVec.add(salt);
			kdfParamsVec.add(iterationCounts);
			DERSequence seq = new DERSequence(kdfParamsVec);
			AlgorithmIdentifier kdf = new AlgorithmIdentifier(PKCSObjectIdentifiers.gm_PBKDF, seq);
			encryAlgVec.add(kdf);

			// Read from the mechanism after the encrypt call above and stored as the parameters of
			// the SM4 encryption identifier.
			DEROctetString encryptionParams = new DEROctetString((byte[]) mechanism.getExtParam());
			AlgorithmIdentifier encry = new AlgorithmIdentifier(PKCSObjectIdentifiers.pbeWithSM3AndSM4_CBC, encryptionParams);
			encryAlgVec.add(encry);
			DERSequence seq2 = new DERSequence(encryAlgVec);
			AlgorithmIdentifier aid2 = new AlgorithmIdentifier(PKCSObjectIdentifiers.gm_PBES, seq2);
			epki = new EncryptedPrivateKeyInfo(aid2, envelopeData);
		} else {
			Mechanism mechanism = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
			// The PBE key is derived from the PIN by the session; the second mechanism carries the
			// salt and iteration count used for the actual encryption.
			JKey pbeKey = session.generatePBEKey(mechanism, pin);
			Mechanism mechanism2 = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", param);
			envelopeData = session.encrypt(mechanism2, pbeKey, key.getKey());
			DERObjectIdentifier des3 = PKCSObjectIdentifiers.pbeWithSHAAnd3DESCBC;
			DEREncodableVector encryAlgVec = new DEREncodableVector();
			DEROctetString salt = new DEROctetString(saltValue);
			DERInteger iterationCounts = new DERInteger(iterationCount);
			// Salt first, iteration count second: decodeEPKI reads them back by position 0 and 1.
			encryAlgVec.add(salt);
			encryAlgVec.add(iterationCounts);
			DERSequence seq = new DERSequence(encryAlgVec);
			AlgorithmIdentifier aid = new AlgorithmIdentifier(des3, seq);
			epki = new EncryptedPrivateKeyInfo(aid, envelopeData);
		}
		return Parser.writeDERObj2Bytes(epki);
	}

	public JKey decodeEPKI(byte[] epki, char[] pin) throws Exception {
		ASN1Sequence seq = (ASN1Sequence) Parser.writeBytes2DERObj(epki);
		EncryptedPrivateKeyInfo encryPri = new EncryptedPrivateKeyInfo(seq);

		AlgorithmIdentifier ai = encryPri.getEncryptionAlgorithm();
		byte[] enPriBer = encryPri.getEncryptedData();
		// The gm_PBES parameters hold the KDF identifier at position 0, and its own parameters
		// hold salt then count, mirroring generateEPKI.
		if (ai.getObjectId().equals(PKCSObjectIdentifiers.gm_PBES)) {
			ASN1Sequence seq_1 = (ASN1Sequence) ai.getParameters();
			AlgorithmIdentifier kdfAlgi = AlgorithmIdentifier.getInstance(seq_1.getObjectAt(0));
			seq_1 = (ASN1Sequence) kdfAlgi.getParameters();
			ASN1OctetString saltStr = (ASN1OctetString) seq_1.getObjectAt(0);
			DERInteger interCount = (DERInteger) seq_1.getObjectAt(1);
			byte[] salt = saltStr.getOctets();
			int iterationCount = interCount.getValue().intValue();
			PBEParam param = new PBEParam();
			param.setSalt(salt);
			param.setIterations(iterationCount);

			JKey pbeKey = new JKey("PBEWITHSM3ANDSM4-CBC", new String(pin).getBytes());
			Mechanism mechanism2 = new Mechanism("PBEWITHSM3ANDSM4-CBC", param);
			byte[] priBer = session.decrypt(mechanism2, pbeKey, enPriBer);
			return new JKey("SM2_Private", ECDSAParser.eccPrivateKey_to_JitSM2PrivateKey(priBer));
		} else {
			ASN1Sequence seq_1 = (ASN1Sequence) ai.getParameters();

			ASN1OctetString saltStr = (ASN1OctetString) seq_1.getObjectAt(0);
			DERInteger interCount = (DERInteger) seq_1.getObjectAt(1);
			byte[] salt = saltStr.getOctets();
			int iterationCount = interCount.getValue().intValue();
			PBEParam param = new PBEParam();
			param.setSalt(salt);
			param.setIterations(iterationCount);
			Mechanism mechanism = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
			JKey pbeKey = session.generatePBEKey(mechanism, pin);
			Mechanism mechanism2 = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", param);
			byte[] priBer = session.decrypt(mechanism2, pbeKey, enPriBer);
			return new JKey("RSA_Private", priBer);
		}
	}
}
