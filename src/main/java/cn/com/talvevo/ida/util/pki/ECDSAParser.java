/*
 * Converts elliptic-curve keys and signatures between raw byte layouts and DER/ASN.1 structures,
 * in both directions. Raw coordinates become a SubjectPublicKeyInfo, and a raw private key with
 * its public point becomes a PrivateKeyInfo. A raw r‖s block becomes a SEQUENCE of two INTEGERs.
 * In the other direction, DER key structures are flattened into a text-framed record of hex
 * fields. Curve names are resolved through the static eccMap, and names it does not hold fall back
 * to sm2OID. Every parse goes through toDERObjectFromBytes. The class keeps no per-call state:
 * both static fields are filled once at class load and only read afterwards.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.pki.asn1Ext.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1Ext.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1Ext.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1Ext.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1Ext.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1Ext.DERObject;
import cn.com.talvevo.ida.util.pki.asn1Ext.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1Ext.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1Ext.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1Ext.pkcs.PrivateKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1Ext.sec.ECPrivateKeyStructure;
import cn.com.talvevo.ida.util.pki.asn1Ext.sec.SECNamedCurves;
import cn.com.talvevo.ida.util.pki.asn1Ext.sec.SECObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1Ext.teletrust.TeleTrusTNamedCurves;
import cn.com.talvevo.ida.util.pki.asn1Ext.teletrust.TeleTrusTObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1Ext.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1Ext.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1Ext.x9.X9ECParameters;
import cn.com.talvevo.ida.util.pki.asn1Ext.x9.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.encoders.Hex;
import cn.com.talvevo.ida.util.pki.util.ArraysUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * It provide communication between the algorithm of ECDSA and the card
 * mechanism of ECDSA. DER : Distinguished Encoding Rules
 */
public class ECDSAParser {
	/**
	 * Default curve OID. It is used when a curve name is not found in eccMap or when
	 * customData2SoftPublicKey receives a null OID.
	 */
	private static DERObjectIdentifier sm2OID = new DERObjectIdentifier(
			"1.2.156.10197.1.301");

	/**
	 * 密码机ecc算法映射 key 密码机算法 value openssl算法类型
	 */
	private static Map<String, DERObjectIdentifier> eccMap = new HashMap<String, DERObjectIdentifier>();
	static {
		// Keys are matched exactly and case-sensitively by HashMap lookup. Any name not listed
		// here, including null, is treated as SM2 by the *byKeyType methods.
		eccMap.put("secp112r1", SECObjectIdentifiers.secp112r1);
		eccMap.put("secp112r2", SECObjectIdentifiers.secp112r2);
		eccMap.put("secp128r1", SECObjectIdentifiers.secp128r1);
		eccMap.put("secp128r2", SECObjectIdentifiers.secp128r2);
		eccMap.put("secp160k1", SECObjectIdentifiers.secp160k1);
		eccMap.put("secp160r1", SECObjectIdentifiers.secp160r1);
		eccMap.put("secp160r2", SECObjectIdentifiers.secp160r2);
		eccMap.put("secp192k1", SECObjectIdentifiers.secp192k1);
		eccMap.put("secp192r1", SECObjectIdentifiers.secp192r1);
		eccMap.put("secp224k1", SECObjectIdentifiers.secp224k1);
		eccMap.put("secp224r1", SECObjectIdentifiers.secp224r1);
		eccMap.put("secp256k1", SECObjectIdentifiers.secp256k1);
		eccMap.put("secp256r1", SECObjectIdentifiers.secp256r1);
		eccMap.put("secp384r1", SECObjectIdentifiers.secp384r1);
		eccMap.put("secp521r1", SECObjectIdentifiers.secp521r1);
		eccMap.put("sect113r1", SECObjectIdentifiers.sect113r1);
		eccMap.put("sect113r2", SECObjectIdentifiers.sect113r2);
		eccMap.put("sect131r1", SECObjectIdentifiers.sect131r1);
		eccMap.put("sect131r2", SECObjectIdentifiers.sect131r2);
		eccMap.put("sect163k1", SECObjectIdentifiers.sect163k1);
		eccMap.put("sect163r1", SECObjectIdentifiers.sect163r1);
		eccMap.put("sect163r2", SECObjectIdentifiers.sect163r2);
		eccMap.put("sect193r1", SECObjectIdentifiers.sect193r1);
		eccMap.put("sect193r2", SECObjectIdentifiers.sect193r2);
		eccMap.put("sect233k1", SECObjectIdentifiers.sect233k1);
		eccMap.put("sect233r1", SECObjectIdentifiers.sect233r1);
		eccMap.put("sect239k1", SECObjectIdentifiers.sect239k1);
		eccMap.put("sect283k1", SECObjectIdentifiers.sect283k1);
		eccMap.put("sect283r1", SECObjectIdentifiers.sect283r1);
		eccMap.put("sect409k1", SECObjectIdentifiers.sect409k1);
		eccMap.put("sect409r1", SECObjectIdentifiers.sect409r1);
		eccMap.put("sect571k1", SECObjectIdentifiers.sect571k1);
		eccMap.put("sect571r1", SECObjectIdentifiers.sect571r1);

		// Brainpool names map to TeleTrusT OIDs and follow the same lookup and fallback rules as
		// the SEC names above.
		eccMap.put("brainpoolP160r1",
				TeleTrusTObjectIdentifiers.brainpoolP160r1);
		eccMap.put("brainpoolP160t1",
				TeleTrusTObjectIdentifiers.brainpoolP160t1);
		eccMap.put("brainpoolP192r1",
				TeleTrusTObjectIdentifiers.brainpoolP192r1);
		eccMap.put("brainpoolP192t1",
				TeleTrusTObjectIdentifiers.brainpoolP192t1);
		eccMap.put("brainpoolP224r1",
				TeleTrusTObjectIdentifiers.brainpoolP224r1);
		eccMap.put("brainpoolP224t1",
				TeleTrusTObjectIdentifiers.brainpoolP224t1);
		eccMap.put("brainpoolP256r1",
				TeleTrusTObjectIdentifiers.brainpoolP256r1);
		eccMap.put("brainpoolP256t1",
				TeleTrusTObjectIdentifiers.brainpoolP256t1);
		eccMap.put("brainpoolP320r1",
				TeleTrusTObjectIdentifiers.brainpoolP320r1);
		eccMap.put("brainpoolP320t1",
				TeleTrusTObjectIdentifiers.brainpoolP320t1);
		eccMap.put("brainpoolP384r1",
				TeleTrusTObjectIdentifiers.brainpoolP384r1);
		eccMap.put("brainpoolP384t1",
				TeleTrusTObjectIdentifiers.brainpoolP384t1);
		eccMap.put("brainpoolP512r1",
				TeleTrusTObjectIdentifiers.brainpoolP512r1);
		eccMap.put("brainpoolP512t1",
				TeleTrusTObjectIdentifiers.brainpoolP512t1);
	}

