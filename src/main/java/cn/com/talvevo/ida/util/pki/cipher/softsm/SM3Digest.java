package cn.com.talvevo.ida.util.pki.cipher.softsm;

/**
 * SM3摘要 (GM/T 0004), BouncyCastle's SM3Digest with the BlockUpdate name the soft library uses.
 */
public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {

	public SM3Digest() {
		super();
	}

	/**
	 * 复制摘要状态
	 */
	public SM3Digest(SM3Digest t) {
		super(t);
	}

	public void BlockUpdate(byte[] in, int inOff, int len) {
		update(in, inOff, len);
	}
}
