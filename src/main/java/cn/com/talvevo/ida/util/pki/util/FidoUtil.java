/*
 * Converts signatures and public keys between the raw and DER encodings that FIDO mechanism names
 * select, using BouncyCastle ASN.1 classes. The signature helpers choose the form from the
 * mechanism name alone: a name ending in _raw, in any letter case, means raw, and anything else
 * means DER. convertSECP and convertRSA each have a deConvert counterpart that reverses them,
 * while the key helpers either wrap keys into X.509 SubjectPublicKeyInfo or strip that wrapper.
 * All methods are static and keep no state. Failures surface as PKIException code 8125 when
 * producing FIDO signatures and 8126 everywhere else.
 */
package cn.com.talvevo.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2Result;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.BigIntegers;

/**
 * FIDO格式转换 (FIDO UAF algorithm registry):
 * ECDSA/SM2 signatures _raw are r || s with fixed-length halves, _der a DER SEQUENCE {r, s};
 * RSA signatures _raw are the plain signature, _der a DER OCTET STRING holding it;
 * RSA public keys _raw are modulus || exponent (4 bytes), _der a PKCS#1 RSAPublicKey;
 * EC public keys _der are X.509 SubjectPublicKeyInfo, raw ones the uncompressed point.
 */
public class FidoUtil {

	private static boolean isRaw(Mechanism mech) {
		return mech.getMechanismType().toLowerCase().endsWith("_raw");
	}

	/**
	 * 签名值r、s的字节长度(曲线长度)
	 */
	private static int halfLength(Mechanism mech) {
		// Any name containing 384 gets 48-byte halves and every other name gets 32; for example, a
		// name without 384 gives a 64-byte raw signature.
		return mech.getMechanismType().contains("384") ? 48 : 32;
	}

