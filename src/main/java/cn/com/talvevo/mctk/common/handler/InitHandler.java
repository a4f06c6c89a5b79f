/*
 * Holds the handler type, PnxContext and bind string shared by key store handlers such as
 * HardHandler. It only stores these values and does no checks.
 */
package cn.com.talvevo.mctk.common.handler;

import cn.com.talvevo.mctk.os.context.PnxContext;

public class InitHandler {

	protected Enum handlerType = null;

	protected PnxContext mContext;

	protected String bind;

	public void setHandlerType(Enum<HandlerTypeEnum> handlerType) {
		this.handlerType = handlerType;
	}

	public Enum<HandlerTypeEnum> getHandlerType() {
		return handlerType;
	}

	public void setContext(PnxContext mContext) {
		this.mContext = mContext;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public PnxContext getContext() {
		return mContext;
	}
}
