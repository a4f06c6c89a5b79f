/*
 * Keeps one process-wide key support object that reads the card device number through a hard-card
 * key handler. getInstance builds it on the first call from the client context, taking the handler
 * type, storage manager and context from it and registering the new object as an observer of that
 * context. Later calls only refresh the context. The observer reset clears both the handler and
 * the shared instance, so the next getInstance call builds and registers a fresh one.
 */
package cn.com.talvevo.mctk.common.support;

import cn.com.talvevo.android.ida.util.pki.keystore.StorageManager;
import cn.com.talvevo.mctk.common.constant.PNXConfigConstant;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.handler.HandlerTypeEnum;
import cn.com.talvevo.mctk.common.handler.IKeyHandler;
import cn.com.talvevo.mctk.common.handler.KeyHardHandler;
import cn.com.talvevo.mctk.common.init.IObserver;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;
import cn.com.talvevo.mctk.os.exception.PNXOSException;

public class PnxKeySupport implements IObserver {

	private String TAG = this.getClass().getSimpleName();
	private static PnxKeySupport pnxKeySupport = null;
	private PnxContext mContext = null;
	private IKeyHandler handler = null;

	/**
	 * Set once when the instance is built; isHardCard compares it by identity with HADR.
	 */
	Enum<HandlerTypeEnum> handlerTypeEnum = null;

	public boolean isHardCard() {

		return (HandlerTypeEnum.HADR == handlerTypeEnum);
	}

	/**
	 * create/update StorageManager to operate equipment hardware card.
	 * 
	 * @param storageManager
	 */
	private void setStorageManager(StorageManager storageManager) {
		// Needs handler to be non-null, so getInstance calls this only after creating the handler.
		handler.setKeyStoreManger(storageManager);
	}

	/**
	 * @param pnxClientContext
	 *            client context
	 * 
	 * @return the shared instance
	 * @throws PNXClientException
	 */
	public static synchronized PnxKeySupport getInstance(PNXClientContext pnxClientContext) throws PNXClientException {

		// A later context replaces the stored one only when it is non-null; the handler type and
		// storage manager of a later context are ignored.
		if (null != pnxKeySupport) {
			if (null != pnxClientContext.getContext())
				pnxKeySupport.mContext = pnxClientContext.getContext();

			return pnxKeySupport;
		}

		MLog.i("PnxKeySupport", "--------new getInstance --------------");
		pnxKeySupport = new PnxKeySupport();
		pnxKeySupport.handlerTypeEnum = pnxClientContext.getHandlerType();
		pnxKeySupport.mContext = pnxClientContext.getContext();
		/* create hardcard handler */
		pnxKeySupport.handler = new KeyHardHandler();
		/* update file handler tostorage manager of operation hardware card */
		pnxKeySupport.setStorageManager(pnxClientContext.getStorageManager());
		/* add keysupport to the client context's observers */
		pnxClientContext.addObserver(pnxKeySupport);

		return pnxKeySupport;
	}

	/**
	 * 
	 * @throws PNXOSException
	 */
	public void setCertFilePath(String certPath) throws PNXOSException {

		this.mContext.setCertFilePath(certPath, PNXConfigConstant.CACHEDIR);
	}

	public String getCardDeviceNo() throws PNXClientException {

		// Card numbers are read only for the HADR handler type; any handler failure is logged and
		// reported as C0000119.
		if (!isHardCard())
			throw new PNXClientException("C0000118");
		try {
			return handler.getCardNo();
		} catch (Exception e) {
			e.printStackTrace();
			MLog.e("getCardDeviceNo", "Exception", e);
			throw new PNXClientException("C0000119");
		}
	}

	@Override
	public void reset() {
		MLog.i(TAG, "------------reset--------------");
		this.clearHandler();
		this.clearSupport();
	}

	@Override
	public void clearHandler() {
		MLog.i(TAG, "------------clearHandler----------");
		this.handler = null;
	}

	@Override
	public void clearSupport() {
		MLog.i(TAG, "---------------clearSupport--------------");
		pnxKeySupport = null;
	}
}
