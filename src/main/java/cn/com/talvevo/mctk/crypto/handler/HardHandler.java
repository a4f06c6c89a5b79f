/*
 * Adds nothing to the certificate module's hard handler; it only lets that handler be used where
 * an ICryptoHandler is required.
 */
package cn.com.talvevo.mctk.crypto.handler;

import cn.com.talvevo.mctk.common.init.PNXClientContext;

/**
 * 硬件（SDKEY）密码运算：会话为 JHARD_ANDROID，密钥取自证书模块的硬件证书存储（cert.handler.HardHandler）
 */
public class HardHandler extends cn.com.talvevo.mctk.cert.handler.HardHandler implements ICryptoHandler {

	public HardHandler(PNXClientContext pnxClientContext) {
		super(pnxClientContext);
	}
}
