/*
 * Derives keying material from an ECDH shared secret by hashing a counter, the secret, a use label
 * and two party info values, one block at a time. The constructor selects the digest, and the
 * setters or the ephemeral and static key helpers supply the inputs. generateBytes computes the
 * shared secret through the session when none was given and both keys are set, then joins
 * generateNext outputs. The counter stays in the object, so a second call goes on counting.
 */
package cn.com.talvevo.ida.util.tpm.kdf;

import cn.com.talvevo.ida.exception.PKI23ExceptionMessage;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.util.DigestFactory;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;

/**
 * ECDH 密钥协商模式 导出函数
 * 
 */
public class KDFe {
	private final Session session;

	private byte[] z;
	/**
	 * use and the two party info fields start out null, and generateNext reads their lengths, so
	 * their setters must run before generating.
	 */
	private byte[] use;
	private JKey publicKey;
	private JKey privateKey;
	private byte[] partyUInfo;
	private byte[] partyVInfo;

	/**
	 * Incremented after use, so the first block uses counter 1.
	 */
	private int counter = 0x01;
	private final Digest dig;
	private int digestSize;
	private byte[] block;

	private int bits = 0;

	public KDFe(String algorithm, Session session) throws PKIException {
		if ("SHA1".equals(algorithm)) {
			this.dig = DigestFactory.createSHA1();
		} else if ("SHA224".equals(algorithm)) {
			this.dig = DigestFactory.createSHA224();
		} else if ("SHA256".equals(algorithm)) {
			this.dig = DigestFactory.createSHA256();
		} else if ("SHA384".equals(algorithm)) {
			this.dig = DigestFactory.createSHA384();
		} else if ("SHA512".equals(algorithm)) {
			this.dig = DigestFactory.createSHA512();
		} else {
			throw new PKIException(PKI23ExceptionMessage.PK23E8122, " This operation does not support this type of mechanism " + algorithm);
		}

		digestSize = dig.getDigestSize();
		block = new byte[digestSize];
		this.session = session;
	}

	public KDFe setPrivateKey(JKey privateKey) {
		this.privateKey = privateKey;
		return this;
	}

	public KDFe setPublicKey(JKey publicKey) {
		this.publicKey = publicKey;
		return this;
	}

	public KDFe setZ(byte[] z) {
		this.z = z;
		return this;
	}

	public KDFe setUse(byte[] use) {
		if (use == null)
			this.use = new byte[0];
		else
			this.use = use;
		return this;
	}

	public KDFe setPartyUInfo(byte[] partyUInfo) {
		if (partyUInfo == null)
			this.partyUInfo = new byte[0];
		else
			this.partyUInfo = partyUInfo;
		return this;
	}

	public KDFe setPartyVInfo(byte[] partyVInfo) {
		if (partyVInfo == null)
			this.partyVInfo = new byte[0];
		else
			this.partyVInfo = partyVInfo;
		return this;
	}

	public KDFe setBits(int bits) {
		this.bits = bits;
		return this;
	}

	public KDFe setEphemeralKey(JKey puKey) throws PKIException {
		BCECPublicKey bcecPublicKey = (BCECPublicKey) Parser.convertKey(puKey);
		// partyUInfo becomes the encoded x coordinate of the EC public point; the key must convert
		// to a BCECPublicKey, or the cast throws.
		this.partyUInfo = bcecPublicKey.getQ().getXCoord().getEncoded();
		return this;
	}

	public KDFe setStaticTPMKey(JKey puKey) throws PKIException {
		BCECPublicKey bcecPublicKey = (BCECPublicKey) Parser.convertKey(puKey);
		// Works like setEphemeralKey, but fills partyVInfo.
		this.partyVInfo = bcecPublicKey.getQ().getXCoord().getEncoded();
		return this;
	}

	public byte[] generateBytes() throws PKIException {
		if (bits == 0)
			return new byte[0];

		if (z == null) {
			if (privateKey != null && publicKey != null) {
				// The result is stored in z, so later calls skip the key agreement.
				z = session.keyAgreement(Mechanisms.ECDH, publicKey, privateKey, 0);
			}
		}
		final int len = (bits + 7) >>> 3;
		byte[] data = new byte[len];
		int maxOffset = 0;
		// maxOffset is reused as the copy length, so the offset moves on by the smaller of
		// digestSize and the bytes left; for example, SHA-256 and 400 bits gives 50 bytes, copied
		// as 32 and then 18.
		for (int offset = 0; len - offset > 0; offset += maxOffset) {
			generateNext();
			maxOffset = len - offset;
			maxOffset = digestSize > maxOffset ? maxOffset : digestSize;
			System.arraycopy(block, 0, data, offset, maxOffset);
		}
		return data;
	}

	/**
	 * 伪随机摘要生成
	 */
	private void generateNext() {
		dig.update(int2Bytes(counter++), 0, 4);
		dig.update(z, 0, z.length);
		dig.update(use, 0, use.length);
		byte lastByte = 0x00;
		// Uses the same terminator rule as KDFa's label. Unlike KDFa, the bit length is not hashed
		// here.
		if (use.length == 0 || use[use.length - 1] != lastByte)
			dig.update(lastByte);
		dig.update(partyUInfo, 0, partyUInfo.length);
		dig.update(partyVInfo, 0, partyVInfo.length);
		dig.doFinal(block, 0);
	}

	private byte[] int2Bytes(long v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}
}