	/**
	 * 根据ECC类型将密码机中ecc公钥内容（固定64字节）转为openssl的公钥内容
	 * 
	 * @param keyBytes
	 *            公钥bytes
	 * @param keyType
	 *            椭圆曲线类型
	 * @return
	 * @throws PKIException
	 */
	public static byte[] customData2SoftPublicKeybyKeyType(byte[] keyBytes,
			String keyType) throws PKIException {
		// The checks run in this order: named curve, then "ED25519", then the SM2 fallback. Named
		// curves get no length check, so their keyBytes length is passed through unverified.
		if (eccMap.containsKey(keyType)) {
			return customData2SoftPublicKey(keyBytes, eccMap.get(keyType));
		} else if ("ED25519".equals(keyType)) {
			// An ED25519 input must be exactly 35 bytes. Any other length throws code 8137 before
			// EDDSAParser is reached.
			if (keyBytes.length != 35) {
				throw new PKIException("8137",
						"Key type is not right");
			}
			return EDDSAParser.createED25519PubKey(keyBytes);
		}
		// Only the fallback path reaches this check, including a null or unrecognised keyType. It
		// requires exactly 64 bytes, matching the fixed 64-byte layout in the javadoc.
		if (keyBytes.length != 64) {
			throw new PKIException("8137",
					"Key type is not right");
		}
		return customData2SoftPublicKey(keyBytes, sm2OID);
	}

	/**
	 * 将密码机中ecc公钥内容（固定64字节）转为openssl的公钥内容
	 * 
	 * @param keyBytes
	 *            公钥bytes
	 * @param dERObjectIdentifier
	 *            椭圆曲线类型
	 * @return
	 * @throws PKIException
	 */
	public static byte[] customData2SoftPublicKey(byte[] keyBytes,
			DERObjectIdentifier dERObjectIdentifier) throws PKIException {
		// Prepends the uncompressed-point byte 0x04, so the output is one byte longer than the
		// input. For example, 64 raw bytes become 65 bytes: 04 followed by the original 64.
		byte[] publicKey = new byte[keyBytes.length + 1];
		publicKey[0] = 4;
		System.arraycopy(keyBytes, 0, publicKey, 1, keyBytes.length);
		// A null OID is replaced here. The 0x04 prefix built above does not depend on the OID, so
		// the order of these steps does not matter.
		if (dERObjectIdentifier == null) {
			dERObjectIdentifier = sm2OID;
		}
		// id_ecPublicKey is the algorithm, and the curve OID goes in the parameters field.
		AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(
				X9ObjectIdentifiers.id_ecPublicKey, dERObjectIdentifier);
		SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(
				algorithmIdentifier, publicKey);
		return publicKeyInfo.getDEREncoded();
	}

