/*
 * Converts keys held as a JKey (a type name plus bytes) into JCE keys through the BC provider, and
 * names key types from their DER encodings. convertKey picks a converter from the type name. The
 * public and private key converters parse the DER with BouncyCastle, map the algorithm OID through
 * keyAlgorithm and build the key with JitKeyFactory. getPublicKeyType and getPrivateType share
 * keyType and curveName. The remaining helpers move between DER bytes and this library's ASN.1
 * objects, and normalise PEM and Base64 text.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.jce.JitJCEInterface;
import cn.com.talvevo.ida.util.pki.jce.JitKeyFactory;

import java.math.BigInteger;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.teletrust.TeleTrusTNamedCurves;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;
import org.bouncycastle.pqc.asn1.PQCObjectIdentifiers;

/**
 * 密钥与DER数据转换工具: turns JKeys into JCE keys, reads and writes DER objects, names key
 * types and handles PEM/Base64 input.
 * Public keys are X.509 SubjectPublicKeyInfo, private keys PKCS#8; SM2 private keys may also be in
 * the soft library's own form SEQUENCE {INTEGER 1, OCTET STRING d, BIT STRING X||Y} or SEC1
 * ECPrivateKey (told from PKCS#8 by the OCTET STRING in second place).
 */
public class Parser {

	/**
	 * Provider name passed to every KeyFactory lookup here, and to SecretKeyFactory when not on
	 * Android.
	 */
	private static final String PROVIDER = "BC";

	/**
	 * keyAlgorithm maps these OIDs to the KeyFactory names X25519, X448, Ed25519 and Ed448.
	 */
	private static final ASN1ObjectIdentifier ID_X25519 = new ASN1ObjectIdentifier("1.3.101.110");

	private static final ASN1ObjectIdentifier ID_X448 = new ASN1ObjectIdentifier("1.3.101.111");

	private static final ASN1ObjectIdentifier ID_ED25519 = new ASN1ObjectIdentifier("1.3.101.112");

	private static final ASN1ObjectIdentifier ID_ED448 = new ASN1ObjectIdentifier("1.3.101.113");

	/** ISARA XMSS OID */
	private static final ASN1ObjectIdentifier ID_XMSS = new ASN1ObjectIdentifier("0.4.0.127.0.15.1.1.13.0");

	/**
	 * 将JKey转换为JCE密钥: 公钥(X.509)、私钥(PKCS#8)、PBE口令或对称密钥
	 */
	public static Key convertKey(JKey key) throws PKIException {
		String type = key.getKeyType();
		// The checks run in this order. A type ending in _Public or _Private holds DER, a type
		// starting with PBE (in any case) holds a password, and anything else holds raw symmetric
		// key bytes; for example, SM2_Private goes to convertPrivateKey.
		if (type.endsWith("_Public"))
			return convertPublicKey(key);
		if (type.endsWith("_Private"))
			return convertPrivateKey(key);
		if (type.toUpperCase().startsWith("PBE")) {
			try {
				// The key bytes are decoded as a password in the platform charset, and the type
				// string itself is the SecretKeyFactory algorithm name.
				PBEKeySpec spec = new PBEKeySpec(new String(key.getKey()).toCharArray());
				SecretKeyFactory f = JitJCEInterface.isAndroid ? SecretKeyFactory.getInstance(type)
						: SecretKeyFactory.getInstance(type, PROVIDER);
				return f.generateSecret(spec);
			} catch (Exception e) {
				throw new PKIException("8137", "Key conversion failed " + type, e);
			}
		}
		return convertSecretKey(key);
	}

	/**
	 * 对称密钥转换
	 */
	public static SecretKey convertSecretKey(JKey key) throws PKIException {
		if (key == null || key.getKey() == null)
			throw new PKIException("8137", "Key conversion failed, key is empty");
		// The JKey type becomes the algorithm name of the SecretKeySpec.
		return new SecretKeySpec(key.getKey(), key.getKeyType());
	}

