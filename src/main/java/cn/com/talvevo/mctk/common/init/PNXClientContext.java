/*
 * Process-wide entry point that prepares the PKI environment and chooses a key store. getInstance
 * creates the single instance once, setting up logging, the cache directory and the BouncyCastle
 * provider, and afterwards only swaps in the new context and bind. findKeyType picks a key store
 * mode through the shared LoginKeyInfo and calls initKeyStore, which builds a HardHandler or
 * SoftHandler, initializes it and then calls reset(). reset() finalizes every handler registered
 * through add() and resets every observer registered through addObserver().
 */
package cn.com.talvevo.mctk.common.init;

import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.cipher.param.LoginKeyInfo;
import cn.com.talvevo.android.ida.util.pki.keystore.StorageManager;
import cn.com.talvevo.ida.util.pki.jce.JitJCEInterface;
import cn.com.talvevo.mctk.common.constant.PNXConfigConstant;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.handler.HandlerTypeEnum;
import cn.com.talvevo.mctk.common.handler.HardHandler;
import cn.com.talvevo.mctk.common.handler.IBaseHandler;
import cn.com.talvevo.mctk.common.handler.IInitHandler;
import cn.com.talvevo.mctk.common.handler.SoftHandler;
import cn.com.talvevo.mctk.lincense.LicContext;
import cn.com.talvevo.mctk.lincense.exception.PNXLicException;
import cn.com.talvevo.mctk.lincense.util.LicUtil;
import cn.com.talvevo.mctk.log.LogConfig;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.os.context.PnxContext;
import cn.com.talvevo.mctk.os.exception.PNXOSException;