	/**
	 * 将密码机中ecc私钥内容（固定32字节）转为openssl的私钥内容
	 * 
	 * @param pubKeyBytes
	 *            公钥
	 * @param keyBytes
	 *            私钥
	 * @param keyType
	 * @return
	 */
	public static byte[] customData2SoftSECPPrivateKeybyKeyType(
			byte[] pubKeyBytes, byte[] keyBytes, String keyType) {
		// Unlike the public-key variant, this has no ED25519 branch and no length checks. Every
		// name outside eccMap, "ED25519" included, is encoded with sm2OID.
		if (eccMap.containsKey(keyType)) {
			return customData2SoftSECPPrivateKey(pubKeyBytes, keyBytes, eccMap
					.get(keyType));
		} else {
			return customData2SoftSECPPrivateKey(pubKeyBytes, keyBytes, sm2OID);
		}

	}

	/**
	 * 将密码机中ecc私钥内容（固定32字节）转为openssl的私钥内容
	 * 
	 * @param pubKeyBytes
	 *            公钥
	 * @param keyBytes
	 *            私钥
	 * @param dERObjectIdentifier
	 *            椭圆曲线类型
	 * @return
	 */
	public static byte[] customData2SoftSECPPrivateKey(byte[] pubKeyBytes,
			byte[] keyBytes, DERObjectIdentifier dERObjectIdentifier) {
		// The same OID is written twice: in the outer AlgorithmIdentifier and inside the
		// ECPrivateKeyStructure.
		AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(
				X9ObjectIdentifiers.id_ecPublicKey, dERObjectIdentifier);
		// pubKeyBytes becomes the BIT STRING content unchanged. Callers must therefore add any
		// leading 0x04 themselves, as jitSM2PrivateKey_to_ECCPrivateKey does.
		ECPrivateKeyStructure dePrivInfo = new ECPrivateKeyStructure(
				new DEROctetString(keyBytes), new DERBitString(pubKeyBytes),
				dERObjectIdentifier);
		PrivateKeyInfo privateKeyInfo = new PrivateKeyInfo(algorithmIdentifier,
				dePrivInfo.getDERObject());
		return privateKeyInfo.getDEREncoded();
	}

	/**
	 * 将密码机中ecc签名内容转为openssl的ecc签名内容
	 * 
	 * @param cipherBytes
	 *            int型或无符号char类型
	 * @return DERE的byte[];格式为SEQUNCE,size:2, signName r和s,即SEQUENCE(0x30),
	 *         Tag(0x02),Size（0x02）,r,Tag（0x02）,Size(0x02),s, a byte array
	 *         wrapped up by DERSequence
	 * @throws PKIException
	 */
	public static byte[] customData2SoftSignData(byte[] cipherBytes)
			throws PKIException {
		// Splits the input into two equal halves, r then s. For 64 bytes, r is bytes 0..31 and s
		// is bytes 32..63. With an odd length such as 65, each half is 32 bytes and the final byte
		// is not copied.
		byte[] bigCipherBytes1 = new byte[cipherBytes.length / 2];
		byte[] bigCipherBytes2 = new byte[cipherBytes.length / 2];
		System.arraycopy(cipherBytes, 0, bigCipherBytes1, 0,
				bigCipherBytes1.length);
		System.arraycopy(cipherBytes, cipherBytes.length / 2, bigCipherBytes2,
				0, bigCipherBytes2.length);
		// r and s are unsigned big-endian values
		BigInteger bigInt1 = new BigInteger(1, bigCipherBytes1);
		// Signum 1 keeps a value positive even when its first byte is 0x80 or higher.
		BigInteger bigInt2 = new BigInteger(1, bigCipherBytes2);

		// r
		DERInteger derInt1 = new DERInteger(bigInt1);
		// s
		DERInteger derInt2 = new DERInteger(bigInt2);
		// The order is significant: r must be added before s to form SEQUENCE { r, s }.
		ASN1EncodableVector vector = new ASN1EncodableVector();
		vector.add(derInt1);
		vector.add(derInt2);
		DERSequence derSeq = new DERSequence(vector);
		return derSeq.getDEREncoded();
	}

