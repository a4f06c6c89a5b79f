/*
 * Wraps a private key as PKCS#7 signed-and-enveloped data: the key becomes a byte buffer, which is
 * signed with signKey and enveloped under a symmetric key that is either given or newly generated
 * by the session. For an SM2 private key the buffer is 32 zero bytes followed by the converted key
 * value, and the SM flag and no-padding setting are applied. genWrapPriKey also takes other key
 * types as raw bytes and attaches a p7CertInfo instead of encryption certificates, while the three
 * _gm methods always take the SM2 path and pass encCert as the recipient. genWrapPriKeyCnt_gm
 * DER-encodes the object from genWrapPriKeyCntObj_gm, and genWrapPriKey_gm gets its bytes directly
 * from genP7_SignEnv.
 */
package cn.com.talvevo.ida.util.pki.km;

import cn.com.talvevo.ida.exception.PKI23ExceptionMessage;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;

import java.math.BigInteger;

public class KMSM2EncKey {
	public static SignedAndEnvelopedData genWrapPriKey(JKey signKey,
			Mechanism signMech, JKey afterSignKey,
			Mechanism afterSignKeyMech, Mechanism symAlgMech,
			X509Cert signCert, p7CertInfo certInfo, JKey priKey,
			Session session) throws PKIException {

		PKCS7 p7 = new PKCS7(session);
		byte[] u8PriKey;
		// Only the key type string "SM2_Private" takes the conversion path; any other type is
		// wrapped as the raw bytes from getKey, without the SM flag or the padding change.
		if ("SM2_Private".equals(priKey.getKeyType())) {
	
			BigInteger bigXcoord = null;
			try {
				// Any failure converting the key to a BigInteger is reported as a PKIException
				// that keeps the cause.
				bigXcoord = Util.hardKey2SoftPrivKey(priKey);
			} catch (Exception e) {
				throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
			}
	
			byte[] xKey = Util.byteconvert32(bigXcoord);
			if (xKey == null) {
				throw new PKIException(PKI23ExceptionMessage.PK23E8120, "data convert error");
			}
	
			// With a 32-byte xKey the buffer is 64 bytes: offsets 0 to 31 are zero and the key
			// value fills offsets 32 to 63.
			u8PriKey = new byte[xKey.length + 32];
	
			// 私钥前补32字节的0
			for (int i = 0; i < 32; ++i) {
				// A new Java array is already zero-filled, so this loop writes no new values.
				u8PriKey[i] = 0x00;
			}
	
			System.arraycopy(xKey, 0, u8PriKey, 32, xKey.length);
	
			p7.setIsSMP7(true);
		
			// This changes the caller's Mechanism object, so the no-padding setting stays in
			// effect after the call returns.
			afterSignKeyMech.setPad(false);
		} else {
			u8PriKey = priKey.getKey();
		}
		
		JKey finalKey = null;

		if (afterSignKey == null) {
			// With no key supplied, the mode name picks the base algorithm; for example "SM4_CBC"
			// maps to SM4, and any name outside the listed pairs throws.
			String mech = afterSignKeyMech.getMechanismType();
			Mechanism afterSignMech = null;
			if (mech.equals("SM4_ECB") || mech.equals("SM4_CBC")) {
				afterSignMech = new Mechanism("SM4");
			} else if (mech.equals("SCB2_ECB") || mech.equals("SCB2_CBC")) {
				afterSignMech = new Mechanism("SCB2");
			} else if (mech.equals("DESede/ECB/PKCS7Padding") || mech.equals("DESede/CBC/PKCS7Padding")) {
				afterSignMech = new Mechanism("DESede");
			}else if (mech.equals("AES/ECB/PKCS7Padding") || mech.equals("AES/CBC/PKCS7Padding")){
				afterSignMech = new Mechanism("AES");
			}else{
				throw new PKIException(PKI23ExceptionMessage.PK23E8120, "invalid sys key mech");
			}
			// 16*8 requests a 128-bit key from the session.
			finalKey = session.generateKey(afterSignMech, 16*8);
		} else {
			finalKey = afterSignKey;
		}

		// No encryption certificates are passed; the caller's certInfo is attached instead through
		// setEncCertInfos below.
		X509Cert[] uiEncCert = new X509Cert[0];
		X509Cert[] uiSignCert = { signCert };

		P7Param[] signEnvParam = { new P7Param() };
		signEnvParam[0].SetSignEnvParam(signKey, signMech, uiEncCert, null, null,
				null, finalKey, afterSignKeyMech, symAlgMech, uiSignCert);
		// 加入结构
		p7CertInfo[] infos = { certInfo };
		signEnvParam[0].setEncCertInfos(infos);
		// 产生P7
		return p7.get_SignEnvObj(u8PriKey, signEnvParam);
	}
	
	
	
	/**
	 * Uses the same conversion and key choice as the SM2 branch of genWrapPriKey, but accepts only
	 * SM4 and SCB2 modes and passes encCert as the recipient certificate.
	 */
	public static SignedAndEnvelopedData genWrapPriKeyCntObj_gm(JKey signKey,
			Mechanism signMech, JKey afterSignKey, Mechanism afterSignKeyMech,
			Mechanism symAlgMech, X509Cert signCert, X509Cert encCert,
			JKey priKey, Session session) throws PKIException {

		BigInteger bigXcoord = null;
	
		try {
			bigXcoord = Util.hardKey2SoftPrivKey(priKey);
		} catch (Exception e) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
		}

