package cn.com.talvevo.mctk.common.handler;

import cn.com.talvevo.android.ida.util.pki.keystore.StorageManager;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.mctk.common.constant.PNXConfigConstant;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.File;

/**
 * Handler used for the STORAGEAREA key store mode: keys and certificates are files in the app's
 * storage (PNXConfigConstant.CACHEDIR), worked on through the soft session JSOFT_LIB.
 */
public class SoftHandler extends InitHandler implements IInitHandler {

	private String TAG = getClass().getSimpleName();

	private StorageManager storageManager;

	public SoftHandler() {
		setHandlerType(HandlerTypeEnum.SOFT);
	}

	/**
	 * Creates the key store directory when missing and opens the soft library. A failure of either
	 * gives C0000000.
	 */
	@Override
	public void initialize() throws Exception {
		File dir = new File(PNXConfigConstant.CACHEDIR == null ? mContext.assignStore(null)
				: PNXConfigConstant.CACHEDIR);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new PNXClientException("C0000000", " " + dir);
		}
		try {
			JCrypto jcrypto = JCrypto.getInstance();
			jcrypto.initialize(JCrypto.JSOFT_LIB, null);
			jcrypto.openSession(JCrypto.JSOFT_LIB);
		} catch (PKIException e) {
			throw new PNXClientException("C0000000", e);
		}
		MLog.i(TAG, "soft key store:" + dir);
	}

	@Override
	public StorageManager getStorageManager() {
		return storageManager;
	}

	@Override
	public void setStorageManager(StorageManager storageManager) {
		this.storageManager = storageManager;
	}

	/**
	 * The soft library stays open: JCrypto shares its session with every other caller.
	 */
	@Override
	public void finalizes() {
		MLog.i(TAG, "finalize...");
	}
}