	/**
	 * 根据公钥、私钥内容生成 SEQUENCE { 1, 私钥(可选), 公钥 } 格式的ec私钥
	 * 
	 * @param pubKeyBytes
	 *            byte[]
	 * @param keyBytes
	 *            byte[]
	 * @return
	 * @throws PKIException 
	 */

	public static byte[] customData2SoftECPrivKey(byte[] pubKeyBytes,
			byte[] keyBytes) throws PKIException {
		// Builds SEQUENCE { INTEGER 1, OCTET STRING private (only when keyBytes is non-null), BIT
		// STRING public }. A null keyBytes gives a two-element sequence, which the softKey2Hard
		// methods detect by size.
		DERBitString publicKey = new DERBitString(pubKeyBytes);
		DERInteger encoding = new DERInteger(1);

		ASN1EncodableVector vector = new ASN1EncodableVector();
		vector.add(encoding);
		if (keyBytes != null) {
			vector.add(new DEROctetString(keyBytes));
		}
		vector.add(publicKey);
		DERSequence derSeq = new DERSequence(vector);
		return derSeq.getDEREncoded();

	}

	/**
	 * 将openssl的ECDSA密钥转为密码机格式的密钥
	 * 
	 * @param privateKeyBytes
	 * @return
	 * @throws PKIException
	 */
	public static byte[] ECDSA_softKey2HardCustomKey_v1(byte[] privateKeyBytes)
			throws PKIException {
		// Expects the version-1 sequence produced by customData2SoftECPrivKey. Element 0, the
		// version, is not read.
		ASN1Sequence derSeq = DERSequence
				.getInstance(toDERObjectFromBytes(privateKeyBytes));
		byte[] rawPublicBytes;
		byte[] rawKeyBytes;
		// Size 2 means only the version and public key are present. Any other size is read as
		// private at index 1 and public at index 2. A different element type fails with
		// ClassCastException rather than PKIException.
		if (2 == derSeq.size()) {// 没有私钥
			rawPublicBytes = ((DERBitString) derSeq.getObjectAt(1)).getBytes();
			rawKeyBytes = null;
		} else {
			rawKeyBytes = ((DEROctetString) derSeq.getObjectAt(1)).getOctets();
			rawPublicBytes = ((DERBitString) derSeq.getObjectAt(2)).getBytes();
		}
		// public key wrapped up by OCTETSTRING
		byte[] publicKeyBytes = new byte[rawPublicBytes.length + 3];
		publicKeyBytes[0] = 0x4;
		publicKeyBytes[1] = 0x4;
		publicKeyBytes[2] = (byte) rawPublicBytes.length;
		System.arraycopy(rawPublicBytes, 0, publicKeyBytes, 3,
				rawPublicBytes.length);
		// Hex encoding doubles the length, so 67 bytes become 134 ASCII hex characters.
		byte[] publicKeyBytes1 = Hex.encode(publicKeyBytes);
		byte[] privateKeyBytes1 = null;
		if (rawKeyBytes != null)
			privateKeyBytes1 = Hex.encode(rawKeyBytes);
		// flag (2) + first length field (5) + second length field (5)
		int lenPadding = 12;
		// The record layout is: ASCII flag at offset 0; decimal ASCII length of the private hex at
		// offset 2 (five-byte field); private hex from offset 7; decimal length of the public hex
		// (five-byte field); public hex at 12 plus the private length. Unused bytes in the length
		// fields stay zero.
		byte[] ecPriKeyData;
		if (null != privateKeyBytes1) {
			ecPriKeyData = new byte[privateKeyBytes1.length + lenPadding
					+ publicKeyBytes1.length];
			// 设置flag
			System.arraycopy("2".getBytes(), 0,
					ecPriKeyData, 0, "2".getBytes().length);
			// 设置私钥长度
			byte[] lenPublicBytes = Integer.toString(privateKeyBytes1.length)
					.getBytes();
			// lenPublicBytes holds the private-key hex length and lenPrivateBytes holds the
			// public-key hex length. Each is written into its own five-byte field. Worked example:
			// a 64-char private key and 134-char public key put "64" at offset 2, the private hex
			// at 7..70, "134" at 71, and the public hex from 76, for 210 bytes in total.
			byte[] lenPrivateBytes = Integer.toString(publicKeyBytes1.length)
					.getBytes();
			System.arraycopy(lenPublicBytes, 0, ecPriKeyData, 2,
					lenPublicBytes.length);
			// 放入私钥内容
			System.arraycopy(privateKeyBytes1, 0, ecPriKeyData, 7,
					privateKeyBytes1.length);
			// 设置公钥长度
			System.arraycopy(lenPrivateBytes, 0, ecPriKeyData, 7
					+ privateKeyBytes1.length, lenPrivateBytes.length);
			// 放入公钥内容
			System.arraycopy(publicKeyBytes1, 0, ecPriKeyData, lenPadding
					+ privateKeyBytes1.length, publicKeyBytes1.length);
		} else {
			// Public-only branch with flag "1": the length goes at 2 and the hex at 7. The array
			// still reserves all 12 padding bytes, so its last five bytes stay zero. For example,
			// 134 hex characters give a 146-byte record ending in five zeros.
			ecPriKeyData = new byte[lenPadding + publicKeyBytes1.length];
			// 设置flag
			System.arraycopy("1".getBytes(), 0,
					ecPriKeyData, 0, "1".getBytes().length);
			// 设置公钥长度
			byte[] lenPublicBytes = Integer.toString(publicKeyBytes1.length)
					.getBytes();
			System.arraycopy(lenPublicBytes, 0, ecPriKeyData, 2,
					lenPublicBytes.length);
			// 放入公钥内容
			System.arraycopy(publicKeyBytes1, 0, ecPriKeyData, 7,
					publicKeyBytes1.length);
		}
		return ecPriKeyData;
	}