	/**
	 * ECDSA/SM2签名值(r, s)转为FIDO格式
	 */
	public static byte[] convertSECP(BigInteger r, BigInteger s, Mechanism mech) throws PKIException {
		try {
			if (isRaw(mech)) {
				int n = halfLength(mech);
				// Each half is left-padded to n bytes, so an r with 31 significant bytes gains a
				// leading zero. A value longer than n throws and is reported as 8125.
				return ArraysUtil.concat(BigIntegers.asUnsignedByteArray(n, r), BigIntegers.asUnsignedByteArray(n, s));
			}
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new ASN1Integer(r));
			v.add(new ASN1Integer(s));
			// The DER form uses signed INTEGERs, so a value with its high bit set gains a leading
			// zero byte and the total length varies.
			return new DERSequence(v).getEncoded(ASN1Encoding.DER);
		} catch (Exception e) {
			throw new PKIException("8125", "signature format conversion failed", e);
		}
	}

	/**
	 * FIDO格式签名值转为(r, s)
	 */
	public static BigInteger[] deConvertSECP(byte[] sign, Mechanism mech) throws PKIException {
		try {
			if (isRaw(mech)) {
				// Raw input is split at its midpoint and both halves are read as unsigned. An odd
				// length gives s the extra byte.
				int n = sign.length / 2;
				return new BigInteger[] { new BigInteger(1, ArraysUtil.copyOfRange(sign, 0, n)),
						new BigInteger(1, ArraysUtil.copyOfRange(sign, n, sign.length)) };
			}
			// The DER form expects at least two INTEGERs; any elements after the second are
			// ignored.
			ASN1Sequence seq = ASN1Sequence.getInstance(sign);
			return new BigInteger[] { ASN1Integer.getInstance(seq.getObjectAt(0)).getValue(),
					ASN1Integer.getInstance(seq.getObjectAt(1)).getValue() };
		} catch (Exception e) {
			throw new PKIException("8126", "signature format conversion failed", e);
		}
	}

	/**
	 * r || s格式的SM2签名值转为SM2Result
	 */
	public static SM2Result deConvertSM2(byte[] sign) throws PKIException {
		// Accepts only exactly 64 bytes split into two 32-byte halves, and consults no mechanism.
		if (sign == null || sign.length != 64)
			throw new PKIException("8126", "SM2 raw signature must be 64 bytes");
		SM2Result result = new SM2Result();
		result.r = new BigInteger(1, ArraysUtil.copyOfRange(sign, 0, 32));
		result.s = new BigInteger(1, ArraysUtil.copyOfRange(sign, 32, 64));
		return result;
	}

	/**
	 * RSA签名值转为FIDO格式
	 */
	public static byte[] convertRSA(byte[] sign, Mechanism mech) throws PKIException {
		// A raw RSA signature is returned as the same array, unchanged.
		if (isRaw(mech))
			return sign;
		try {
			return new DEROctetString(sign).getEncoded(ASN1Encoding.DER);
		} catch (Exception e) {
			throw new PKIException("8125", "signature format conversion failed", e);
		}
	}

	/**
	 * FIDO格式RSA签名值转为原始签名值
	 */
	public static byte[] deConvertRSA(byte[] sign, Mechanism mech) throws PKIException {
		if (isRaw(mech))
			return sign;
		try {
			// Unwraps the DER OCTET STRING; any other structure throws and becomes 8126.
			return ASN1OctetString.getInstance(sign).getOctets();
		} catch (Exception e) {
			throw new PKIException("8126", "signature format conversion failed", e);
		}
	}

	/**
	 * RSA原始公钥(模 || 4字节指数)转为X.509公钥
	 * @param keyLength 模长(位), 0表示由数据长度得出
	 */
	public static JKey rawKey2DerKey(JKey key, Mechanism mech, int keyLength) throws PKIException {
		byte[] raw = key.getKey();
		// The modulus length is in bytes: keyLength 2048 gives 256. With keyLength 0, the last 4
		// bytes are the exponent, so 260 bytes split into 256 and 4.
		int n = keyLength > 0 ? keyLength / 8 : raw.length - 4;
		// Requires a non-empty modulus and at least one exponent byte.
		if (n <= 0 || n >= raw.length)
			throw new PKIException("8126", "bad raw RSA public key length " + raw.length);
		BigInteger modulus = new BigInteger(1, ArraysUtil.copyOfRange(raw, 0, n));
		BigInteger exponent = new BigInteger(1, ArraysUtil.copyOfRange(raw, n, raw.length));
		return new JKey("RSA_Public", rsaSpki(new RSAPublicKey(modulus, exponent)));
	}

	/**
	 * PKCS#1 RSAPublicKey转为X.509公钥; 已为X.509格式时原样返回
	 */
	public static JKey simpleDerKey2StandardDerKey4RSA(JKey key, Mechanism mech) throws PKIException {
		try {
			ASN1Sequence seq = ASN1Sequence.getInstance(key.getKey());
			// A PKCS#1 RSAPublicKey starts with the modulus INTEGER, while SubjectPublicKeyInfo
			// starts with an AlgorithmIdentifier SEQUENCE. Any first element that is not an
			// INTEGER therefore returns the key as given.
			if (!(seq.getObjectAt(0) instanceof ASN1Integer))
				return key;
			return new JKey("RSA_Public", rsaSpki(RSAPublicKey.getInstance(seq)));
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8126", "bad RSA public key", e);
		}
	}

	/**
	 * X.509格式EC公钥转为原始点(04 || X || Y)
	 */
	public static JKey derKey2RawKey(JKey key) throws PKIException {
		try {
			SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(key.getKey());
			// Returns the BIT STRING contents and keeps the key type, dropping the algorithm
			// identifier and its parameters.
			return new JKey(key.getKeyType(), spki.getPublicKeyData().getBytes());
		} catch (Exception e) {
			throw new PKIException("8126", "bad EC public key", e);
		}
	}

	private static byte[] rsaSpki(RSAPublicKey pub) throws PKIException {
		try {
			// Wraps the key with the rsaEncryption OID and NULL parameters, the form both RSA key
			// helpers return.
			return new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE), pub)
					.getEncoded(ASN1Encoding.DER);
		} catch (Exception e) {
			throw new PKIException("8126", "bad RSA public key", e);
		}
	}
}
