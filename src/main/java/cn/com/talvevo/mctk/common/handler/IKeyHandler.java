package cn.com.talvevo.mctk.common.handler;

import cn.com.talvevo.android.ida.util.pki.keystore.StorageManager;

/**
 * Card information of the opened key store (PnxKeySupport).
 */
public interface IKeyHandler {

	void setKeyStoreManger(StorageManager storageManager);

	String getCardNo() throws Exception;
}