	/**
	 * Same record layout and flag rules as ECDSA_softKey2HardCustomKey_v1. The public key,
	 * however, is hex-encoded as-is, with no 04 04 length prefix. With a 32-byte private key and
	 * 64 raw public bytes, the record is 64 + 12 + 128 = 204 bytes, with "128" at offset 71 and
	 * the public hex from 76.
	 */
	public static byte[] sm2_softKey2HardCustomKey(byte[] privateKeyBytes)
			throws PKIException {
		ASN1Sequence derSeq = DERSequence
				.getInstance(toDERObjectFromBytes(privateKeyBytes));
		byte[] rawPublicBytes;
		byte[] rawKeyBytes;
		if (2 == derSeq.size()) {// 没有私钥
			rawPublicBytes = ((DERBitString) derSeq.getObjectAt(1)).getBytes();
			rawKeyBytes = null;
		} else {
			rawKeyBytes = ((DEROctetString) derSeq.getObjectAt(1)).getOctets();
			rawPublicBytes = ((DERBitString) derSeq.getObjectAt(2)).getBytes();
		}
		// public key in HEX
		byte[] publicKeyBytes = Hex.encode(rawPublicBytes);
		// rawKeyBytes is reused to hold the hex text, so from here on every length refers to hex
		// characters, twice the raw byte count.
		if (rawKeyBytes != null)
			rawKeyBytes = Hex.encode(rawKeyBytes);
		// flag (2) + first length field (5) + second length field (5)
		int lenPadding = 12;
		byte[] ecPriKeyData;
		if (null != rawKeyBytes) {
			ecPriKeyData = new byte[rawKeyBytes.length + lenPadding
					+ publicKeyBytes.length];
			// 设置flag
			System.arraycopy("2".getBytes(), 0,
					ecPriKeyData, 0, "2".getBytes().length);
			// 设置私钥长度
			byte[] lenPublicBytes = Integer.toString(rawKeyBytes.length)
					.getBytes();
			byte[] lenPrivateBytes = Integer.toString(publicKeyBytes.length)
					.getBytes();
			System.arraycopy(lenPublicBytes, 0, ecPriKeyData, 2,
					lenPublicBytes.length);
			// 放入私钥内容
			System.arraycopy(rawKeyBytes, 0, ecPriKeyData, 7, rawKeyBytes.length);
			// 设置公钥长度
			System.arraycopy(lenPrivateBytes, 0, ecPriKeyData, 7
					+ rawKeyBytes.length,
					lenPrivateBytes.length);
			// 放入公钥内容
			System.arraycopy(publicKeyBytes, 0, ecPriKeyData, lenPadding
					+ rawKeyBytes.length, publicKeyBytes.length);
		} else {
			ecPriKeyData = new byte[lenPadding + publicKeyBytes.length];
			// 设置flag
			System.arraycopy("1".getBytes(), 0,
					ecPriKeyData, 0, "1".getBytes().length);
			// 设置公钥长度
			byte[] lenPublicBytes = Integer.toString(publicKeyBytes.length)
					.getBytes();
			System.arraycopy(lenPublicBytes, 0, ecPriKeyData, 2,
					lenPublicBytes.length);
			// 放入公钥内容
			System.arraycopy(publicKeyBytes, 0, ecPriKeyData, 7,
					publicKeyBytes.length);
		}
		return ecPriKeyData;
	}

