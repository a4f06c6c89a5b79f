/*
 * Setter and getter contract for a handler's type, context, bind string and storage manager.
 */
package cn.com.talvevo.mctk.common.handler;

import cn.com.talvevo.android.ida.util.pki.keystore.StorageManager;
import cn.com.talvevo.mctk.os.context.PnxContext;

public interface ILoadEnv {

	void setHandlerType(Enum<HandlerTypeEnum> handlerType);

	Enum<HandlerTypeEnum> getHandlerType();

	void setContext(PnxContext mContext);

	PnxContext getContext();

	void setBind(String bind);

	void setStorageManager(StorageManager storageManager);
}
