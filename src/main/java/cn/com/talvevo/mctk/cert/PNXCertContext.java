/*
 * Keeps one shared certificate context per process, built on the first getInstance call from a
 * client context. That call records the client's context and bind value, loads a handler through
 * the inherited loadHandler, and registers the instance as an observer of the client. The
 * overridden load methods each build a soft or hard handler and copy bind, context and storage
 * manager into it. createCertSupport and createUIASCertSupport return cached support objects,
 * refreshed each time with the current context, bind and handler. reset drops the handler and
 * support and clears the shared instance, so the next getInstance builds a new one and loads its
 * handler again.
 */
package cn.com.talvevo.mctk.cert;

import android.text.TextUtils;

import cn.com.talvevo.mctk.cert.handler.HardHandler;
import cn.com.talvevo.mctk.cert.handler.ICertHandler;
import cn.com.talvevo.mctk.cert.handler.SoftHandler;
import cn.com.talvevo.mctk.cert.support.CertSupport;
import cn.com.talvevo.mctk.cert.support.UIASCertSupport;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.handler.ILoadEnv;
import cn.com.talvevo.mctk.common.init.IObserver;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.common.init.PnxBaseContext;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

public class PNXCertContext extends PnxBaseContext implements IObserver {
    private String TAG = this.getClass().getSimpleName();

    /**
     * Null until the first successful getInstance, and null again after reset.
     */
    private static PNXCertContext pnxcertContext = null;

    private CertSupport certSupport;
    /**
     * Shared by every support object this context hands out; each load method replaces it.
     */
    private ICertHandler certHandler;
    private PnxContext mContext;
    private String bind;
    private UIASCertSupport uiasCertSupport;

    @Override
    public ILoadEnv loadSoftHandler(PNXClientContext client) {
        // A new handler replaces any earlier one. Support objects already handed out keep the old
        // handler until createCertSupport or createUIASCertSupport is called again.
        certHandler = new SoftHandler(client);
        certHandler.setBind(client.getBind());
        certHandler.setContext(client.getContext());
        certHandler.setStorageManager(client.getStorageManager());
        return certHandler;
    }

    @Override
    public ILoadEnv loadHardHandler(PNXClientContext client) {
        certHandler = new HardHandler(client);
        certHandler.setBind(client.getBind());
        certHandler.setContext(client.getContext());
        certHandler.setStorageManager(client.getStorageManager());
        return certHandler;
    }

    /**
     * Private, so getInstance is the only way to create the shared instance.
     */
    private PNXCertContext(PNXClientContext client) {
        super(client);
    }

    /**
     * Synchronized on the class so two threads cannot both see null and build two instances.
     */
    public synchronized static PNXCertContext getInstance(
            PNXClientContext client) throws PNXClientException {
        if (pnxcertContext == null) {
            MLog.i("PNXCertContext", "new getInstance.........");
            pnxcertContext = new PNXCertContext(client);
            pnxcertContext.mContext = client.getContext();
            pnxcertContext.bind = client.getBind();
            try {
                // Context and bind are recorded on the new instance before the handler is loaded.
                pnxcertContext.loadHandler(client);
            } catch (PNXClientException pe) {
                // Clearing the field on failure means the next call retries creation instead of
                // returning an instance with no handler.
                pnxcertContext = null;
                throw pe;
            }

            // Runs only in the creation branch, so a given instance registers as an observer once.
            client.addObserver(pnxcertContext);
        } else {
            // A later call does not reload the handler. It overwrites the context only when it is
            // non-null and the bind only when it is non-empty, so a call with an empty bind keeps
            // the earlier one.
            if (client.getContext() != null) {
                pnxcertContext.mContext = client.getContext();
            }
            if (!TextUtils.isEmpty(client.getBind())) {
                pnxcertContext.bind = client.getBind();
            }
        }

        return pnxcertContext;
    }

    /**
     * 若没有创建实例，则创建实例；每次都会重新设置绑定信息和证书处理器
     * @return CertSupport对象
     */
    public synchronized CertSupport createCertSupport() {
        if (certSupport == null) {
            certSupport = new CertSupport();
        }

        // Applied on every call, so a context or bind changed through getInstance reaches the
        // cached support object.
        certSupport.setbind(mContext, bind);
        certSupport.setCertHandler(certHandler);

        return certSupport;
    }

    /**
     * 若没有创建实例，则创建实例；否则获取以获得的实例
     * @return CertSupport对象
     */
    @Deprecated
    public synchronized CertSupport getCertSupport(PnxContext mContext,
            String bind) {
        // The arguments are used only when the support object is first created; later calls ignore
        // them and return the cached instance. If either argument is null at creation, no bind is
        // set at all.
        if (certSupport == null) {
            certSupport = new CertSupport();
            if (mContext != null && bind != null) {
                certSupport.setbind(mContext, bind);
            }
            certSupport.setCertHandler(certHandler);
        }

        return certSupport;
    }

    public UIASCertSupport createUIASCertSupport() {
        if(uiasCertSupport == null){
            uiasCertSupport = new UIASCertSupport();
        }
        uiasCertSupport.setbind(mContext, bind);
        uiasCertSupport.setCertHandler(certHandler);

        return uiasCertSupport;
    }

    @Override
    public void reset() {
        MLog.i("PNXCertContext", "....PNXCertContext clear...");
        // The handler and support are cleared first, then the shared instance is dropped.
        clearHandler();
        clearSupport();
        pnxcertContext = null;
    }

    @Override
    public void clearHandler() {
        MLog.i("PNXCertContext", "....certHandler clear...");
        this.certHandler = null;
    }

    @Override
    public void clearSupport() {
        MLog.i("PNXCertContext", "....certSupport clear...");
        this.certSupport = null;
    }

    @Override
    public String getVersion() {
        return "MCTK_CERT_1.0.0";
    }
}
