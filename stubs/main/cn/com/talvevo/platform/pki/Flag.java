package cn.com.talvevo.platform.pki;

/**
 * STAND-IN: option flags of the SDF device calls (see PKIToolkits). Bit 0 marks an SM2 key, bit 1
 * the option given to the constructor.
 */
public class Flag {

	private final boolean option;

	private boolean sm2;

	public Flag(boolean option) {
		this.option = option;
	}

	public void setSM2(boolean sm2) {
		this.sm2 = sm2;
	}

	public int toFlag() {
		return (sm2 ? 1 : 0) | (option ? 2 : 0);
	}
}
