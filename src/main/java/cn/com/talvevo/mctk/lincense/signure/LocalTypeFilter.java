/*
 * Reads the license data with IDAFormula and either stops the chain with true or lets it continue.
 * A true result makes BaseLic.check go on to the server check. Parse failures from IDAFormula
 * become C0400022 carrying the library's message.
 */
package cn.com.talvevo.mctk.lincense.signure;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.mctk.lincense.exception.PNXLicException;
import cn.com.talvevo.mctk.lincense.util.LicUtil;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

public class LocalTypeFilter implements Filter {

    private PnxContext mContext;

    public LocalTypeFilter(PnxContext ctx) {
        mContext = ctx;
    }


    @Override
    public boolean doFilter(FilterChain chain) throws PNXLicException {
        try {
            IDAFormula idaFormula = IDAFormula.getInstance(mContext.getLicData());
            String type = idaFormula.getCustomValue("type");
            MLog.i(LicUtil.TAG, "local=>" + type);
            // Any type other than local, compared case-insensitively and including null, stops the
            // chain with true.
            if ("local".equalsIgnoreCase(type)) {
                String expiryTime = idaFormula.getSystemValue3();
                MLog.i(LicUtil.TAG, "time=>" + expiryTime);
                // An expiry given as the text null means no expiry, and the chain continues.
                if (!("null".equalsIgnoreCase(expiryTime))) {
                    // Any other value is read as seconds and scaled to milliseconds, so 2000
                    // becomes 2000000. A value that is not numeric throws NumberFormatException.
                    long validTime = Long.parseLong(expiryTime) * 1000;
                    MLog.i(LicUtil.TAG, "validTime=>" + validTime);
                    long nowtime = System.currentTimeMillis();
                    MLog.i(LicUtil.TAG, "nowtime=>" + nowtime);
                    // Once the current time is past the expiry, the filter stops the chain with
                    // true instead of continuing.
                    if (nowtime > validTime) {
                        MLog.e(LicUtil.TAG, "nowtime>validtime");
                        return true;
                    }
                    return chain.doFilter();
                }
                return chain.doFilter();
            } else {
                return true;
            }
        } catch (LicenseException e) {
            MLog.e(LicUtil.TAG, "doFilter", e);
            throw new PNXLicException("C0400022", e.getMessage(), e);
        }
    }
}
