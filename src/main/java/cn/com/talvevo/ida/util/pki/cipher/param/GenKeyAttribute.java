package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * 设备密钥生成属性: whether the key may leave the device, and the device key index.
 */
public class GenKeyAttribute {

	private boolean isExport = true;

	private int keyNum = 0;

	public GenKeyAttribute(boolean isExport, int keyNum) {
		this.isExport = isExport;
		this.keyNum = keyNum;
	}

	public boolean getIsExport() {
		return isExport;
	}

	public int getKeyNum() {
		return keyNum;
	}
}