	/**
	 * 将openssl的ECDSA私钥转为密码机格式的密钥
	 * 
	 * @param privateKeyBytes
	 * @return
	 * @throws PKIException
	 */
	public static byte[] convertECDSAPriKey2HardKey_v1(byte[] privateKeyBytes)
			throws PKIException {
		// Takes a PKCS#8 PrivateKeyInfo wrapping an ECPrivateKey. Unlike the sequence-based
		// converters, this method has no public-only case and always writes flag "2".
		DERObject rawBytes = toDERObjectFromBytes(privateKeyBytes);
		PrivateKeyInfo privateInfo = new PrivateKeyInfo(
				(ASN1Sequence) rawBytes);
		ECPrivateKeyStructure ecPrivateKeyStructure = new ECPrivateKeyStructure(
				(ASN1Sequence) privateInfo.getPrivateKey());
		byte[] rawKeyBytes = ecPrivateKeyStructure.getByteKey();
		DERBitString rawPublicBytes = ecPrivateKeyStructure.getPublicKey();
		// When the public key is omitted, it is rebuilt as Q = G·d. The curve OID comes from the
		// AlgorithmIdentifier parameters and is turned into a name by PKIConstant. That name is
		// looked up in the SEC table first, then the TeleTrusT table. getEncoded(false) gives the
		// uncompressed point.
		if (rawPublicBytes == null) { // public key omitted
			DERObjectIdentifier oid = (DERObjectIdentifier) privateInfo
					.getAlgorithmId().getParameters();
			String algor = PKIConstant
					.getEccMechanismTypeByDERObjectIdentifier(oid.getId());
			X9ECParameters params = SECNamedCurves.getByName(algor);
			if (null == params) {
				params = TeleTrusTNamedCurves.getByName(algor);
			}
			BigInteger d = ecPrivateKeyStructure.getKey();
			rawPublicBytes = new DERBitString(params.getG().multiply(d)
					.getEncoded(false));
		}
		// public key wrapped up by OCTETSTRING
		byte[] rawPublicBytes1 = rawPublicBytes.getBytes();
		// Prefixes 0x04 and a length byte to the BIT STRING content. For a 65-byte uncompressed
		// point this gives 67 bytes (04 41 04 …), which is 134 hex characters.
		byte[] publicKeyBytes = new byte[rawPublicBytes1.length + 2];
		publicKeyBytes[0] = 0x4;
		publicKeyBytes[1] = (byte) rawPublicBytes1.length;
		System.arraycopy(rawPublicBytes1, 0, publicKeyBytes, 2,
				rawPublicBytes1.length);
		byte[] publicKeyBytes1 = Hex.encode(publicKeyBytes);
		byte[] privateKeyBytes1 = Hex.encode(rawKeyBytes);
		// flag (2) + private key length field (5) + public key length field (5)
		int lenPadding = 12;
		byte[] ecPriKeyData = new byte[privateKeyBytes1.length + lenPadding
				+ publicKeyBytes1.length];
		// 长度标志位
		System.arraycopy("2".getBytes(), 0, ecPriKeyData, 0,
				"2".getBytes().length);

		byte[] lenPublicBytes = Integer.toString(privateKeyBytes1.length)
				.getBytes();
		byte[] lenPrivateBytes = Integer.toString(publicKeyBytes1.length)
				.getBytes();
		System.arraycopy(lenPublicBytes, 0, ecPriKeyData, 2,
				lenPublicBytes.length);
		System.arraycopy(privateKeyBytes1, 0, ecPriKeyData, 7,
				privateKeyBytes1.length);
		System.arraycopy(lenPrivateBytes, 0, ecPriKeyData, 7
				+ privateKeyBytes1.length,
				lenPrivateBytes.length);
		System.arraycopy(publicKeyBytes1, 0, ecPriKeyData, lenPadding
				+ privateKeyBytes1.length, publicKeyBytes1.length);
		return ecPriKeyData;
	}