	/**
	 * 私钥转换(PKCS#8; SM2私钥也可为软库格式)
	 */
	public static PrivateKey convertPrivateKey(JKey key) throws PKIException {
		try {
			byte[] der = key.getKey();
			org.bouncycastle.asn1.ASN1Sequence s = org.bouncycastle.asn1.ASN1Sequence.getInstance(der);
			// An OCTET STRING in second place marks an EC private key, either SEC1 or the soft SM2
			// form; PKCS#8 has an AlgorithmIdentifier SEQUENCE there instead. A sequence with
			// fewer than two elements throws, and the error is reported as a conversion failure.
			if (s.getObjectAt(1) instanceof ASN1OctetString) {
				// EC私钥(SEC1或软库SM2格式): 曲线取[0]参数, 无参数时为SM2曲线
				BigInteger d = new BigInteger(1, ASN1OctetString.getInstance(s.getObjectAt(1)).getOctets());
				ASN1ObjectIdentifier curve = GMObjectIdentifiers.sm2p256v1;
				// Scans from the third element for a [0] tag holding the curve OID. If there are
				// several, the last one wins; if there is none, the curve stays sm2p256v1.
				for (int i = 2; i < s.size(); i++) {
					if (s.getObjectAt(i) instanceof ASN1TaggedObject
							&& ((ASN1TaggedObject) s.getObjectAt(i)).getTagNo() == 0) {
						curve = ASN1ObjectIdentifier.getInstance(((ASN1TaggedObject) s.getObjectAt(i)).getExplicitBaseObject());
					}
				}
				return ecPrivateKey(d, curve);
			}
			// Any other layout must be PKCS#8. The OID only chooses the KeyFactory, and the full
			// original DER is what gets decoded.
			PrivateKeyInfo info = PrivateKeyInfo.getInstance(s);
			String alg = keyAlgorithm(info.getPrivateKeyAlgorithm());
			return JitKeyFactory.getInstance(alg, PROVIDER).generatePrivate(new PKCS8EncodedKeySpec(der));
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8137", "Private key conversion failed", e);
		}
	}

