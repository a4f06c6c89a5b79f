package cn.com.talvevo.mctk.common.handler;

import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.pki.keystore.StorageManager;
import cn.com.talvevo.mctk.common.util.CommonUtil;

/**
 * Card information of the SDKEY key store: the card number is the serial of the SD card that
 * carries the key (read by CommonUtil.fetchSDSerialNum from the block devices).
 */
public class KeyHardHandler implements IKeyHandler {

	private StorageManager storageManager;

	@Override
	public void setKeyStoreManger(StorageManager storageManager) {
		this.storageManager = storageManager;
	}

	/**
	 * @throws Exception when no card is open or no SD card serial can be read
	 */
	@Override
	public String getCardNo() throws Exception {
		if (storageManager == null) {
			throw new IllegalStateException("no hard card opened");
		}
		String serial = CommonUtil.fetchSDSerialNum();
		if (TextUtils.isEmpty(serial)) {
			throw new IllegalStateException("no SD card serial");
		}
		return serial;
	}
}
