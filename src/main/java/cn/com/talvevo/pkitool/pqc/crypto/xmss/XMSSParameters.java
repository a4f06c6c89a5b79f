package cn.com.talvevo.pkitool.pqc.crypto.xmss;

/**
 * XMSS参数: tree height and tree digest name ("SHA-256", "SHA-512", "SHAKE128", "SHAKE256",
 * "SM3").
 */
public class XMSSParameters {

	private final int height;

	private final String treeDigest;

	public XMSSParameters(int height, String treeDigest) {
		this.height = height;
		this.treeDigest = treeDigest;
	}

	public int getHeight() {
		return height;
	}

	public String getTreeDigest() {
		return treeDigest;
	}
}
