/*
 * Keeps one shared authentication context that holds a key handler, the Android context and a bind
 * string, and hands these to the two support objects it creates. The first getInstance call builds
 * the instance, loads a handler through the inherited loadHandler, stores context and bind, and
 * registers the instance as an observer of the client context. Later calls reuse it and only
 * refresh context or bind when the caller supplies them. The support objects are created once and
 * cached, but every create call re-pushes the current context, bind and handler into them. reset
 * drops the supports and the static instance, so the next getInstance builds everything again.
 */
package cn.com.talvevo.mctk.auth;

import android.text.TextUtils;

import cn.com.talvevo.mctk.auth.handler.HardCardHandler;
import cn.com.talvevo.mctk.auth.handler.IAuthHandler;
import cn.com.talvevo.mctk.auth.handler.SoftKeyStoreHandler;
import cn.com.talvevo.mctk.auth.support.AuthAskSupport;
import cn.com.talvevo.mctk.auth.support.AuthenticationSupport;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.handler.ILoadEnv;
import cn.com.talvevo.mctk.common.init.IObserver;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.common.init.PnxBaseContext;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

/**
 * 认证工厂类
 * classname: PNXAuthContext
 */
public class PNXAuthContext extends PnxBaseContext implements IObserver  {

    /**
     * 打印日志
     */
    private String TAG = getClass().getSimpleName();
    /**
     * 认证接口
     */
    private AuthAskSupport authAskSupport = null;

    private AuthenticationSupport authenticationSupport = null;

    /**
     * key存储类
     */
    private IAuthHandler authHandler = null;

    private static PNXAuthContext pnxAuthContext = null;

    private PnxContext mcontext;

    private String bind;

    private PNXAuthContext(PNXClientContext context) {
        super(context);
    }

    @Override
    public ILoadEnv loadSoftHandler(PNXClientContext context) {
        // Both load methods write the same authHandler field, so whichever runs last decides which
        // handler every support object later receives.
        authHandler = new SoftKeyStoreHandler(context);
        authHandler.setBind(context.getBind());
        authHandler.setContext(context.getContext());
        authHandler.setStorageManager(context.getStorageManager());
        return authHandler;
    }

    @Override
    public ILoadEnv loadHardHandler(PNXClientContext context) {
        authHandler = new HardCardHandler(context);
        authHandler.setBind(context.getBind());
        authHandler.setContext(context.getContext());
        authHandler.setStorageManager(context.getStorageManager());
        return authHandler;
    }

    /**
     * 单例实现
     *
     * @param context PNXClientContext(环境变量对象)
     * @return PNXAuthContext(认证类对象)
     * @throws PNXClientException
     */
    public static synchronized PNXAuthContext getInstance(PNXClientContext context) throws PNXClientException {
        // Reuse path: the handler is not reloaded, so a context asking for a different handler
        // type still gets the one chosen on first creation.
        if (pnxAuthContext != null) {
            if (context.getContext() != null) {
                pnxAuthContext.mcontext = context.getContext();
            }
            // An empty or null bind keeps the earlier value instead of wiping it.
            if (!TextUtils.isEmpty(context.getBind())) {
                pnxAuthContext.bind = context.getBind();
            }
            return pnxAuthContext;
        }
        MLog.i("PNXAuthContext", "new PNXAuthContext.........");
        pnxAuthContext = new PNXAuthContext(context);
        // If loading the handler fails, the static reference is cleared before rethrowing, so the
        // next call retries creation instead of returning an instance with no handler.
        try {
            pnxAuthContext.loadHandler(context);
        } catch (PNXClientException e) {
            pnxAuthContext = null;
            throw e;
        }
        pnxAuthContext.mcontext = context.getContext();
        pnxAuthContext.bind = context.getBind();
        // Registration happens only on the creating call, so one context gets one observer even if
        // getInstance is called many times.
        context.addObserver(pnxAuthContext);
        return pnxAuthContext;
    }

    /**
     * 获取认证接口
     */
    public AuthAskSupport createAuthAskSupport() {
        // Created once and reused, but the next two calls always run, so a reused object still
        // picks up a newer context, bind or handler.
        if (authAskSupport == null) {
            authAskSupport = new AuthAskSupport();
        }
        authAskSupport.setbind(mcontext, bind);
        authAskSupport.setAuthHandler(authHandler);
        return authAskSupport;
    }

    public AuthenticationSupport createAuthenticationSupport() {
        if (authenticationSupport == null) {
            authenticationSupport = new AuthenticationSupport();
        }
        authenticationSupport.setbind(mcontext, bind);
        authenticationSupport.setAuthHandler(authHandler);
        return authenticationSupport;
    }


    /**
     * 重置
     */
    @Override
    public void reset() {
        MLog.i("PNXAuthContext", "....PNXAuthContext clear...");
        // clearHandler only nulls authAskSupport; the authHandler field keeps its value here.
        clearHandler();
        clearSupport();
        //释放静态单例引用，下次获取时重新创建
        pnxAuthContext = null;
    }

    @Override
    public void clearHandler() {
        MLog.i("PNXAuthContext", "....authAskSupport clear...");
        authAskSupport = null;
    }

    @Override
    public void clearSupport() {
        MLog.i("PNXAuthContext", "....authAskSupport clear...");
        MLog.i("PNXAuthContext", "....authenticationSupport clear...");
        authAskSupport = null;
        authenticationSupport = null;
    }

    @Override
    public String getVersion() {
        // Fixed module version string returned to callers that ask the context for its version.
        return "MCTK_AUTH_1.0.0";
    }

}
