/*
 * Carries out the requesting side of a blind signature for RSA or SM2: the data is hashed and
 * blinded so the signer never sees it, and the signer's reply is turned back into an ordinary
 * signature. Calls must run in order on one instance. init picks the algorithm from the mechanism.
 * update reads the public key, and for SM2 the signer's point K, from the signer's BlindMessage
 * and returns the blinded value. doFinal unblinds the signer's reply using random factors that
 * update stored in fields, so a second update before doFinal replaces them. The digest session and
 * the lookup tables are static and shared by all instances.
 */
package cn.com.talvevo.ida.util.pki.blindSignature;

import cn.com.talvevo.ida.exception.PKI30ExceptionMessage;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.DigestInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Random;

/**
 * 盲签名的客户端,负责盲化待签名数据并对签名方返回的结果去盲
 */
public class BlindClient {
	/**
	 * Keyed by the same mechanism names as hashMechMap, so update finds both the DigestInfo OID
	 * and the digest mechanism from one signType.
	 */
	private static final Hashtable<String, DERObjectIdentifier> oidMap = new Hashtable<String, DERObjectIdentifier>();
	private static final Hashtable<String, String> hashMechMap = new Hashtable<String, String>();
	private static final Random rnd = new SecureRandom();
	/**
	 * Obtained once in the static block and shared by all instances; it stays null when the soft
	 * session cannot be created.
	 */
	private static Session session = null;
	/**
	 * SM2的盲因子
	 */
	private BigInteger blindFactor;
	/**
	 * rsa的指数
	 */
	private BigInteger publicExponent;
	/**
	 * rsa的模值
	 */
	private BigInteger modulus;
	/**
	 * SM2的随机点横坐标
	 */
	private BigInteger rValue;
	/**
	 * SM2盲化后的r值
	 */
	private BigInteger blindedRValue;
	/**
	 * signtype
	 */
	private String signType;
	/**
	 * rsa的盲因子,也用于去盲
	 */
	private BigInteger unblindingFactor;
	/**
	 * 类型 @see BlindType
	 */
	private int type;
	/**
	 * SM2的用户标识
	 */
	private byte[] userid;

	private boolean isInit = false;

	static {
		/*
		 * 添加OID的映射 no rsa pss
		 */
		oidMap.put("SHA1withRSAEncryption", PKCSObjectIdentifiers.sha1);
		oidMap.put("SHA224withRSAEncryption", PKCSObjectIdentifiers.id_sha224);
		oidMap.put("SHA256withRSAEncryption", PKCSObjectIdentifiers.id_sha256);
		oidMap.put("SHA384withRSAEncryption", PKCSObjectIdentifiers.id_sha384);
		oidMap.put("SHA512withRSAEncryption", PKCSObjectIdentifiers.id_sha512);
		oidMap
				.put("SHA3-224withRSAEncryption",
						PKCSObjectIdentifiers.id_sha3_224);
		oidMap
				.put("SHA3-256withRSAEncryption",
						PKCSObjectIdentifiers.id_sha3_256);
		oidMap
				.put("SHA3-384withRSAEncryption",
						PKCSObjectIdentifiers.id_sha3_384);
		oidMap
				.put("SHA3-512withRSAEncryption",
						PKCSObjectIdentifiers.id_sha3_512);
		oidMap.put("MD5withRSAEncryption", PKCSObjectIdentifiers.md5);

		hashMechMap.put("SHA1withRSAEncryption", "SHA1");
		hashMechMap.put("SHA224withRSAEncryption",
				"SHA224");
		hashMechMap.put("SHA256withRSAEncryption",
				"SHA256");
		hashMechMap.put("SHA384withRSAEncryption",
				"SHA384");
		hashMechMap.put("SHA512withRSAEncryption",
				"SHA512");
		hashMechMap.put("SHA3-224withRSAEncryption",
				"SHA3-224");
		hashMechMap.put("SHA3-256withRSAEncryption",
				"SHA3-256");
		hashMechMap.put("SHA3-384withRSAEncryption",
				"SHA3-384");
		hashMechMap.put("SHA3-512withRSAEncryption",
				"SHA3-512");
		hashMechMap.put("MD5withRSAEncryption", "MD5");

		try {
			session = JCrypto.getSoftSession();
		} catch (PKIException e) {
			session = null;
		}
	}

	/*
	 * 
	 * @param signMech 签名机制,包含了摘要信息
	 * 
	 * @return 返回带有盲签名类型的消息头
	 */
	public BlindMessage init(Mechanism signMech) {

		// Only SM3_SM2 selects SM2; every other mechanism is handled as RSA, and its digest is
		// then looked up by signType in the two tables.
		if (Mechanisms.SM3_SM2.equals(signMech)) {
			type = BlindType.SM2;
			userid = signMech.getUserId();
		} else {
			type = BlindType.RSA;
		}
		signType = signMech.getMechanismType();
		isInit = true;
		return new BlindMessage(type);
	}