	/**
	 * Same as convertECDSAPriKey2HardKey_v1, including the rebuilding of a missing public key. The
	 * only difference is that the public field drops the first byte of the point and adds no
	 * length prefix, so a 65-byte point becomes 64 bytes and 128 hex characters.
	 */
	public static byte[] convertECDSAPriKey2HardKey(byte[] privateKeyBytes)
			throws PKIException {
		DERObject rawBytes = toDERObjectFromBytes(privateKeyBytes);
		PrivateKeyInfo privateInfo = new PrivateKeyInfo(
				(ASN1Sequence) rawBytes);
		ECPrivateKeyStructure ecPrivateKeyStructure = new ECPrivateKeyStructure(
				(ASN1Sequence) privateInfo.getPrivateKey());
		byte[] rawKeyBytes = ecPrivateKeyStructure.getByteKey();
		DERBitString rawPublicBytes = ecPrivateKeyStructure.getPublicKey();
		if (rawPublicBytes == null) { // public key omitted
			DERObjectIdentifier oid = (DERObjectIdentifier) privateInfo
					.getAlgorithmId().getParameters();
			String algor = PKIConstant
					.getEccMechanismTypeByDERObjectIdentifier(oid.getId());
			X9ECParameters params = SECNamedCurves.getByName(algor);
			if (null == params) {
				params = TeleTrusTNamedCurves.getByName(algor);
			}
			BigInteger d = ecPrivateKeyStructure.getKey();
			rawPublicBytes = new DERBitString(params.getG().multiply(d)
					.getEncoded(false));
		}
		byte[] rawPublicBytes1 = rawPublicBytes.getBytes();
		// 去掉头部的非压缩格式标志字节(0x04)
		byte[] publicKeyBytes1 = Hex.encode(rawPublicBytes1, 1,
				rawPublicBytes1.length - 1);
		// A 32-byte private key becomes 64 hex characters, so with the 128-character public key
		// the record is 64 + 12 + 128 = 204 bytes.
		byte[] privateKeyBytes1 = Hex.encode(rawKeyBytes);
		// flag (2) + private key length field (5) + public key length field (5)
		int lenPadding = 12;
		byte[] ecPriKeyData = new byte[privateKeyBytes1.length + lenPadding
				+ publicKeyBytes1.length];
		// 长度标志位
		System.arraycopy("2".getBytes(), 0, ecPriKeyData, 0,
				"2".getBytes().length);

		byte[] lenPublicBytes = Integer.toString(privateKeyBytes1.length)
				.getBytes();
		byte[] lenPrivateBytes = Integer.toString(publicKeyBytes1.length)
				.getBytes();
		System.arraycopy(lenPublicBytes, 0, ecPriKeyData, 2,
				lenPublicBytes.length);
		System.arraycopy(privateKeyBytes1, 0, ecPriKeyData, 7,
				privateKeyBytes1.length);
		System.arraycopy(lenPrivateBytes, 0, ecPriKeyData, 7
				+ privateKeyBytes1.length,
				lenPrivateBytes.length);
		System.arraycopy(publicKeyBytes1, 0, ecPriKeyData, lenPadding
				+ privateKeyBytes1.length, publicKeyBytes1.length);
		return ecPriKeyData;
	}

	/**
	 * Accepts either encoding by checking the leading INTEGER. Version 1 is read as a bare
	 * ECPrivateKey sequence, with the private octets at index 1 taken as an unsigned big-endian
	 * value. Any other version is parsed as PrivateKeyInfo.
	 */
	public static BigInteger convertECDSAPriKey2BigInteger(JKey privateKey)
			throws PKIException {

		ASN1Sequence rawSeq = (ASN1Sequence) toDERObjectFromBytes(privateKey
				.getKey());
		// getObjectAt(0) must be an INTEGER, otherwise the cast throws. intValue is enough because
		// only the value 1 is distinguished.
		DERInteger i = (DERInteger) rawSeq.getObjectAt(0);
		int version = i.getValue().intValue();
		if (version == 1) {
			byte[] privateKeyData = ((DEROctetString) rawSeq.getObjectAt(1))
					.getOctets();
			return new BigInteger(1, privateKeyData);
		} else {
			PrivateKeyInfo privateInfo = new PrivateKeyInfo(rawSeq);
			ECPrivateKeyStructure ecPrivateKeyStructure = new ECPrivateKeyStructure(
					(ASN1Sequence) privateInfo.getPrivateKey());
			return ecPrivateKeyStructure.getKey();
		}

	}

	/**
	 * When the JKey carries encoded bytes, the type comes from parsing them. When it does not, the
	 * type stored on the key itself is returned.
	 */
	public static String getECDSAPriKeyType(JKey key) throws PKIException {
		if (key.getKey() != null) {
			return Parser.getPrivateType(key.getKey());
		} else {
			return key.getEcdsaType();
		}
	}

