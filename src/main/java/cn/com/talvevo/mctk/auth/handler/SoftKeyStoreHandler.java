/*
 * Authentication handler built on the soft certificate store that adds default-certificate
 * selection to key lookup and inherits everything else from SoftHandler.
 */
package cn.com.talvevo.mctk.auth.handler;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.handler.SoftHandler;
import cn.com.talvevo.mctk.common.constant.PNXConfigConstant;
import cn.com.talvevo.mctk.common.init.PNXClientContext;

import java.io.File;
import java.util.Arrays;

/**
 * 软证书（STORAGEAREA）认证处理类：密钥取自证书模块的软证书存储
 */
public class SoftKeyStoreHandler extends SoftHandler implements IAuthHandler {

	public SoftKeyStoreHandler(PNXClientContext pnxClientContext) {
		super(pnxClientContext);
	}

	/**
	 * alias为空时取默认证书：存储中按文件名排序的第一张签名证书
	 */
	@Override
	public KeyEntry queryKeyEntry(String alias, String pin) throws Exception {
		if (TextUtils.isEmpty(alias)) {
			// list returns null when the directory is missing or unreadable, which falls through
			// to the not-found exception. Sorting makes the pick stable: with alice plus CER and
			// bob plus CER present, the alias chosen is alice.
			String[] names = new File(PNXConfigConstant.CACHEDIR).list();
			if (names != null) {
				Arrays.sort(names);
				for (String name : names) {
					if (name.endsWith(CER)) {
						return getKeyEntry(name.substring(0, name.length() - CER.length()), pin);
					}
				}
			}
			throw new PNXCertException("C0100704");
		}
		return getKeyEntry(alias, pin);
	}
}
