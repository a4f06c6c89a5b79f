/*
 * Hardware key store handler, tagged HADR on construction. It owns a HardCardManager that
 * initialize() recreates and finalizes() shuts down, and it returns that manager as its
 * StorageManager. PNXClientContext sets its context before calling initialize().
 */
package cn.com.talvevo.mctk.common.handler;

import cn.com.talvevo.android.ida.util.pki.keystore.HardCardManager;
import cn.com.talvevo.android.ida.util.pki.keystore.StorageManager;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

public class HardHandler extends InitHandler implements IInitHandler {

    private String TAG = getClass().getSimpleName();


    private HardCardManager hardCardManager;
    private PnxContext context;

    public HardHandler() {
        setHandlerType(HandlerTypeEnum.HADR);
    }

    @Override
    public void initialize() throws Exception {
        try {
            // Any manager from an earlier initialize() is finalized first, so repeated calls never
            // replace a manager that has not been finalized.
            finalizes();
            hardCardManager = null;
            hardCardManager = new HardCardManager();
        } catch (PKIException e) {
            finalizes();
            // Only PKIException is wrapped as C0000000; other exceptions from the constructor
            // propagate unchanged.
            throw new PNXClientException("C0000000", e);
        }
    }


    @Override
    public StorageManager getStorageManager() {
        return hardCardManager;
    }

    @Override
    public void setStorageManager(StorageManager storageManager) {

    }


    @Override
    public void finalizes() {
        // Failures are logged and swallowed, so a caller looping over handlers can go on. The
        // field is not cleared, so getStorageManager still returns the finalized manager.
        try {
            if (hardCardManager != null) {
                MLog.i(TAG, "finalize...");
                hardCardManager.Finalize();
            }

        } catch (Exception e) {
        	e.printStackTrace();
            MLog.e("finalizes", "Finalize hard card exception.", e);
        }
    }

    @Override
    public void setContext(PnxContext context) {
        // Sets the inherited mContext, which getContext() returns, as well as this class's own field.
        super.setContext(context);
        this.context = context;
    }

}
