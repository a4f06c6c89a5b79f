/*
 * Derives keying material of a requested bit length by running an HMAC over a counter, a label,
 * two context values and the bit length, one block at a time. The constructor picks the HMAC
 * digest from the mechanism name, and the chained setters fill in the inputs. generateBytes keys
 * the HMAC and joins generateNext outputs until enough bytes exist. The counter is kept between
 * calls unless setCounter resets it.
 */
package cn.com.talvevo.ida.util.tpm.kdf;

import cn.com.talvevo.ida.exception.PKI23ExceptionMessage;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.util.DigestFactory;

/**
 * KDFa 导出函数
 * 
 */
public class KDFa {
	private byte[] key;
	private byte[] label = {};

	private byte[] contextU = {};
	private byte[] contextV = {};

	private final Mac prf;
	private int digestSize;
	/**
	 * Incremented before each block, so from the default of 0 the first block uses counter 1.
	 */
	private int counter = 0x0;

	private byte[] block;

	private int bits = 0;

	public KDFa(String mechanism, Session session) throws PKIException {
		// 这里取得的摘要算法实例
		if ("HMac-SHA1".equals(mechanism))
			prf = new HMac(DigestFactory.createSHA1());
		else if ("HMac-SHA224".equals(mechanism))
			prf = new HMac(DigestFactory.createSHA224());
		else if ("HMac-SHA256".equals(mechanism))
			prf = new HMac(DigestFactory.createSHA256());
		else if ("HMac-SHA384".equals(mechanism))
			prf = new HMac(DigestFactory.createSHA384());
		else if ("HMac-SHA512".equals(mechanism))
			prf = new HMac(DigestFactory.createSHA512());
		else
			throw new PKIException(PKI23ExceptionMessage.PK23E8122, " This operation does not support this type of mechanism " + mechanism);
		this.digestSize = prf.getMacSize();
		block = new byte[digestSize];
	}

	public KDFa setKey(byte[] key) {
		this.key = key;
		return this;
	}

	public KDFa setLabel(byte[] label) {
		if (label == null)
			this.label = new byte[0];
		else
			this.label = label;
		return this;
	}

	public KDFa setContextU(byte[] contextU) {
		if (contextU == null)
			this.contextU = new byte[0];
		else
			this.contextU = contextU;
		return this;
	}

	public KDFa setContextV(byte[] contextV) {
		if (contextV == null)
			this.contextV = new byte[0];
		else
			this.contextV = contextV;
		return this;
	}

	public KDFa setCounter(int counter) {
		this.counter = counter;
		return this;
	}

	public long getCounter() {
		return counter;
	}

	public KDFa setBits(int bits) {
		this.bits = bits;
		return this;
	}

	public byte[] generateBytes() {
		if (bits == 0)
			return new byte[0];

		// The HMAC is keyed again on every call, so setKey must run before this.
		prf.init(new KeyParameter(key));

		// Rounds bits up to whole bytes; for example, 100 bits gives 13 bytes.
		final int len = (bits + 7) >>> 3;
		byte[] data = new byte[len];

		int toCopy;
		int maxOffset = 0;

		for (int offset = 0; len - offset > 0; offset += toCopy) {
			generateNext();
			maxOffset = len - offset;
			// With SHA-256 (32-byte blocks) and 384 bits, the first pass copies 32 bytes and the
			// second copies the remaining 16.
			toCopy = digestSize > maxOffset ? maxOffset : digestSize;
			System.arraycopy(block, 0, data, offset, toCopy);
		}
		return data;
	}

	/**
	 * 伪随机摘要生成
	 */
	private void generateNext() {
		prf.update(int2Bytes(++counter), 0, 4);
		prf.update(label, 0, label.length);
		byte lastByte = 0x00;
		// A zero terminator is added only when the label is empty or does not already end in 0x00,
		// so a label passed with or without it hashes the same.
		if (label.length == 0 || label[label.length - 1] != lastByte)
			prf.update(lastByte);
		prf.update(contextU, 0, contextU.length);
		prf.update(contextV, 0, contextV.length);
		prf.update(int2Bytes(bits), 0, 4);
		prf.doFinal(block, 0);
	}

	private byte[] int2Bytes(long v) {
		// Big-endian 4-byte encoding; only the low 32 bits of v are kept.
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}
}
