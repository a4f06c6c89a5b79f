/*
 * Runs the license check as a fixed sequence whose concrete steps a subclass supplies. check()
 * builds a filter chain from SystemFilter and then LocalTypeFilter over the context. When the
 * chain returns true, servCheck reads the configured license server address and calls check(ip,
 * port). That method either verifies an existing license file, or validates the address and
 * downloads a license. The isL flag, shared with subclasses, limits that work to calls made while
 * it is still true.
 */
package cn.com.talvevo.mctk.lincense;

import android.os.Looper;

import cn.com.talvevo.mctk.lincense.exception.PNXLicException;
import cn.com.talvevo.mctk.lincense.signure.LicFilterChain;
import cn.com.talvevo.mctk.lincense.signure.LocalTypeFilter;
import cn.com.talvevo.mctk.lincense.signure.SystemFilter;
import cn.com.talvevo.mctk.lincense.util.LicUtil;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.os.context.PnxContext;

public abstract class BaseLic {


    protected PnxContext mContext;
    /**
     * Stays true until check(ip, port) finishes without throwing; a subclass may seed it from the
     * context.
     */
    protected boolean isL = true;



    public final void check() throws PNXLicException, NetException {
        LicFilterChain filterChain = new LicFilterChain();
        // Filters are added in this order, so the system-value filter runs before the local-type
        // filter.
        filterChain.addFilter(new SystemFilter(mContext));
        filterChain.addFilter(new LocalTypeFilter(mContext));
        boolean isServCheck = filterChain.doFilter();
        MLog.e(LicUtil.TAG, "isServCheck=>" + isServCheck);

        if (isServCheck) {
            servCheck();
        }


    }

    public final void check(String ip, int port) throws PNXLicException, NetException {//检查授权
        MLog.i(LicUtil.TAG, "isL:" + isL);
        if (isL) {


            // A call from the main looper fails with C0400015 before any file or network work, so
            // this path must run on a background thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MLog.e(LicUtil.TAG, "------->C0400015");
                throw new PNXLicException("C0400015");
            }

            if (isExistLic()) {//lic文件存在,则校验
                //validation
                MLog.i(LicUtil.TAG, "-----L-----------");
                verifyLic();//抛出异常,校验失败,无法初始化
            } else {//不存在,则联网下载
                MLog.i(LicUtil.TAG, "-----N-----------");
                verifyParam(ip, port);//验证传入的参数
                downLoadLic(ip, port);//到指定地址去下载
            }

            // Reached only when verification or download did not throw, so later calls skip the
            // work; a failure leaves isL true and the next call tries again.
            isL = false;
        }


    }

    /**
     * 使用配置的ip和port
     *
     * @throws PNXLicException
     */
    private void servCheck() throws PNXLicException, NetException {
        try {
            // Integer.parseInt throws NumberFormatException, not PNXLicException, if the
            // configured port is not numeric.
            check(mContext.getLicIP(), Integer.parseInt(mContext.getLicPort()));
        } catch (PNXLicException e) {
            //当为空时 ,抛出C0400016
            if ("C0400000".equals(e.getErrorCode()) || "C0400001".equals(e.getErrorCode())) {
                throw new PNXLicException("C0400016");
            }
            throw e;
        } catch (NetException e) {
            throw e;
        }

    }


    abstract boolean isExistLic();

    abstract void verifyLic() throws PNXLicException;

    abstract void verifyParam(String ip, int port) throws PNXLicException;

    abstract void downLoadLic(String ip, int port) throws NetException, PNXLicException;

    abstract boolean verifyLicSingure2Date() throws PNXLicException;

}
