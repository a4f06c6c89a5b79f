/*
 * Acts as the first filter in BaseLic.check. It stops the chain with true when the context has no
 * license data. It continues the chain only when IDAFormula's first system value equals SYSTEM
 * exactly, and otherwise fails with C0400021. Parse failures become C0400022.
 */
package cn.com.talvevo.mctk.lincense.signure;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.mctk.lincense.exception.PNXLicException;
import cn.com.talvevo.mctk.lincense.util.LicUtil;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

public class SystemFilter implements Filter{

	private final String SYSTEM = "JIT MCTK";
	private PnxContext mContext;
	
	public SystemFilter(PnxContext ctx){
		mContext = ctx;
	}
	
	@Override
	public boolean doFilter(FilterChain chain) throws PNXLicException {
		byte[] data = mContext.getLicData();
		// Missing data stops the chain here with true, which sends BaseLic.check to the server
		// check.
		if(data == null){
			MLog.e(LicUtil.TAG, "lic文件不存在");
			return true;
		}
		
		IDAFormula idaFormula;
		try {
			idaFormula = IDAFormula.getInstance(data);
			String systemStr = idaFormula.getSystemValue1();
			if(SYSTEM.equals(systemStr)){
				return chain.doFilter();
			}else{
				throw new PNXLicException("C0400021");
			}
		} catch (LicenseException e) {
			MLog.e(LicUtil.TAG, "doFilter", e);
			throw new PNXLicException("C0400022", e.getMessage(), e);
		}
	}

}