	/**
	 * 获取ECDSA公钥的类型
	 * 
	 * @param key
	 * @return
	 * @throws PKIException
	 */
	public static String getECDSAPubKeyType(JKey key) throws PKIException {
		// Unlike getECDSAPriKeyType, there is no fallback when the key bytes are absent.
		return Parser.getPublicKeyType(key.getKey());
	}

	/**
	 * 获取ECC公钥内容
	 * 
	 * @param key
	 * @return
	 * @throws PKIException
	 */
	public static byte[] convertECDSAPubKey2Bytes(JKey key) throws PKIException {
		// Returns the BIT STRING content of the SubjectPublicKeyInfo, meaning the point bytes as
		// stored, including any leading format byte.
		DERObject rawBytes = toDERObjectFromBytes(key.getKey());
		SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(
				(ASN1Sequence) rawBytes);
		return publicKeyInfo.getPublicKeyData().getBytes();
	}

	/**
	 * 密码机中ECPrivateKey转为openssl的ECPrivateKey
	 * 
	 * @param keyBytes
	 * @return
	 * @throws PKIException
	 */
	public static byte[] jitSM2PrivateKey_to_ECCPrivateKey(byte[] keyBytes)
			throws PKIException {
		// 根据数据构建一个DERObject对象
		ASN1Sequence pkSeq = (ASN1Sequence) toDERObjectFromBytes(keyBytes);
		// get the private key octet
		DEROctetString key = (DEROctetString) pkSeq.getObjectAt(1);
		// Index 1 is the private key and index 2 the public key, which is the layout
		// customData2SoftECPrivKey writes when a private key is present.
		byte[] rawKey = key.getOctets();
		// get the public key bit string
		DERBitString pubKey = (DERBitString) pkSeq.getObjectAt(2);
		// The stored BIT STRING holds bare coordinates, so 0x04 is restored before wrapping. "SM2"
		// is not a key in eccMap, so sm2OID is chosen.
		byte[] pub1 = ArraysUtil.concat(new byte[] { 0x4 }, pubKey.getBytes());
		return customData2SoftSECPPrivateKeybyKeyType(pub1, rawKey,
				"SM2");
	}

	/**
	 * Inverse of jitSM2PrivateKey_to_ECCPrivateKey: it reads PKCS#8 and produces the version-1
	 * sequence with the public key stored without its leading byte.
	 */
	public static byte[] eccPrivateKey_to_JitSM2PrivateKey(byte[] keyBytes)
			throws PKIException {
		// 根据数据构建一个DERObject对象
		DERObject rawBytes = toDERObjectFromBytes(keyBytes);
		PrivateKeyInfo privateInfo = new PrivateKeyInfo(
				(ASN1Sequence) rawBytes);
		ECPrivateKeyStructure ecPrivateKeyStructure = new ECPrivateKeyStructure(
				(ASN1Sequence) privateInfo.getPrivateKey());
		byte[] rawKeyBytes = ecPrivateKeyStructure.getByteKey();
		DERBitString rawPublicBytes = ecPrivateKeyStructure.getPublicKey();
		// A missing public key is derived from the SM2 base point whatever curve OID the input
		// carries.
		if (rawPublicBytes == null) { // 需要根据SM2基点生成公钥
			BigInteger d = ecPrivateKeyStructure.getKey();
			rawPublicBytes = new DERBitString(SM2.Instance().ecc_point_g
					.multiply(d).getEncoded(false));
		}
		byte[] rawPublicBytes1 = rawPublicBytes.getBytes();
		// copyOfRange drops the first point byte, so 65 bytes become the 64 bare coordinate bytes
		// that jitSM2PrivateKey_to_ECCPrivateKey later prefixes again.
		return customData2SoftECPrivKey(ArraysUtil.copyOfRange(rawPublicBytes1,
				1, rawPublicBytes1.length), rawKeyBytes);
	}

	/**
	 * Decodes the first ASN.1 object in der. Any bytes after it are not examined here. Any
	 * exception during reading is rethrown as PKIException code 8137, keeping the cause.
	 */
	public static DERObject toDERObjectFromBytes(byte[] der)
			throws PKIException {
		ASN1InputStream stream = new ASN1InputStream(der);
		try {
			return stream.readObject();
		} catch (Exception e) {
			throw new PKIException("8137",
					"Constructing a DER object with a byte failed", e);
		} finally {
			try {
				// Closing in finally releases the stream on both success and failure. An
				// IOException from close is ignored so that it cannot replace the parsed result or
				// the original error.
				stream.close();
			} catch (IOException e) {
			}
		}
	}
}
