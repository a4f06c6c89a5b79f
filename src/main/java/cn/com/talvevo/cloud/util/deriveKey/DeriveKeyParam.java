package cn.com.talvevo.cloud.util.deriveKey;

/**
 * 密钥派生参数 (Session.deriveKey, passed in the mechanism's extParam): the user id whose 16-byte
 * blocks are encrypted in turn, and the number of rounds.
 */
public class DeriveKeyParam {

	private byte[] userId;

	private int deriveTime;

	public DeriveKeyParam(byte[] userId, int deriveTime) {
		this.userId = userId;
		this.deriveTime = deriveTime;
	}

	public byte[] getUserId() {
		return userId;
	}

	public int getDeriveTime() {
		return deriveTime;
	}
}
