/*
 * Builds BouncyCastle digests by mechanism name and offers a digest wrapper that returns a
 * caller-supplied hash on its first doFinal, so a signer that would hash the message signs a
 * precomputed hash instead. Both public methods go through the private name-to-digest mapping.
 */
package cn.com.talvevo.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD2Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA3Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * 签名摘要工具: lets the BouncyCastle signers sign a hash the caller already computed.
 */
public class SignatureUtil {

	/**
	 * A digest of the signature mechanism's algorithm whose first doFinal gives the supplied hash.
	 * After that (and for reset) it hashes for real, as PSS needs for H and MGF1.
	 */
	public static Digest createHashedDigest(final byte[] hash, Mechanism mech) throws PKIException {
		final Digest real = createDigest(Mechanism.signMech2DigMech(mech));
		return new Digest() {
			private boolean preset = true;

			public String getAlgorithmName() {
				return real.getAlgorithmName();
			}

			public int getDigestSize() {
				return real.getDigestSize();
			}

			public void update(byte in) {
				real.update(in);
			}

			public void update(byte[] in, int inOff, int len) {
				real.update(in, inOff, len);
			}

			public int doFinal(byte[] out, int outOff) {
				if (preset) {
					preset = false;
					// Resetting the real digest discards whatever the signer fed through update,
					// so a later real doFinal starts clean. hash.length bytes are copied, so out
					// needs that much room past outOff.
					real.reset();
					System.arraycopy(hash, 0, out, outOff, hash.length);
					return hash.length;
				}
				return real.doFinal(out, outOff);
			}

			public void reset() {
				real.reset();
			}
		};
	}

	/**
	 * 摘要长度(字节)
	 */
	public static int getDigestSize(Mechanism digestMech) throws PKIException {
		return createDigest(digestMech).getDigestSize();
	}

	private static Digest createDigest(Mechanism digestMech) throws PKIException {
		// A null mechanism gives a null name, which matches no branch and ends in the
		// unsupported-digest exception.
		String name = digestMech == null ? null : digestMech.getMechanismType();
		if ("MD2".equals(name))
			return new MD2Digest();
		if ("MD5".equals(name))
			return new MD5Digest();
		if ("SHA1".equals(name))
			return new SHA1Digest();
		if ("SHA224".equals(name))
			return new SHA224Digest();
		if ("SHA256".equals(name))
			return new SHA256Digest();
		if ("SHA384".equals(name))
			return new SHA384Digest();
		if ("SHA512".equals(name))
			return new SHA512Digest();
		if ("SM3".equals(name))
			return new SM3Digest();
		// The suffix after SHA3- is the bit length, e.g. SHA3-256 gives SHA3Digest(256) with a
		// 32-byte output; a non-numeric suffix throws NumberFormatException rather than
		// PKIException.
		if (name != null && name.startsWith("SHA3-"))
			return new SHA3Digest(Integer.parseInt(name.substring(5)));
		throw new PKIException("8125", "unsupported digest " + name);
	}
}
