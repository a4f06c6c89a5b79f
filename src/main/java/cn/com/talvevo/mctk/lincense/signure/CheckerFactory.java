/*
 * Chooses which checks apply to the configured validity date and its signature. When both are set
 * it returns a signature checker followed by a date checker; when neither is set it returns null.
 * When exactly one is set it throws: C0400019 if only the date is set, C0400020 if only the
 * signature is set. LicContext.verifyLicSingure2Date runs the list in order, so the signature is
 * checked before the date is compared.
 */
package cn.com.talvevo.mctk.lincense.signure;

import android.text.TextUtils;

import cn.com.talvevo.mctk.lincense.exception.PNXLicException;
import cn.com.talvevo.mctk.lincense.util.LicUtil;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.util.ArrayList;
import java.util.List;

public class CheckerFactory {
    /**
     * 校验器集合
     * 当有效期与签名都为空时,返回null
     * 当有效期与签名一个为空时,抛出异常

     * @return 返回list
     */
    public final static List<CheckerInf> getCheckerList(PnxContext ctx) throws PNXLicException {

        String validDate = ctx.getLicvalidDate();
        String signure = ctx.getLicSignure();
        if (!TextUtils.isEmpty(validDate) && TextUtils.isEmpty(signure)) {
            MLog.e(LicUtil.TAG, "C0400019");
            throw new PNXLicException("C0400019");
        } else if (TextUtils.isEmpty(validDate) && !TextUtils.isEmpty(signure)) {
            MLog.e(LicUtil.TAG, "C0400020");
            throw new PNXLicException("C0400020");
        } else if (!TextUtils.isEmpty(validDate) && !TextUtils.isEmpty(signure)) {//数据可以做比较的时候
            List<CheckerInf> list = new ArrayList<CheckerInf>();

            list.add(new SignatureChecker(ctx));//签名的验证
            list.add(new ValidDateChecker(ctx));//有效期验证
            return list;
        }

        // Null means neither value is configured; the caller treats this as no checks to run.
        return null;//两者都为空时返回null
    }
}