	/**
	 * 公钥转换(X.509 SubjectPublicKeyInfo)
	 */
	public static PublicKey convertPublicKey(JKey key) throws PKIException {
		try {
			byte[] der = key.getKey();
			org.bouncycastle.asn1.x509.SubjectPublicKeyInfo spki = org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(der);
			AlgorithmIdentifier algId = spki.getAlgorithm();
			// A key whose algorithm OID is the SM2 curve itself is re-encoded as id_ecPublicKey
			// with sm2p256v1 as its parameter, so the EC KeyFactory accepts it. keyAlgorithm still
			// receives the original algId, which it maps to EC.
			if (GMObjectIdentifiers.sm2p256v1.equals(algId.getAlgorithm())) {
				// 以SM2曲线OID作算法的公钥转为标准EC公钥
				der = new org.bouncycastle.asn1.x509.SubjectPublicKeyInfo(
						new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1),
						spki.getPublicKeyData().getBytes()).getEncoded(ASN1Encoding.DER);
			}
			return JitKeyFactory.getInstance(keyAlgorithm(algId), PROVIDER).generatePublic(new X509EncodedKeySpec(der));
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8137", "Public key conversion failed", e);
		}
	}

	private static PrivateKey ecPrivateKey(BigInteger d, ASN1ObjectIdentifier curve) throws Exception {
		// The curve is looked up by OID. An OID the table does not know yields null here, and the
		// resulting exception becomes a conversion failure in convertPrivateKey.
		X9ECParameters x9 = ECNamedCurveTable.getByOID(curve);
		ECNamedCurveSpec spec = new ECNamedCurveSpec(curve.getId(), x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
		return JitKeyFactory.getInstance("EC", PROVIDER).generatePrivate(new java.security.spec.ECPrivateKeySpec(d, spec));
	}

	/**
	 * 密钥算法OID对应的KeyFactory算法名
	 */
	private static String keyAlgorithm(AlgorithmIdentifier algId) throws PKIException {
		ASN1ObjectIdentifier oid = algId.getAlgorithm();
		// RSA-PSS keys share the RSA factory, and an sm2p256v1 algorithm OID counts as EC. Any OID
		// not listed throws, with the dotted OID in the message.
		if (PKCSObjectIdentifiers.rsaEncryption.equals(oid) || PKCSObjectIdentifiers.id_RSASSA_PSS.equals(oid))
			return "RSA";
		if (X9ObjectIdentifiers.id_dsa.equals(oid))
			return "DSA";
		if (X9ObjectIdentifiers.id_ecPublicKey.equals(oid) || GMObjectIdentifiers.sm2p256v1.equals(oid))
			return "EC";
		if (ID_X25519.equals(oid))
			return "X25519";
		if (ID_X448.equals(oid))
			return "X448";
		if (ID_ED25519.equals(oid))
			return "Ed25519";
		if (ID_ED448.equals(oid))
			return "Ed448";
		throw new PKIException("8137", "Unsupported key algorithm " + oid.getId());
	}

	/**
	 * 公钥类型: "RSA", "DSA", 曲线名(如"secp256r1", "sm2p256v1"), "X25519", "X448", "ED25519", "ED448"
	 */
	public static String getPublicKeyType(byte[] publicKey) throws PKIException {
		try {
			return keyType(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(publicKey).getAlgorithm());
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8137", "Public key parse failed", e);
		}
	}

	/**
	 * 私钥类型, 取值同getPublicKeyType
	 */
	public static String getPrivateType(byte[] privateKey) throws PKIException {
		try {
			org.bouncycastle.asn1.ASN1Sequence s = org.bouncycastle.asn1.ASN1Sequence.getInstance(privateKey);
			// Uses the same EC-private-key test as convertPrivateKey, but here the first [0] tag
			// wins, and with no tag the type is sm2p256v1.
			if (s.getObjectAt(1) instanceof ASN1OctetString) {
				for (int i = 2; i < s.size(); i++) {
					if (s.getObjectAt(i) instanceof ASN1TaggedObject
							&& ((ASN1TaggedObject) s.getObjectAt(i)).getTagNo() == 0) {
						return curveName(ASN1ObjectIdentifier.getInstance(((ASN1TaggedObject) s.getObjectAt(i)).getExplicitBaseObject()));
					}
				}
				return "sm2p256v1";
			}
			return keyType(PrivateKeyInfo.getInstance(s).getPrivateKeyAlgorithm());
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8137", "Private key parse failed", e);
		}
	}

	private static String keyType(AlgorithmIdentifier algId) throws PKIException {
		ASN1ObjectIdentifier oid = algId.getAlgorithm();
		// For generic EC keys the name comes from a named-curve parameter; inline or absent curve
		// parameters are refused.
		if (X9ObjectIdentifiers.id_ecPublicKey.equals(oid)) {
			ASN1Encodable p = algId.getParameters();
			if (p instanceof ASN1ObjectIdentifier)
				return curveName((ASN1ObjectIdentifier) p);
			throw new PKIException("8137", "EC key without named curve");
		}
		if (GMObjectIdentifiers.sm2p256v1.equals(oid))
			return "sm2p256v1";
		String alg = keyAlgorithm(algId);
		// Other types reuse keyAlgorithm and upper-case only the Ed names, so Ed25519 becomes
		// ED25519 while X25519 and RSA stay as they are.
		return alg.startsWith("Ed") ? alg.toUpperCase() : alg;
	}

	private static String curveName(ASN1ObjectIdentifier oid) {
		// Tries the SEC, TeleTrusT, GM and general curve tables in turn. An OID none of them knows
		// is returned in dotted form.
		String name = SECNamedCurves.getName(oid);
		if (name == null)
			name = TeleTrusTNamedCurves.getName(oid);
		if (name == null)
			name = GMNamedCurves.getName(oid);
		if (name == null)
			name = ECNamedCurveTable.getName(oid);
		return name == null ? oid.getId() : name;
	}

	/**
	 * 密钥长度(位): RSA模长, EC曲线长度
	 */
	public static int getKeyLength(JKey key) throws PKIException {
		Key k = convertKey(key);
		if (k instanceof RSAKey)
			return ((RSAKey) k).getModulus().bitLength();
		if (k instanceof ECKey)
			return ((ECKey) k).getParams().getCurve().getField().getFieldSize();
		if (k instanceof java.security.interfaces.DSAKey)
			return ((java.security.interfaces.DSAKey) k).getParams().getP().bitLength();
		if (k instanceof SecretKey)
			return key.getKey().length * 8;
		throw new PKIException("8137", "Unknown key length " + key.getKeyType());
	}

	/**
	 * RSA密钥由PKCS#1格式转为标准格式(公钥X.509, 私钥PKCS#8); 已为标准格式时原样返回
	 */
	public static JKey convert2RSAPKCS8Key(JKey key) throws PKIException {
		try {
			org.bouncycastle.asn1.ASN1Sequence s = org.bouncycastle.asn1.ASN1Sequence.getInstance(key.getKey());
			AlgorithmIdentifier rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
			// A two-element sequence that starts with an INTEGER is read as a PKCS#1 RSAPublicKey
			// and wrapped in a SubjectPublicKeyInfo; the key type is kept.
			if (s.size() == 2 && s.getObjectAt(0) instanceof ASN1Integer) {
				return new JKey(key.getKeyType(), new org.bouncycastle.asn1.x509.SubjectPublicKeyInfo(rsa, s).getEncoded(ASN1Encoding.DER));
			}
			// Nine or more elements with an INTEGER in second place are read as a PKCS#1
			// RSAPrivateKey. X.509 and PKCS#8 input match neither test and come back unchanged.
			if (s.size() >= 9 && s.getObjectAt(1) instanceof ASN1Integer) {
				return new JKey(key.getKeyType(), new PrivateKeyInfo(rsa, RSAPrivateKey.getInstance(s)).getEncoded(ASN1Encoding.DER));
			}
			return key;
		} catch (Exception e) {
			throw new PKIException("8137", "RSA key conversion failed", e);
		}
	}

	/**
	 * 公钥JKey转SubjectPublicKeyInfo
	 */
	public static SubjectPublicKeyInfo key2SPKI(JKey key) throws PKIException {
		return new SubjectPublicKeyInfo((ASN1Sequence) writeBytes2DERObj(key.getKey()));
	}

	/**
	 * SubjectPublicKeyInfo转公钥JKey, 类型由算法决定(SM2_Public, RSA_Public, ECDSA_Public ...)
	 */
	public static JKey SPKI2Key(SubjectPublicKeyInfo spki) throws PKIException {
		// The structure is encoded and then parsed again with BouncyCastle to read its algorithm;
		// the same bytes become the key.
		byte[] der = writeDERObj2Bytes(spki);
		AlgorithmIdentifier algId = org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(der).getAlgorithm();
		ASN1ObjectIdentifier oid = algId.getAlgorithm();
		String type;
		if (X9ObjectIdentifiers.id_ecPublicKey.equals(oid)) {
			// An EC key on sm2p256v1 is SM2_Public; an EC key with any other parameter, or with
			// none, is ECDSA_Public.
			type = GMObjectIdentifiers.sm2p256v1.equals(algId.getParameters()) ? "SM2_Public" : "ECDSA_Public";
		} else if (GMObjectIdentifiers.sm2p256v1.equals(oid)) {
			type = "SM2_Public";
		} else if (PQCObjectIdentifiers.xmss.equals(oid) || ID_XMSS.equals(oid)) {
			type = "XMSS_Public";
		} else if (oid.getId().startsWith("1.3.6.1.4.1.2.267.")) {
			type = "Dilithium_Public";
		} else {
			// Other keys get keyType's name plus _Public, for example RSA_Public or
			// ED25519_Public. An unsupported OID throws from keyAlgorithm.
			type = keyType(algId) + "_Public";
		}
		return new JKey(type, der);
	}

	public static boolean isEqualArray(byte[] a, byte[] b) {
		return java.util.Arrays.equals(a, b);
	}

	/**
	 * DER对象编码
	 */
	public static byte[] writeDERObj2Bytes(ASN1Encodable obj) throws PKIException {
		try {
			return obj.toASN1Primitive().getEncoded(ASN1Encoding.DER);
		} catch (Exception e) {
			throw new PKIException("8137", "Encoding a DER object failed", e);
		}
	}

	/**
	 * 解析DER数据为DER对象
	 */
	public static DERObject writeBytes2DERObj(byte[] data) throws PKIException {
		// The stream is bounded by the array length. Only the first object is read, so trailing
		// bytes are ignored.
		ASN1InputStream in = new ASN1InputStream(data);
		try {
			DERObject obj = in.readObject();
			// Empty input yields null, which is reported as the same failure as malformed input.
			if (obj == null)
				throw new PKIException("8137", "Constructing a DER object with a byte failed");
			return obj;
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8137", "Constructing a DER object with a byte failed", e);
		} finally {
			try {
				// A failure to close is swallowed so that it cannot replace the result or the real
				// error.
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 去掉PEM头尾(-----BEGIN ...-----/-----END ...-----), 返回其中的Base64内容; 非PEM数据原样返回
	 */
	public static byte[] decodePem(byte[] data) {
		// ISO-8859-1 maps each byte to one char, so string indexes match byte offsets and the body
		// comes back byte for byte.
		String s = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
		int begin = s.indexOf("-----BEGIN");
		if (begin < 0)
			return data;
		// bodyStart is found by searching for the next "-----" after "-----BEGIN" (10 chars). The
		// body runs from 5 chars past bodyStart up to "-----END" and is trimmed; for example,
		// "-----BEGIN KEY-----\nQUJD\n-----END KEY-----" gives QUJD. Only the first block is
		// taken.
		int bodyStart = s.indexOf("-----", begin + 10);
		int end = s.indexOf("-----END", bodyStart + 5);
		// A BEGIN line with no closing dashes, or no END marker, leaves the data untouched.
		if (bodyStart < 0 || end < 0)
			return data;
		return s.substring(bodyStart + 5, end).trim().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/**
	 * 数据是否为Base64编码(只含Base64字符与空白)
	 */
	public static boolean isBase64Encode(byte[] data) {
		if (data == null || data.length == 0)
			return false;
		int n = 0;
		for (byte b : data) {
			// The mask gives values 0–255, so bytes above 127 become Latin-1 chars that fail the
			// test below.
			char c = (char) (b & 0xff);
			if (c == '\r' || c == '\n' || c == ' ' || c == '\t')
				continue;
			// Whitespace is skipped, and the URL-safe '-' and '_' are accepted as well as '+', '/'
			// and '='. At least one other character is needed, so input of only whitespace gives
			// false.
			if (!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| c == '+' || c == '/' || c == '=' || c == '-' || c == '_'))
				return false;
			n++;
		}
		return n > 0;
	}

	/**
	 * 规整Base64数据: 去掉空白, URL安全字符换为标准字符, 补齐'='
	 */
	public static byte[] convertBase64(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			char c = (char) (b & 0xff);
			if (c == '\r' || c == '\n' || c == ' ' || c == '\t')
				continue;
			sb.append(c == '-' ? '+' : c == '_' ? '/' : c);
		}
		// Pads to a multiple of 4 chars, counting any '=' already present; for example, "QUJ"
		// becomes "QUJ=" and "QQ" becomes "QQ==".
		while (sb.length() % 4 != 0)
			sb.append('=');
		return sb.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}
}
