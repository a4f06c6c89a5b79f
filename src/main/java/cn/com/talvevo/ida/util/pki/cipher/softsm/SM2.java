/*
 * Implements SM2 signing, signature checking and the Z user hash on a prime curve built from a hex
 * parameter table. The constructor picks the normal or the test table, then builds the curve, base
 * point, domain parameters and a key pair generator that later calls reuse. Sm2Sign draws a fresh
 * ephemeral key for each try, or a fixed k in test mode, and loops until r and s are valid.
 * Sm2Verify only computes R; the caller compares it with r. Both write their results into the
 * SM2Result they are given.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

public class SM2 {
	/**
	 * 创建SM2类实例方法
	 */
	public static SM2 Instance() {
		return new SM2(false);
	}

	/**
	 * 用于测试
	 */
	public static SM2 InstanceTest() {
		return new SM2(true);
	}

	/**
	 * 构造方法
	 */
	private SM2(boolean isTest) {
		// The test flag chooses both the parameter table here and the fixed k in Sm2Sign.
		sm2Test = isTest;
		if (sm2Test) {
			ecc_param = sm2_test_param;

		} else {
			ecc_param = sm2_param;
		}
		// Table entries are read in the order p, a, b, n, Gx, Gy, each as hex.
		ecc_p = new BigInteger(ecc_param[0], 16);
		ecc_a = new BigInteger(ecc_param[1], 16);
		ecc_b = new BigInteger(ecc_param[2], 16);
		ecc_n = new BigInteger(ecc_param[3], 16);
		ecc_gx = new BigInteger(ecc_param[4], 16);
		ecc_gy = new BigInteger(ecc_param[5], 16);
		// 生成椭圆曲线实例
		ecc_curve = new ECCurve.Fp(ecc_p, ecc_a, ecc_b, null, null);
		ecc_point_g = ecc_curve.createPoint(ecc_gx, ecc_gy);
		// With the three-argument form BouncyCastle sets the cofactor to one, and SM2KeyAgreement
		// multiplies by that value.
		ecc_bc_spec = new ECDomainParameters(ecc_curve, ecc_point_g, ecc_n);
		// 初始化密钥生成器
		ECKeyGenerationParameters ecc_ecgenparam;
		// Key generation draws from a new SecureRandom.
		ecc_ecgenparam = new ECKeyGenerationParameters(ecc_bc_spec,
				new SecureRandom());
		ecc_key_pair_generator = new ECKeyPairGenerator();
		ecc_key_pair_generator.init(ecc_ecgenparam);
	}

	/**
	 * 求z
	 */
	public byte[] Sm2GetZ(byte[] userId, ECPoint publicKey) {
		// Z = SM3(ENTL || ID || a || b || Gx || Gy || xA || yA), where ENTL is the ID length in
		// bits as two big-endian bytes.
		SM3Digest sm3 = new SM3Digest();
		// For example, a 19-byte ID gives 152 bits, written as 0x00 then 0x98. Only the low 16
		// bits are kept.
		int len = userId.length * 8;
		sm3.update((byte) ((len >> 8) & 0x00ff));
		sm3.update((byte) (len & 0x00ff));

		sm3.BlockUpdate(userId, 0, userId.length);

		byte[] p;
		p = Util.byteconvert32(ecc_a);
		sm3.BlockUpdate(p, 0, p.length);
		p = Util.byteconvert32(ecc_b);
		sm3.BlockUpdate(p, 0, p.length);
		p = Util.byteconvert32(ecc_gx);
		sm3.BlockUpdate(p, 0, p.length);
		p = Util.byteconvert32(ecc_gy);
		sm3.BlockUpdate(p, 0, p.length);

		// The point is normalized first so that the affine coordinates are hashed.
		p = Util.byteconvert32(publicKey.normalize().getXCoord().toBigInteger());
		sm3.BlockUpdate(p, 0, p.length);
		p = Util.byteconvert32(publicKey.normalize().getYCoord().toBigInteger());
		sm3.BlockUpdate(p, 0, p.length);
		byte[] md = new byte[sm3.getDigestSize()];
		sm3.doFinal(md, 0);
		return md;
	}

	/**
	 * SM2签名
	 */
	public void Sm2Sign(byte[] digest, BigInteger privateKey, SM2Result result) {
		// Sign value 1 makes the digest a non-negative integer, e.
		BigInteger e = new BigInteger(1, digest);
		while (true) {
			BigInteger k;
			ECPoint p1;
			if (!sm2Test) {
				// Each try takes a new key pair: its private value is the nonce k and its public
				// point is kG.
				AsymmetricCipherKeyPair keypair = ecc_key_pair_generator
						.generateKeyPair();
				ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) keypair
						.getPrivate();
				ECPublicKeyParameters ecpub = (ECPublicKeyParameters) keypair
						.getPublic();
				k = ecpriv.getD();
				p1 = ecpub.getQ();
			} else {
				k = new BigInteger(
						"6CB28D99385C175C94F94E934817663FC176D925DD72B727260DBAAE1FB2F96F",
						16);
				p1 = ecc_point_g.multiply(k);
			}

			BigInteger x = p1.normalize().getXCoord().toBigInteger();
			// r = (e + x1) mod n.
			BigInteger r = e.add(x);
			r = r.mod(ecc_n);
			// Retries when r is zero or r + k equals n, because either case gives an unusable
			// signature.
			if (r.equals(BigInteger.ZERO) || r.add(k).equals(ecc_n)) {
				continue;
			}
			BigInteger s;

			// s = (1 + d)^-1 * (k - r*d) mod n. For example, with n = 7, d = 2, k = 5 and r = 3:
			// the inverse of 3 is 5, and k - r*d = -1, so s = -5 mod 7 = 2. BigInteger.mod always
			// returns a non-negative value.
			s = privateKey.add(BigInteger.ONE);
			s = s.modInverse(ecc_n);
			s = s.multiply(k.subtract(r.multiply(privateKey)));
			s = s.mod(ecc_n);
			if (s.equals(BigInteger.ZERO)) {
				continue;
			} else {
				result.r = r;
				result.s = s;
				break;
			}
		}
	}

	/**
	 * SM2验证签名方法
	 */
	public void Sm2Verify(byte[] digest, ECPoint publicKey, BigInteger r,
			BigInteger s, SM2Result result) {
		// R stays null when the signature is turned away because t is zero.
		result.R = null;
		BigInteger e = new BigInteger(1, digest);
		// t = (r + s) mod n.
		BigInteger t = r.add(s);
		t = t.mod(ecc_n);
		if (t.equals(BigInteger.ZERO))
			return;

		// Computes sG + tP, whose x coordinate should match the signer's x1.
		ECPoint p1 = ecc_point_g.multiply(s);
		ECPoint p2 = publicKey.multiply(t);
		p1 = p1.add(p2);
		BigInteger x = p1.normalize().getXCoord().toBigInteger();
		// R = (e + x1) mod n, which equals r for a matching signature.
		result.R = e.add(x);
		result.R = result.R.mod(ecc_n);
	}

	public static final String[] sm2_test_param = { // 测试用参数
	"8542D69E4C044F18E8B92435BF6FF7DE457283915C45517D722EDB8B08F1DFC3",
			"787968B4FA32C3FD2417842E73BBFEFF2F3C848B6831D7E0EC65228B3937E498",
			"63E4C6D3B23B0C849CF84241484BFE48F61D59A5B16BA06E6E12D1DA27C5249A",
			"8542D69E4C044F18E8B92435BF6FF7DD297720630485628D5AE74EE7C32E79B7",
			"421DEBD61B62EAB6746434EBC3CC315E32220B3BADD50BDC4C4E6C147FEDD43D",
			"0680512BCBB42C07D47349D2153B70C4E5D7FDFCBFA36EA1A85841B9E46E09A2" };

	public static final String[] sm2_param = {
			"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF",
			"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC",
			"28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93",
			"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123",
			"32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7",
			"BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0" };

	/**
	 * Set once in the constructor. The curve fields below are all derived from ecc_param there.
	 */
	public boolean sm2Test = false;
	public String[] ecc_param;
	public final BigInteger ecc_p;
	public final BigInteger ecc_a;
	public final BigInteger ecc_b;
	public final BigInteger ecc_n;
	public final BigInteger ecc_gx;
	public final BigInteger ecc_gy;
	public final ECCurve ecc_curve;
	public final ECPoint ecc_point_g;
	public final ECDomainParameters ecc_bc_spec;
	public final ECKeyPairGenerator ecc_key_pair_generator;
}
