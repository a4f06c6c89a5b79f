/*
 * A key store handler's lifecycle: initialize opens the store and finalizes releases it.
 * getHandlerType reports HADR or SOFT, and the handler also holds the storage manager for callers.
 */
package cn.com.talvevo.mctk.common.handler;

import cn.com.talvevo.android.ida.util.pki.keystore.StorageManager;
import cn.com.talvevo.mctk.os.context.PnxContext;

/**
 * The key store handler that PNXClientContext.initKeyStore opens.
 */
public interface IInitHandler {

	void initialize() throws Exception;

	void finalizes();

	void setContext(PnxContext context);

	Enum<HandlerTypeEnum> getHandlerType();

	StorageManager getStorageManager();

	void setStorageManager(StorageManager storageManager);
}
