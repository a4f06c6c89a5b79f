package cn.com.talvevo.ida.util.pki.cipher.softsm;

import org.bouncycastle.crypto.engines.SM4Engine;

/**
 * SM4运算上下文: the keyed engine, the direction, the padding switch and, for CBC, the chaining
 * value left by the previous call on this context.
 */
public class Sm4_Context {

	/** 是否使用PKCS#7填充 */
	public boolean isPadding = true;

	/** true为加密, false为解密 */
	boolean encrypt = true;

	SM4Engine engine;

	/** CBC链接值: 上一次调用的最后一个密文分组, 首次调用时为null */
	byte[] chain;
}
