/*
 * Reuses all key lookup of the soft keystore handler and only marks itself with the HADR handler
 * type after the parent constructor runs.
 */
package cn.com.talvevo.mctk.auth.handler;

import cn.com.talvevo.mctk.common.handler.HandlerTypeEnum;
import cn.com.talvevo.mctk.common.init.PNXClientContext;

/**
 * 硬件（SDKEY）认证处理类：密钥运算走硬件会话（JHARD_ANDROID），密钥的取用方式同软证书
 */
public class HardCardHandler extends SoftKeyStoreHandler {

	public HardCardHandler(PNXClientContext pnxClientContext) {
		super(pnxClientContext);
		setHandlerType(HandlerTypeEnum.HADR);
	}
}
