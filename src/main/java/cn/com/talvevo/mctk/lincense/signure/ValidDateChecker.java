/*
 * Fails with C0400018 once today's date is past the configured validity date, comparing both as
 * yyyyMMdd integers.
 */
package cn.com.talvevo.mctk.lincense.signure;

import android.text.TextUtils;

import cn.com.talvevo.mctk.lincense.exception.PNXLicException;
import cn.com.talvevo.mctk.lincense.util.LicUtil;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ValidDateChecker implements CheckerInf {

	private PnxContext mContext;
	
	public ValidDateChecker(PnxContext ctx) {
		mContext = ctx;
	}
	@Override
	public final void check() throws PNXLicException {
		String validDate = mContext.getLicvalidDate();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
		// Today is formatted in the default time zone. Because the fields run from year down to
		// day, a larger number means a later day.
		String currentDate = sdf.format(new Date());
		if(TextUtils.isEmpty(validDate)){
			throw new PNXLicException("C0400020");
		}
		
		// Only a strictly greater current value throws, so the validity day itself still passes. A
		// validDate that is not all digits throws NumberFormatException.
		if(Integer.parseInt(currentDate)>Integer.parseInt(validDate)){
			MLog.e(LicUtil.TAG, "currentDate=>"+currentDate+",validDate=>"+validDate);
			throw new PNXLicException("C0400018");
		}

	}

}
