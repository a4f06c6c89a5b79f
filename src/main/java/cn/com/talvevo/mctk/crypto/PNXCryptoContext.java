/*
 * Picks a soft or hard crypto handler through PnxBaseContext.loadHandler on first use and keeps it
 * together with the caller's context and bind. It hands that same handler object to every signer
 * and envelope it creates. Later getInstance calls only refresh the context and bind; a new
 * handler is loaded only after reset() has dropped the instance.
 */
package cn.com.talvevo.mctk.crypto;

import android.text.TextUtils;

import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.handler.ILoadEnv;
import cn.com.talvevo.mctk.common.init.IObserver;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.common.init.PnxBaseContext;
import cn.com.talvevo.mctk.crypto.handler.HardHandler;
import cn.com.talvevo.mctk.crypto.handler.ICryptoHandler;
import cn.com.talvevo.mctk.crypto.handler.SoftHandler;
import cn.com.talvevo.mctk.crypto.support.Enevlope;
import cn.com.talvevo.mctk.crypto.support.PKCS1Signer;
import cn.com.talvevo.mctk.crypto.support.PKCS7Signer;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

/**
 * 密码工厂类：一个进程一个实例，由 getInstance 创建、reset() 丢弃；作为观察者注册到客户端上下文。
 * 每次创建的 PKCS7Signer、PKCS1Signer、Enevlope 都带上当前的处理器与绑定信息
 */
public class PNXCryptoContext extends PnxBaseContext implements IObserver {

    private static PNXCryptoContext pnxCryptoContext = null;

    private ICryptoHandler cryptoHandler;
    private PnxContext mContext;
    private String bind;

    @Override
    public ILoadEnv loadSoftHandler(PNXClientContext client) {
        // Both loaders set up the handler the same way from the client: its bind, Android context
        // and storage manager. Only the handler class differs.
        cryptoHandler = new SoftHandler(client);
        cryptoHandler.setBind(client.getBind());
        cryptoHandler.setContext(client.getContext());
        cryptoHandler.setStorageManager(client.getStorageManager());
        return cryptoHandler;
    }

    @Override
    public ILoadEnv loadHardHandler(PNXClientContext client) {
        cryptoHandler = new HardHandler(client);
        cryptoHandler.setBind(client.getBind());
        cryptoHandler.setContext(client.getContext());
        cryptoHandler.setStorageManager(client.getStorageManager());
        return cryptoHandler;
    }

    private PNXCryptoContext(PNXClientContext client) {
        super(client);
    }

    /**
     * The first call creates, fills and registers the instance. If loading the handler throws, the
     * static field is cleared again, so a later call starts afresh instead of returning a context
     * whose handler is null.
     */
    public synchronized static PNXCryptoContext getInstance(PNXClientContext client) throws PNXClientException {
        if (pnxCryptoContext == null) {
            MLog.i("PNXCryptoContext", "new getInstance.........");
            pnxCryptoContext = new PNXCryptoContext(client);
            pnxCryptoContext.mContext = client.getContext();
            pnxCryptoContext.bind = client.getBind();
            try {
                pnxCryptoContext.loadHandler(client);
            } catch (PNXClientException pe) {
                pnxCryptoContext = null;
                throw pe;
            }
            // Registration happens only after a successful load, so a failed attempt leaves no
            // observer with the client.
            client.addObserver(pnxCryptoContext);
        } else {
            // Later calls keep the old value when the client gives a null context or an empty
            // bind; the handler itself is not replaced here.
            if (client.getContext() != null) {
                pnxCryptoContext.mContext = client.getContext();
            }
            if (!TextUtils.isEmpty(client.getBind())) {
                pnxCryptoContext.bind = client.getBind();
            }
        }
        return pnxCryptoContext;
    }

    public synchronized PKCS7Signer createPKCS7Signer() {
        PKCS7Signer signer = new PKCS7Signer();
        // The handler is shared, so the context's current bind and context are written onto it
        // before it is handed out. The PKCS#1 signer and the envelope receive them through setbind
        // instead.
        cryptoHandler.setBind(bind);
        cryptoHandler.setContext(mContext);
        signer.setHandler(cryptoHandler);
        return signer;
    }

    public synchronized PKCS1Signer createPKCS1Signer() {
        PKCS1Signer signer = new PKCS1Signer();
        signer.setbind(mContext, bind);
        signer.setHandler(cryptoHandler);
        return signer;
    }

    public synchronized Enevlope createEnevlope() {
        Enevlope enevlope = new Enevlope();
        enevlope.setbind(mContext, bind);
        enevlope.setHandler(cryptoHandler);
        return enevlope;
    }

    @Override
    public void reset() {
        MLog.i("PNXCryptoContext", "....PNXCryptoContext clear...");
        clearHandler();
        clearSupport();
        // Clearing the static field makes the next getInstance build a new context and load a new
        // handler.
        pnxCryptoContext = null;
    }

    @Override
    public void clearHandler() {
        this.cryptoHandler = null;
    }

    /**
     * No support objects are kept by this context, so there is nothing to clear.
     */
    @Override
    public void clearSupport() {
    }

    @Override
    public String getVersion() {
        return "MCTK_CRYPTO_1.0.0";
    }
}
