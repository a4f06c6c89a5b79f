package cn.com.talvevo.ida.util.pki.cipher.softsm;

import java.math.BigInteger;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2公钥加密 (GM/T 0003.4), the stream part: Init_enc/Init_dec fix the shared point
 * (x2, y2), Encrypt/Decrypt XOR the data in place with KDF(x2 || y2) and Dofinal gives
 * C3 = SM3(x2 || M || y2). The curve maths is BouncyCastle's.
 */
public class Cipher {

	private int ct = 1;

	private ECPoint p2;

	private SM3Digest sm3keybase;

	private SM3Digest sm3c3;

	private byte[] key = new byte[32];

	private int keyOff = 0;

	private void reset() {
		this.sm3keybase = new SM3Digest();
		this.sm3c3 = new SM3Digest();
		byte[] p = Util.byteconvert32(p2.normalize().getXCoord().toBigInteger());
		this.sm3keybase.BlockUpdate(p, 0, p.length);
		this.sm3c3.BlockUpdate(p, 0, p.length);
		p = Util.byteconvert32(p2.normalize().getYCoord().toBigInteger());
		this.sm3keybase.BlockUpdate(p, 0, p.length);
		this.ct = 1;
		nextKey();
	}

	/**
	 * KDF的下一段: SM3(x2 || y2 || ct)
	 */
	private void nextKey() {
		SM3Digest sm3keycur = new SM3Digest(this.sm3keybase);
		sm3keycur.update((byte) (ct >> 24 & 0xff));
		sm3keycur.update((byte) (ct >> 16 & 0xff));
		sm3keycur.update((byte) (ct >> 8 & 0xff));
		sm3keycur.update((byte) (ct & 0xff));
		sm3keycur.doFinal(key, 0);
		this.keyOff = 0;
		this.ct++;
	}

	/**
	 * 加密初始化
	 * @return C1 = kG
	 */
	public ECPoint Init_enc(SM2 sm2, ECPoint userKey) {
		AsymmetricCipherKeyPair key = sm2.ecc_key_pair_generator.generateKeyPair();
		ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) key.getPrivate();
		ECPublicKeyParameters ecpub = (ECPublicKeyParameters) key.getPublic();
		BigInteger k = ecpriv.getD();
		ECPoint c1 = ecpub.getQ();
		this.p2 = userKey.multiply(k).normalize();
		reset();
		return c1;
	}

	/**
	 * 加密(原地)
	 */
	public void Encrypt(byte[] data) {
		this.sm3c3.BlockUpdate(data, 0, data.length);
		xor(data);
	}

	/**
	 * 解密初始化: 由私钥和C1求(x2, y2)
	 */
	public void Init_dec(BigInteger userD, ECPoint c1) {
		this.p2 = c1.multiply(userD).normalize();
		reset();
	}

	/**
	 * 解密(原地)
	 */
	public void Decrypt(byte[] data) {
		xor(data);
		this.sm3c3.BlockUpdate(data, 0, data.length);
	}

	/**
	 * 计算C3
	 * @param c3 32字节输出
	 */
	public void Dofinal(byte[] c3) {
		byte[] p = Util.byteconvert32(p2.normalize().getYCoord().toBigInteger());
		this.sm3c3.BlockUpdate(p, 0, p.length);
		this.sm3c3.doFinal(c3, 0);
		reset();
	}

	private void xor(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			if (keyOff == key.length)
				nextKey();
			data[i] ^= key[keyOff++];
		}
	}
}
