/*
 * Performs the signer's part of the blind signature on one instance across two calls. init records
 * the algorithm and attaches the signing public key to the message; for SM2 it also commits to a
 * fresh nonce k by sending K = k·G. doFinal signs the client's blinded value with the private key.
 * The nonce and type live in fields between the calls, so init and doFinal must run on the same
 * instance and in that order.
 */
package cn.com.talvevo.ida.util.pki.blindSignature;

import cn.com.talvevo.ida.exception.PKI30ExceptionMessage;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs8.PrivateKeyInfo;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 盲签名的签名方,使用私钥对盲化后的数据签名
 */
public class BlindSigner {
	private static final Random rnd = new SecureRandom();
	/**
	 * SM2的随机数
	 */
	BigInteger nonce;

	/**
	 * 类型 @see BlindType
	 */
	private int type;

	/**
	 * 
	 * @param msg
	 *            消息头
	 * @param signCert
	 *            签名公钥
	 * @return 消息头
	 * @throws PKIException
	 */
	public BlindMessage init(BlindMessage msg, byte[] signCert)
			throws PKIException {
		// init writes into the caller's message object and returns that same object.
		this.type = msg.type;
		msg.publicKey = signCert;
		switch (type) {
		case BlindType.RSA:
			return msg;
		case BlindType.SM2:
			SM2 sm = SM2.Instance();
			// The nonce is kept in 1..n-1; any candidate outside that range is drawn again. K is
			// then sent in uncompressed encoding.
			do {
				nonce = new BigInteger(sm.ecc_n.bitLength(), rnd);
			} while (nonce.signum() == 0 || nonce.compareTo(sm.ecc_n) >= 0);
			msg.K = sm.ecc_point_g.multiply(nonce).getEncoded(false);
			return msg;
		default:
			throw new PKIException(PKI30ExceptionMessage.PK30E0600);
		}
	}

	/**
	 * 
	 * @param msg
	 *            消息头
	 * @param signPrivKey
	 *            签名私钥
	 * @return 盲签名结果
	 * @throws PKIException
	 */
	public BlindMessage doFinal(BlindMessage msg, byte[] signPrivKey)
			throws PKIException {
		switch (type) {
		case BlindType.RSA:
			// The key is read as a PKCS#8 PrivateKeyInfo whose inner sequence holds the modulus at
			// index 1 and the private exponent at index 3.
			ASN1Sequence privKeySQ = (ASN1Sequence) new PrivateKeyInfo(
					(ASN1Sequence) Parser.writeBytes2DERObj(signPrivKey))
					.getPrivateKey();
			BigInteger modulus = ((DERInteger) privKeySQ.getObjectAt(1))
					.getPositiveValue();
			BigInteger privateExponent = ((DERInteger) privKeySQ
					.getObjectAt(3)).getPositiveValue();
			// Raising the blinded M·r^e to d gives M^d·r mod n. The result replaces m in the same
			// message object.
			msg.m = msg.m.modPow(privateExponent,
					modulus);
			return msg;
		case BlindType.SM2:
			BigInteger r = msg.r;
			SM2 sm = SM2.Instance();

			JKey privKey = new JKey("SM2_Private", signPrivKey);
			BigInteger pri = Util.hardKey2SoftPrivKey(privKey);

			// s' = (1+d)^-1·(k - r'·d) mod n is the SM2 s formula applied to the blinded r'. Only
			// the client can turn it into the real s.
			BigInteger s = pri.add(BigInteger.ONE).modInverse(sm.ecc_n).multiply(
					nonce.subtract(r.multiply(pri))).mod(sm.ecc_n);
			BlindMessage sMsg = new BlindMessage(msg.type);
			sMsg.s = s;
			return sMsg;
		default:
			throw new PKIException(PKI30ExceptionMessage.PK30E0600);
		}
	}

}
