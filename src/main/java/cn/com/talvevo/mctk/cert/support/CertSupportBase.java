/*
 * Base for the certificate support classes: the constructor hands a fresh CertManager to
 * PNXClientSupport, where it is reached as pnxManager, and the other methods forward to that
 * manager, to CodeUtil or to BaseJitExceptionCodeDec.
 */
package cn.com.talvevo.mctk.cert.support;

import cn.com.talvevo.mctk.cert.handler.ICertHandler;
import cn.com.talvevo.mctk.cert.manager.CertManager;
import cn.com.talvevo.mctk.common.support.PNXClientSupport;
import cn.com.talvevo.mctk.common.util.CodeUtil;
import cn.com.talvevo.mctk.os.base.BaseJitExceptionCodeDec;

public class CertSupportBase extends PNXClientSupport<CertManager> {
    /**
     * Taken from the runtime class, so a subclass such as CertSupport373 logs under its own simple
     * name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    public CertSupportBase() {
        super(new CertManager());
    }

    public void setCertHandler(ICertHandler certHandler) {
        pnxManager.setCertHandler(certHandler);
    }

    public String getIdentifyCode(int length) {
        return CodeUtil.createIdentifyCode(length);
    }

    @Override
    public String getErrorInfo(String errCode) {
        return BaseJitExceptionCodeDec.getDec(errCode);
    }
}