	/*
	 * @param msg 消息头
	 * 
	 * @param message 要签名数据
	 * 
	 * @return 根据算法返回盲化处理后结果
	 * 
	 * @throws PKIException
	 */
	public BlindMessage update(BlindMessage msg, byte[] message)
			throws PKIException {
		try {
			byte[] signCertBytes = msg.publicKey;

			switch (type) {
			case BlindType.RSA:
				ASN1Sequence pubKeySQ = (ASN1Sequence) SubjectPublicKeyInfo
						.getInstance(
								Parser.writeBytes2DERObj(signCertBytes))
						.getPublicKey();

				// The RSA public key sequence holds the modulus at index 0 and the public exponent
				// at index 1.
				this.modulus = ((DERInteger) pubKeySQ.getObjectAt(0))
						.getPositiveValue();
				this.publicExponent = ((DERInteger) pubKeySQ.getObjectAt(1))
						.getPositiveValue();

				byte[] dataDigest = session.digest(new Mechanism(hashMechMap.get(signType)),
						message);

				byte[] digestInfo = Parser.writeDERObj2Bytes(new DigestInfo(
						new AlgorithmIdentifier(oidMap.get(signType),
								DERNull.instance), dataDigest));
				// PKCS#1 v1.5 签名填充: 01 FF..FF 00 DigestInfo
				byte[] encodedM = new byte[modulus.bitLength() / 8 - 1];
				// The buffer is one byte shorter than the modulus because the leading 00 of PKCS#1
				// padding does not change the integer value. For a 2048-bit modulus and a 51-byte
				// SHA-256 DigestInfo the buffer is 255 bytes: 01 at index 0, FF at 1..202, 00 at
				// 203, and the DigestInfo at 204..254.
				encodedM[0] = 1;

				for (int i = 1; i != encodedM.length - digestInfo.length
						- 1; i++) {
					encodedM[i] = (byte) 0xFF;
				}

				encodedM[encodedM.length - digestInfo.length - 1] = 0;
				System.arraycopy(digestInfo, 0, encodedM, encodedM.length
						- digestInfo.length, digestInfo.length);

				// The factor r must be below the modulus and coprime to it, or doFinal could not
				// invert it; any candidate failing either test is drawn again.
				do {
					unblindingFactor = new BigInteger(modulus.bitLength(), rnd);
				} while (unblindingFactor.compareTo(modulus) >= 0
						|| !unblindingFactor.gcd(modulus).equals(BigInteger.ONE));
				BlindMessage rsaBlind = new BlindMessage(msg.type);
				// The blinded value is M·r^e mod n. After the signer raises it to d it becomes
				// M^d·r, because r^(e·d) ≡ r mod n.
				rsaBlind.m = new BigInteger(1, encodedM)
						.multiply(unblindingFactor.modPow(publicExponent,
								modulus)).mod(modulus);
				return rsaBlind;
			case BlindType.SM2:
				SM2 sm = SM2.Instance();
				byte[] rPointBytes = msg.K;
				// zz is the SM3 digest of the message, parameterised with the signer's public key;
				// it plays the part of e in r = (e + x) mod n.
				byte[] zz = session.digest(Mechanisms.SM3.clone().setParam2This(
						new JKey("SM2_Public", signCertBytes)), message);
				// The blind factor a is drawn in 1..n-1 so that its inverse mod n exists.
				do {
					blindFactor = new BigInteger(sm.ecc_n.bitLength(), rnd);
				} while (blindFactor.signum() == 0 || blindFactor.compareTo(sm.ecc_n) >= 0);
				BigInteger rand2 = new BigInteger(255, rnd);
				// r = (x(a·K + b·G) + e) mod n, with b = rand2. The effective nonce of the final
				// signature is therefore a·k + b, where k is the signer's secret nonce behind K.
				rValue = sm.ecc_curve.decodePoint(rPointBytes)
						.multiply(blindFactor).add(sm.ecc_point_g.multiply(rand2))
						.normalize().getXCoord().toBigInteger().add(
								new BigInteger(1, zz)).mod(sm.ecc_n);
				// The signer receives r' = (r + b)·a^-1 mod n instead of r.
				blindedRValue = rValue.add(rand2).multiply(
						blindFactor.modInverse(sm.ecc_n)).mod(sm.ecc_n);
				BlindMessage SM2Blind = new BlindMessage(msg.type);
				SM2Blind.r = blindedRValue;
				return SM2Blind;
			default:
				throw new PKIException(PKI30ExceptionMessage.PK30E0600);
			}

		} catch (IOException e) {
			throw new PKIException(PKI30ExceptionMessage.PK30E0601, e);

		}
	}

	/*
	 * @param msg 签名方返回的消息
	 * 
	 * @return 输出去盲后的签名结果,RSA结果与模值字节长度保持一致
	 * 
	 * @throws PKIException
	 */

	public byte[] doFinal(BlindMessage msg) throws PKIException {
		switch (type) {
		case BlindType.RSA:
			// Multiplying by r^-1 mod n removes the blinding factor and leaves M^d mod n.
			byte[] data = msg.m.multiply(
					unblindingFactor.modInverse(modulus)).mod(modulus)
					.toByteArray();
			// BigInteger.toByteArray may add a sign byte or drop leading zeros, so the result is
			// forced to bitLength/8 bytes. For a 2048-bit modulus, a 257-byte array starting with
			// 00 is cut to 256 bytes, and a 254-byte array is left-padded with two zeros.
			int size = modulus.bitLength() / 8;
			if (data[0] == 0 && data.length > size) {
				byte[] tmp = new byte[data.length - 1];
				System.arraycopy(data, 1, tmp, 0, tmp.length);
				data = tmp;
			} else if (data.length < size) {
				byte[] tmp = new byte[size];
				System.arraycopy(data, 0, tmp, size - data.length, data.length);
				data = tmp;
			}

			return data;
		case BlindType.SM2:
			// The signer returns s' = (1+d)^-1·(k - r'·d). Then (s' + r')·a - r works out to
			// (1+d)^-1·(a·k + b - r·d), which is the SM2 s for nonce a·k + b and the r computed in
			// update.
			BigInteger s = msg.s.add(blindedRValue).multiply(blindFactor)
					.subtract(rValue)
					.mod(SM2.Instance().ecc_n);
			// r and s are passed to Util.soft2HardSignData, and its output is the returned
			// signature.
			return Util.soft2HardSignData(rValue, s);
		default:
			// Reached when init was not called, because type is then still 0.
			throw new PKIException(PKI30ExceptionMessage.PK30E0600);
		}
	}

}
