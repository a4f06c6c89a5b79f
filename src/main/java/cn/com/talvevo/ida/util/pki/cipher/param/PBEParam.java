package cn.com.talvevo.ida.util.pki.cipher.param;

import java.security.SecureRandom;

/**
 * PBE参数: salt and iteration count. A new PBEParam holds a random 8-byte salt and 2048
 * iterations.
 */
public class PBEParam {

	private byte[] salt;

	private int iterations = 2048;

	public PBEParam() {
		salt = new byte[8];
		new SecureRandom().nextBytes(salt);
	}

	public byte[] getSalt() {
		return salt;
	}

	public void setSalt(byte[] salt) {
		this.salt = salt;
	}

	public int getIterations() {
		return iterations;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}
}
