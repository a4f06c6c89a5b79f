package cn.com.talvevo.ida.util.pki.cipher.softsm;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4分组密码 (GM/T 0002) in ECB and CBC mode with optional PKCS#7 padding, over BouncyCastle's
 * SM4Engine.
 * CBC chains across calls made on the same Sm4_Context: the first call starts from the iv given,
 * later calls continue from the last ciphertext block of the previous one, so a multi-part
 * operation (one context, the same iv passed each time) gives the one-shot result.
 */
public class SM4 {

	private static final int BLOCK = 16;

	public void sm4_setkey_enc(Sm4_Context ctx, byte[] key) {
		setKey(ctx, key, true);
	}

	public void sm4_setkey_dec(Sm4_Context ctx, byte[] key) {
		setKey(ctx, key, false);
	}

	private void setKey(Sm4_Context ctx, byte[] key, boolean encrypt) {
		if (key == null || key.length != BLOCK)
			throw new IllegalArgumentException("SM4 key must be 16 bytes");
		ctx.engine = new SM4Engine();
		ctx.engine.init(encrypt, new KeyParameter(key));
		ctx.encrypt = encrypt;
		ctx.chain = null;
	}

	public byte[] sm4_crypt_ecb(Sm4_Context ctx, byte[] input) {
		byte[] in = prepare(ctx, input);
		byte[] out = new byte[in.length];
		for (int i = 0; i < in.length; i += BLOCK) {
			ctx.engine.processBlock(in, i, out, i);
		}
		return finish(ctx, out);
	}

	public byte[] sm4_crypt_cbc(Sm4_Context ctx, byte[] iv, byte[] input) {
		byte[] chain = ctx.chain;
		if (chain == null) {
			if (iv == null || iv.length != BLOCK)
				throw new IllegalArgumentException("SM4 CBC iv must be 16 bytes");
			chain = iv.clone();
		}
		byte[] in = prepare(ctx, input);
		byte[] out = new byte[in.length];
		byte[] block = new byte[BLOCK];
		for (int i = 0; i < in.length; i += BLOCK) {
			if (ctx.encrypt) {
				for (int j = 0; j < BLOCK; j++)
					block[j] = (byte) (in[i + j] ^ chain[j]);
				ctx.engine.processBlock(block, 0, out, i);
				System.arraycopy(out, i, chain, 0, BLOCK);
			} else {
				ctx.engine.processBlock(in, i, block, 0);
				for (int j = 0; j < BLOCK; j++)
					out[i + j] = (byte) (block[j] ^ chain[j]);
				System.arraycopy(in, i, chain, 0, BLOCK);
			}
		}
		ctx.chain = chain;
		return finish(ctx, out);
	}

	/**
	 * 加密时按需填充; 检查输入为整分组
	 */
	private byte[] prepare(Sm4_Context ctx, byte[] input) {
		if (ctx.engine == null)
			throw new IllegalStateException("SM4 key not set");
		if (ctx.encrypt && ctx.isPadding) {
			int p = BLOCK - input.length % BLOCK;
			byte[] in = new byte[input.length + p];
			System.arraycopy(input, 0, in, 0, input.length);
			for (int i = input.length; i < in.length; i++)
				in[i] = (byte) p;
			return in;
		}
		if (input.length % BLOCK != 0)
			throw new IllegalArgumentException("SM4 input length must be a multiple of 16");
		return input;
	}

	/**
	 * 解密时按需去除填充
	 */
	private byte[] finish(Sm4_Context ctx, byte[] out) {
		if (ctx.encrypt || !ctx.isPadding || out.length == 0)
			return out;
		int p = out[out.length - 1] & 0xff;
		if (p < 1 || p > BLOCK)
			throw new IllegalArgumentException("SM4 bad padding");
		for (int i = out.length - p; i < out.length; i++) {
			if ((out[i] & 0xff) != p)
				throw new IllegalArgumentException("SM4 bad padding");
		}
		byte[] r = new byte[out.length - p];
		System.arraycopy(out, 0, r, 0, r.length);
		return r;
	}
}
