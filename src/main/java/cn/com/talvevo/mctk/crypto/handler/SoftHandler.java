/*
 * Adds nothing to the certificate module's soft handler; it only makes that handler usable as an
 * ICryptoHandler.
 */
package cn.com.talvevo.mctk.crypto.handler;

import cn.com.talvevo.mctk.common.init.PNXClientContext;

/**
 * 软证书密码运算：密钥取自证书模块的软证书存储（cert.handler.SoftHandler）
 */
public class SoftHandler extends cn.com.talvevo.mctk.cert.handler.SoftHandler implements ICryptoHandler {

	public SoftHandler(PNXClientContext pnxClientContext) {
		super(pnxClientContext);
	}
}