import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class PNXClientContext implements IObserver {
	
	/**
	 * Observers that reset() notifies; addObserver creates the list on first use and clearSupport
	 * drops it.
	 */
	public List<IObserver> PnxList;

	private String TAG = "init";

	private PnxContext context;

	/**
	 * Shared by all constructions: once the first instance is built in single mode, any further
	 * constructor call throws.
	 */
	private static boolean isFirst = true;

	private static boolean singleMode = true;

	private static String pkgName = "";

	/**
	 * Handlers registered by AbstractCardHandler's constructor; reset() calls finalizes() on each.
	 */
	public List<IBaseHandler> handlerList;

	private static PNXClientContext pnxclientContext;

	private String bind;

	/**
	 * The handler built by the last initKeyStore call; before that it is null, which
	 * getHandlerType reports as C0000203.
	 */
	private IInitHandler keyStoreHandler;

	public PnxContext getContext() {
		return context;
	}
	public String getBind() {
		return bind;
	}

	public synchronized static PNXClientContext getInstance(
			PnxContext contextAndroid, String bind) {

		if (contextAndroid == null) {
			throw new NullPointerException("PnxContext is null..");
		}
		// Later calls skip all the setup below and only replace context and bind, so logging, the
		// cache directory and the provider keep what the first call set up.
		if (pnxclientContext != null) {
			pnxclientContext.context = contextAndroid;
			pnxclientContext.bind = bind;
			return pnxclientContext;
		}
		// Reading the holder field triggers construction on first use; the JVM serializes the
		// holder's class initialization.
		pnxclientContext = PNXClientContextHolder.instance;
		pnxclientContext.context = contextAndroid;

		MLog.init(contextAndroid.getContext());

		pnxclientContext.bind = bind;
		pkgName = pnxclientContext.context.getAppPackage();
		pnxclientContext.assignStore();
		if (pnxclientContext.context.isJCE()) {
			JitJCEInterface.isAndroid = true;
		}
		MLog.i("init", "provider:"+Security.getProvider("BC"));

		// BouncyCastle is added under the name BC only when no provider of that name is
		// registered, so it is never registered twice.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		
		return pnxclientContext;
	}

	public PNXClientContext() {
		// only one instance may be created while single mode is on
		if (!isFirst) {
			if (singleMode) {
				throw new IllegalArgumentException(
						"PNXClientContext is signle mode..");
			}
		} else {

			if (singleMode) {
				isFirst = false;
			}
		}

		loadLog();
	}

	public synchronized void register(String token, int fuNo)
			throws PNXClientException {
		// License failures and network failures are both rethrown as PNXClientException with their
		// code kept and their message appended to the localized description.
		try {
			LicContext.getLincenseContext(context).check(token, fuNo);
		} catch (PNXLicException e) {
			MLog.e(LicUtil.TAG, "register", e);
			throw new PNXClientException(e.getErrorCode(), e.getErrorDesc());
		} catch (NetException e) {
			MLog.e(LicUtil.TAG, "register", e);
			throw new PNXClientException(e.getErrorCode(), e.getErrorMsg());
		}
	}

	public synchronized void register(String url, int timeout,
			String cn, String token) throws PNXClientException {

	}

	public synchronized LoginKeyInfo findKeyType(List<String> keyStoreModeArry,
			List<String> inithardTypeArry) throws PNXClientException {
		// Both lists must be non-empty, otherwise a NullPointerException is thrown before
		// LoginKeyInfo is read.
		if (keyStoreModeArry == null || keyStoreModeArry.size() == 0) {
			MLog.e(TAG, "keyStoreModeArry == null");
			throw new NullPointerException("keyStoreModeArry == null");
		}
		if (inithardTypeArry == null || inithardTypeArry.size() == 0) {
			MLog.e(TAG, "inithardTypeArry == null");
			throw new NullPointerException("inithardTypeArry == null");
		}
		LoginKeyInfo loginKeyInfo = LoginKeyInfo.getInstance();
		
		boolean anInitFlag = false;

		// When LoginKeyInfo already holds a key, no key store is initialized: the requested lists
		// only have to match that key, and the init status is cleared.
		if (loginKeyInfo.hasKey()) {
			if (loginKeyInfo.hasMatchKey(keyStoreModeArry,
					inithardTypeArry)) {
				anInitFlag = true;
				loginKeyInfo.setInitStatus(false);
			} else {
				MLog.e("findKeyType", "\u521d\u59cb\u5316key\u7c7b\u578b\u4e0d\u5339\u914d");
				  throw new PNXClientException("C0000003","\u521d\u59cb\u5316key\u7c7b\u578b\u4e0d\u5339\u914d");
			}
		} else {
			// Modes are tried in order, each paired with the hard type at the same index, and the
			// first success wins. With modes [SDKEY, STORAGEAREA] and types [A, B], if SDKEY with
			// A throws, STORAGEAREA with B is tried. A shorter type list makes get(i) throw inside
			// the try, where it is logged like any init failure.
			for (int i = 0; i < keyStoreModeArry.size(); i++) {
				try {
					initKeyStore(keyStoreModeArry.get(i),
							inithardTypeArry.get(i));
					// a successfully initialized key store counts even if recording the mode fails
					anInitFlag = true;
					loginKeyInfo.setMode(keyStoreModeArry.get(i));
					loginKeyInfo.setInitStatus(true);
					break;
				} catch (Exception e) {
					MLog.e(TAG, "keystoremode:" + keyStoreModeArry.get(i)+ "==>", e);
				}
			}
		}
		// Reached with false only when every mode failed, because a key mismatch has already
		// thrown above.
		if (!anInitFlag) {
			MLog.e(TAG, "all mode:" + keyStoreModeArry + ",init fail");
			throw new PNXClientException("C0000000");
		}
		return loginKeyInfo;
	}

	public synchronized void initKeyStore(String keyStoreMode, String hardType)
			throws PNXClientException {
		// The license check runs before the try, so its failure propagates without reset().
		if ("JITMODEL".equals(hardType)) {
			checkLicense();
		}
		if (TextUtils.isEmpty(keyStoreMode)) {
			MLog.e(TAG, "KeyStoreMode is empty,will use default Configure. ");
			keyStoreMode = "STORAGEAREA";
		}
                // This hard type is rejected once isOverdue returns false, which also happens when
                // its date parsing fails. This check also sits outside the try.
                if ("FEITIAN_USB_KEY".equals(hardType)) {
                    if (!isOverdue()) {
                        throw new PNXClientException("C0000000","\u8d85\u8fc7\u6709\u6548\u4f7f\u7528\u671f\u9650");
                    }
                }
		try {
                    if ("SDKEY".equals(keyStoreMode)) {
                        // The previous handler is finalized before it is replaced.
                        if (keyStoreHandler != null) {
                            keyStoreHandler.finalizes();
                        }
                        keyStoreHandler = new HardHandler();
                    } else if ("STORAGEAREA".equals(keyStoreMode)) {
                        if (keyStoreHandler != null) {
                            keyStoreHandler.finalizes();
                        }
                        keyStoreHandler = new SoftHandler();
                    } else {
                        throw new PNXClientException("C0000000", "unknow keystoremode");
                    }
                    // The context must be set before initialize(). The hard type is stored through
                    // a static PKIConstant setter, not in the handler.
                    keyStoreHandler.setContext(context);
                    context.setAndroidContext();
                    PKIConstant.setJHardType(hardType);
                    keyStoreHandler.initialize();  
		} catch (PNXClientException e) {
			MLog.e(TAG, "initKeyStore PNXClientExceptions", e);
			throw e;
		} catch (Exception e) {
			MLog.e(TAG, "initKeyStore Exception", e);
			throw new PNXClientException("C0000000", e);
		} finally {
                    // Runs on success and on failure, finalizing every registered card handler and
                    // resetting the observers; keyStoreHandler itself is not finalized here.
                    reset();
		}
	}

	private void loadLog() {
		// Turns on logging and file logging, with both thresholds at ERROR.
		LogConfig.logSwitch = true;
		LogConfig.fileSwitch = true;

		LogConfig.setLogLevel(LogConfig.ERROR);
		LogConfig.setSaveFileLevel(LogConfig.ERROR);

		LogConfig.CLEAR_SWITCH = true;
		LogConfig.DELAY_DATE = 10;

		LogConfig.apkPackage = pkgName;
	}

	private void assignStore() {
		// Replaces the static CACHEDIR with the path the context returns for it, so code that
		// reads PNXConfigConstant sees the assigned path.
		PNXConfigConstant.CACHEDIR = context
				.assignStore(PNXConfigConstant.CACHEDIR);
		MLog.e("jitmodel", "CACHEDIR=>" + PNXConfigConstant.CACHEDIR);
	}

	private final void checkLicense() throws PNXClientException {
		try {
			LicContext.getLincenseContext(context).check();
		} catch (PNXLicException e) {
			MLog.e(LicUtil.TAG, "checkLicense", e);
			throw new PNXClientException(e.getErrorCode(), e.getErrorDesc());
		} catch (NetException e) {
			MLog.e(LicUtil.TAG, "checkLicense", e);
			throw new PNXClientException(e.getErrorCode(), e.getErrorMsg());
		}
	}

	public void finalizes() {
		// Unlike reset(), this also finalizes the current key store handler, but it keeps the
		// reference, so getHandlerType still answers afterwards.
		if (keyStoreHandler != null) {
			keyStoreHandler.finalizes();
		}
		reset();
	}

	public void removeDefaultKey() {
		LoginKeyInfo.remove();
	}

	public void add(IBaseHandler baseHandler) {
		if (handlerList == null) {
			handlerList = new ArrayList<IBaseHandler>();
		}
		handlerList.add(baseHandler);
	}

	public void addObserver(IObserver iObserver) {
		if (PnxList == null) {
			PnxList = new ArrayList<IObserver>();
		}
		PnxList.add(iObserver);
	}

	@Override
	public void reset() {
		MLog.i(TAG, "-----------reset---------------");
		// A null list means nothing was registered or the list was cleared, so there is nothing to
		// finalize or notify.
		if (handlerList != null) {
			for (int i = 0; i < handlerList.size(); i++) {
				handlerList.get(i).finalizes();
			}
		}
		if(PnxList != null){
			for(int i = 0; i < PnxList.size(); i++){
				PnxList.get(i).reset();
			}
		}
	}

	@Override
	public void clearHandler() {
		MLog.i(TAG, "....handlerList clear...");
		// Setting null rather than emptying the list means the next add() starts a fresh list.
		this.handlerList = null;
	}

	@Override
	public void clearSupport() {
		MLog.i(TAG, "....PnxList clear...");
		this.PnxList = null;
	}

	public Enum<HandlerTypeEnum> getHandlerType() throws PNXClientException {
		if (keyStoreHandler == null) {
			throw new PNXClientException("C0000203");
		}
		return keyStoreHandler.getHandlerType();
	}

	public StorageManager getStorageManager() {
		// Needs a prior successful initKeyStore; with no handler this throws NullPointerException,
		// not PNXClientException.
		return keyStoreHandler.getStorageManager();
	}

	public void setJHardPassword(String password) {
		PKIConstant.setJHardPassword(password);
	}

	public void setJKeyInterface(String interfaceName) {
		PKIConstant.setJKeyInterface(interfaceName);
	}

	public void setModulCertFilePath(String modulCertFilePath)
			throws PNXOSException {
		context.setModuleCertFilePath(modulCertFilePath);
	}

	public String getModulCertFilePathByPkg(String pkg) throws PNXOSException {
		return context.getModuleCertFilePathByPkg(pkg);
	}

	// true while the current date is before the fixed end date
	private boolean isOverdue(){
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
	    
	    long start;
	    long end;
	    try {
	        // Formatting and then parsing drops the time of day, so both values are at midnight;
	        // on the end date itself they are equal and the result is false.
	        Date start1 = sdf.parse(sdf.format(new Date()));
	        Date end1 = sdf.parse("2018-10-31");
	        
	        start = start1.getTime();
	        end = end1.getTime();
                long day = (end - start) / (1000 * 60 * 60 * 24);

	        
	       return end>start?true:false;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return false;
	}
	private static class PNXClientContextHolder {
		/**
		 * Created when getInstance first reads this field, which also runs the single-mode guard
		 * in the constructor.
		 */
		static PNXClientContext instance = new PNXClientContext();
	}
}
