/*
 * Computes HMAC-SM3 through one BouncyCastle HMac instance. Call init to set the key, then update
 * any number of times, then doFinal, which writes the MAC at outOff and returns its length.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * HMAC-SM3, BouncyCastle's HMac over SM3.
 */
public class SM3HMAC {

	private final HMac hmac = new HMac(new SM3Digest());

	public void init(byte[] key) {
		hmac.init(new KeyParameter(key));
	}

	public void update(byte[] data) {
		hmac.update(data, 0, data.length);
	}

	public int getMacSize() {
		return hmac.getMacSize();
	}

	public int doFinal(byte[] out, int outOff) {
		return hmac.doFinal(out, outOff);
	}
}