		byte[] xKey = Util.byteconvert32(bigXcoord);
		if (xKey == null) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8120, "data convert error");
		}

		byte[] u8PriKey = new byte[xKey.length + 32];

		// 私钥前补32字节的0
		for (int i = 0; i < 32; ++i) {
			u8PriKey[i] = 0x00;
		}

		System.arraycopy(xKey, 0, u8PriKey, 32, xKey.length);

		JKey finalKey = null;

		if (afterSignKey == null) {
			String mech = afterSignKeyMech.getMechanismType();
			Mechanism afterSignMech = null;
			if (mech.equals("SM4_ECB") || mech.equals("SM4_CBC")) {
				afterSignMech = new Mechanism("SM4");
			} else if (mech.equals("SCB2_ECB") || mech.equals("SCB2_CBC")) {
				afterSignMech = new Mechanism("SCB2");
			} else {
				throw new PKIException(PKI23ExceptionMessage.PK23E8120, "invalid sys key mech");
			}
			finalKey = session.generateKey(afterSignMech, 16*8);
		} else {
			finalKey = afterSignKey;
		}

		// Padding is turned off on the caller's Mechanism on every call, before the parameters are
		// built.
		afterSignKeyMech.setPad(false);
		X509Cert[] uiEncCert = { encCert };
		X509Cert[] uiSignCert = { signCert };

		P7Param[] signEnvParam = { new P7Param() };
		signEnvParam[0].SetSignEnvParam(signKey, signMech, uiEncCert, null, null,
				null, finalKey, afterSignKeyMech, symAlgMech, uiSignCert);
		// 产生P7
		PKCS7 p7 = new PKCS7(session);
		p7.setIsSMP7(true);
		return p7.get_SignEnvObj(u8PriKey, signEnvParam);
	}
	/**
	 * Builds the object through genWrapPriKeyCntObj_gm and returns its DER encoding from Parser.
	 */
	public static byte[] genWrapPriKeyCnt_gm(JKey signKey,
			Mechanism signMech, JKey afterSignKey, Mechanism afterSignKeyMech,
			Mechanism symAlgMech, X509Cert signCert, X509Cert encCert,
			JKey priKey, Session session) throws PKIException {

		SignedAndEnvelopedData env = null;
		env = KMSM2EncKey.genWrapPriKeyCntObj_gm(signKey, signMech, afterSignKey,
				afterSignKeyMech, symAlgMech, signCert, encCert, priKey, session);
		return Parser.writeDERObj2Bytes(env);

	}

	/**
	 * Repeats the steps of genWrapPriKeyCntObj_gm, but asks PKCS7 for encoded bytes through
	 * genP7_SignEnv instead of an object.
	 */
	public static byte[] genWrapPriKey_gm(JKey signKey, Mechanism signMech,
			JKey afterSignKey, Mechanism afterSignKeyMech,
			Mechanism symAlgMech, X509Cert signCert, X509Cert encCert,
			JKey priKey, Session session) throws PKIException {
		BigInteger bigXcoord = null;
		
		try {
			bigXcoord = Util.hardKey2SoftPrivKey(priKey);
		} catch (Exception e) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8120, e);
		}

		byte[] xKey = Util.byteconvert32(bigXcoord);
		if (xKey == null) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8120, "data convert error");
		}

		byte[] u8PriKey = new byte[xKey.length + 32];

		// 私钥前补32字节的0
		for (int i = 0; i < 32; ++i) {
			u8PriKey[i] = 0x00;
		}

		System.arraycopy(xKey, 0, u8PriKey, 32, xKey.length);

		JKey finalKey = null;

		if (afterSignKey == null) {
			String mech = afterSignKeyMech.getMechanismType();
			Mechanism afterSignMech = null;
			if (mech.equals("SM4_ECB") || mech.equals("SM4_CBC")) {
				afterSignMech = new Mechanism("SM4");
			} else if (mech.equals("SCB2_ECB") || mech.equals("SCB2_CBC")) {
				afterSignMech = new Mechanism("SCB2");
			} else {
				throw new PKIException(PKI23ExceptionMessage.PK23E8120, "invalid sys key mech");
			}
			finalKey = session.generateKey(afterSignMech, 16*8);
		} else {
			finalKey = afterSignKey;
		}

		afterSignKeyMech.setPad(false);
		X509Cert[] uiEncCert = { encCert };
		X509Cert[] uiSignCert = { signCert };

		P7Param[] signEnvParam = { new P7Param() };
		signEnvParam[0].SetSignEnvParam(signKey, signMech, uiEncCert, null, null,
				null, finalKey, afterSignKeyMech, symAlgMech, uiSignCert);
		// 产生P7
		PKCS7 p7 = new PKCS7(session);
		p7.setIsSMP7(true);
		return p7.genP7_SignEnv(u8PriKey, signEnvParam);
	}
}
