package cn.com.talvevo.mctk.common.init;

import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.handler.HandlerTypeEnum;
import cn.com.talvevo.mctk.common.handler.ILoadEnv;
import cn.com.talvevo.mctk.log.config.MLog;

/**
 * Base of the business contexts (cert, auth, crypto): loads the soft or hard handler that matches
 * the key store the client opened.
 */
public abstract class PnxBaseContext {

	protected PNXClientContext client;

	public PnxBaseContext(PNXClientContext client) {
		this.client = client;
	}

	public abstract ILoadEnv loadSoftHandler(PNXClientContext client);

	public abstract ILoadEnv loadHardHandler(PNXClientContext client);

	/**
	 * HADR loads the hard handler, any other type the soft one. Before initKeyStore the client
	 * throws C0000203.
	 */
	public ILoadEnv loadHandler(PNXClientContext client) throws PNXClientException {
		Enum<HandlerTypeEnum> handlerType = client.getHandlerType();
		MLog.i(getClass().getSimpleName(), "loadHandler:" + handlerType);
		if (handlerType == HandlerTypeEnum.HADR) {
			return loadHardHandler(client);
		}
		return loadSoftHandler(client);
	}

	public abstract String getVersion();
}
