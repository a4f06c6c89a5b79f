package cn.com.talvevo.ida.util.pki.util;

import java.io.ByteArrayOutputStream;

/**
 * 对称分组缓冲: collects the input of multi-part SM4 operations. getBlock hands out whole
 * 16-byte blocks but always keeps the last block back, so the final call (which pads or unpads)
 * gets it together with what remains.
 */
public class SymmBuffer {

	private static final int BLOCK = 16;

	private ByteArrayOutputStream buf = new ByteArrayOutputStream();

	public void put(byte[] data) {
		if (data != null)
			buf.write(data, 0, data.length);
	}

	/**
	 * @return 可处理的整分组数据, 没有时返回null
	 */
	public byte[] getBlock() {
		byte[] all = buf.toByteArray();
		int keep = all.length % BLOCK == 0 ? BLOCK : all.length % BLOCK;
		int n = all.length - keep;
		if (n <= 0)
			return null;
		buf.reset();
		buf.write(all, n, keep);
		return ArraysUtil.copyOfRange(all, 0, n);
	}

	/**
	 * @return 缓冲中的全部数据(之后缓冲为空)
	 */
	public byte[] getAll() {
		byte[] all = buf.toByteArray();
		buf.reset();
		return all;
	}
}
