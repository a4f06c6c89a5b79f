/*
 * Carries out SM2 key agreement between an initiator and a responder that share one static SM2
 * instance. Calls must come in order: init sets the own static key, its Z value and a new
 * ephemeral key; each side then sends its ephemeral public key; doPhase takes the peer's static
 * and ephemeral keys and ID, computes the shared point and prepares the hash states. Only after
 * that do generateSecret (key derivation with a counter), getS and verifyS (key confirmation)
 * work. The initiator flag fixes where each Z sits in the shared buffer and the order of ephemeral
 * points, so both sides hash the same bytes.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import cn.com.talvevo.ida.util.pki.encoders.Hex;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

public class SM2KeyAgreement {
	private static SM2 sm2 = SM2.Instance();
	/**
	 * w = bitLength(n)/2 - 1; for a 256-bit n, w is 127, _2w is 2^127 and _2w_1 masks the low 127
	 * bits.
	 */
	private static int w = (sm2.ecc_n.bitLength() / 2) - 1;
	private static BigInteger _2w = BigInteger.ONE.shiftLeft(w);
	private static BigInteger _2w_1 = _2w.subtract(BigInteger.ONE);

	public static void main(String[] args) {
		// Demo run with fixed static keys. B finishes its side before A receives B's ephemeral
		// key, and then each side checks the other's confirmation value.
		SM2KeyAgreement s1 = new SM2KeyAgreementA();
		SM2KeyAgreement s2 = new SM2KeyAgreementB();
		BigInteger dA = new BigInteger(
				"6FCBA2EF9AE0AB902BC3BDE3FF915D44BA4CC78F88E2F8E7F8996D3B8CCEEDEE",
				16);
		ECPoint pa = sm2.ecc_point_g.multiply(dA).normalize();
		BigInteger dB = new BigInteger(
				"5E35D7D3F3C54DBAC72E61819E730B019A84208CA3A35E4C2E353DFCCB2A3B53",
				16);
		ECPoint pb = sm2.ecc_point_g.multiply(dB).normalize();
		s1.init(pa.getEncoded(false), dA, "USER_A@MAIL.EXAMPLE".getBytes(), 16);
		s2.init(pb.getEncoded(false), dB, "USER_B@MAIL.EXAMPLE".getBytes(), 16);
		byte[] sA, sB;
		byte[] t1 = s1.getTempPublicKeyData();
		s2.doPhase(pa.getEncoded(false), t1, "USER_A@MAIL.EXAMPLE".getBytes());
		sB = s2.generateSecret();
		System.out.println(Hex.encodeToString(sB));
		byte[] t2 = s2.getTempPublicKeyData();
		s1.doPhase(pb.getEncoded(false), t2, "USER_B@MAIL.EXAMPLE".getBytes());
		sA = s1.generateSecret();
		System.out.println(Hex.encodeToString(sA));

		byte[] y2 = s2.getS();
		byte[] y1 = s1.getS();
		System.out.println(s1.verifyS(y2));
		System.out.println(s2.verifyS(y1));
	}

	protected SM2KeyAgreement(boolean initiator) {
		this.isFirst = initiator;
	}

	public void init(byte[] publicKey, BigInteger privateKey, byte[] id,
			int keyLen) {

		// With no public key given, it is derived as d*G.
		if (publicKey == null) {
			point_Self = sm2.ecc_point_g.multiply(privateKey).normalize();
		} else {
			point_Self = sm2.ecc_curve.decodePoint(publicKey);
		}
		this.d_Self = privateKey;
		// The own Z goes in the first half for the initiator and the second half for the
		// responder, so z always reads ZA || ZB.
		System.arraycopy(sm2.Sm2GetZ(id, point_Self), 0, z, this.isFirst ? 0
				: 32, 32);

		this.keySize = keyLen;

		// tmp key
		AsymmetricCipherKeyPair keypair = sm2.ecc_key_pair_generator
				.generateKeyPair();
		// A new ephemeral key pair is made on each init, so calling init again replaces the one
		// already sent.
		ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) keypair
				.getPrivate();
		ECPublicKeyParameters ecpub = (ECPublicKeyParameters) keypair
				.getPublic();
		this.tmp_D_Self = ecpriv.getD();
		this.tmp_Point_Self = ecpub.getQ();

	}

	public void doPhase(byte[] publicKey, byte[] tmpPublicKey, byte[] otherId) {
		// 对称公钥
		ECPoint otherPoint = sm2.ecc_curve.decodePoint(publicKey);
		// 对称公钥
		System.arraycopy(sm2.Sm2GetZ(otherId, otherPoint), 0, z, this.isFirst ? 32 : 0, 32);

		// ================= 计算ka
		BigInteger b1 = _2w.add(tmp_Point_Self.normalize().getXCoord().toBigInteger().and(_2w_1));
		// x1bar = 2^w + (x1 & (2^w - 1)), then t = (d + x1bar * r) mod n, using the own static key
		// d and the own ephemeral key r.
		BigInteger b2 = d_Self.add(tmp_D_Self.multiply(b1)).mod(sm2.ecc_n);
		ECPoint tmp_PubKey = sm2.ecc_curve.decodePoint(tmpPublicKey);
		// x2bar is built from the peer's ephemeral x coordinate in the same way.
		BigInteger b3 = tmp_PubKey.normalize().getXCoord().toBigInteger()
				.and(_2w_1).add(_2w);
		uv_Point = otherPoint.add(tmp_PubKey.multiply(b3));
		// The cofactor here is one, so the multiplier is just t.
		BigInteger tUb = b2.multiply(sm2.ecc_bc_spec.getH());

		uv_Point = uv_Point.multiply(tUb).normalize();
		// On a point at infinity it returns before sm3 and tmpS are set, and generateSecret and
		// getS depend on both.
		if (uv_Point.isInfinity())// U == Infinity,协商失败
			return;
		sm3 = new SM3Digest();

		// Uncompressed encoding starts with a single prefix byte; skipping it hashes xU || yU (64
		// bytes) and then ZA || ZB as the key-derivation prefix.
		sm3.BlockUpdate(uv_Point.getEncoded(false), 1, 64);
		sm3.BlockUpdate(z, 0, 64);
		// Inner confirmation hash SM3(xU || ZA || ZB || x1 || y1 || x2 || y2), with the
		// initiator's ephemeral point always first.
		SM3Digest s = new SM3Digest();
		byte[] t = uv_Point.getXCoord().getEncoded();
		s.BlockUpdate(t, 0, 32);
		s.BlockUpdate(z, 0, 64);
		if (this.isFirst) {
			byte[] o = tmp_Point_Self.getEncoded(false);
			s.BlockUpdate(o, 1, 64);
			o = tmp_PubKey.getEncoded(false);
			s.BlockUpdate(o, 1, 64);
		} else {
			byte[] o = tmp_PubKey.getEncoded(false);
			s.BlockUpdate(o, 1, 64);
			o = tmp_Point_Self.getEncoded(false);
			s.BlockUpdate(o, 1, 64);
		}
		s.doFinal(tmpS, 0);
	}

	public byte[] getPublicKeyData() {

		return point_Self.getEncoded(false);
	}

	/**
	 * Send this to the peer before the peer calls doPhase.
	 */
	public byte[] getTempPublicKeyData() {
		return tmp_Point_Self.getEncoded(false);
	}

	/**
	 * S = SM3(prefix || yU || inner hash). The initiator sends prefix 0x03 and the responder 0x02.
	 */
	private byte[] getS(boolean first) {
		byte[] ss = new byte[32];
		SM3Digest sm3 = new SM3Digest();
		sm3.update(first ? (byte) 0x03 : (byte) 0x02);
		byte[] y = uv_Point.getYCoord().getEncoded();
		sm3.BlockUpdate(y, 0, 32);
		sm3.BlockUpdate(tmpS, 0, tmpS.length);
		sm3.doFinal(ss, 0);
		return ss;
	}

	public byte[] getS() {
		return this.getS(this.isFirst);
	}

	public boolean verifyS(byte[] s) {
		// Rebuilds the peer's value using the opposite prefix and compares the bytes.
		return Arrays.equals(s, getS(!this.isFirst));
	}

	/**
	 * Hands out keySize bytes, taking a new 32-byte block at the start and each time one runs out.
	 * For keySize 40, block 1 gives 32 bytes and block 2 gives 8. The counter keeps going across
	 * calls, so a second call returns fresh bytes.
	 */
	public byte[] generateSecret() {
		int len = keySize;
		byte[] rv = new byte[len];
		next();
		for (int i = 0; i < len; i++) {
			if (off == kdf.length) {
				next();
			}
			rv[i] = kdf[off++];
		}
		return rv;
	}

	private void next() {
		// Copies the prepared state so the prefix is hashed once, then adds the counter as four
		// big-endian bytes.
		SM3Digest s = new SM3Digest(this.sm3);
		s.update((byte) ((this.ct >> 24) & 0xff));
		s.update((byte) ((this.ct >> 16) & 0xff));
		s.update((byte) ((this.ct >> 8) & 0xff));
		s.update((byte) ((this.ct >> 0) & 0xff));
		s.doFinal(kdf, 0);
		++ct;
		off = 0;
	}

	private BigInteger d_Self;
	private ECPoint point_Self;
	private BigInteger tmp_D_Self;
	private ECPoint tmp_Point_Self;
	private ECPoint uv_Point;
	private byte[] z = new byte[64];
	private byte[] tmpS = new byte[32];
	/**
	 * The key-derivation counter starts at 1.
	 */
	private int ct = 1;
	private SM3Digest sm3 = null;
	private int off = 0;
	private byte[] kdf = new byte[32];
	private int keySize;

	private boolean isFirst;
}
