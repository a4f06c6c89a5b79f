/*
 * Checks that the configured validity date is signed. The context's signature is Base64-decoded
 * and verified with SM3withSM2Encryption against the embedded public key, over the validity date's
 * bytes. A failure to open the crypto session raises C0400006. A verification that throws or
 * returns false raises C0400017. CheckerFactory places this checker before ValidDateChecker, so
 * the date is compared only after its signature holds.
 */
package cn.com.talvevo.mctk.lincense.signure;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.lincense.exception.PNXLicException;
import cn.com.talvevo.mctk.lincense.util.LicUtil;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

public class SignatureChecker implements CheckerInf {

	private PnxContext mContext;
	/**
	 * Base64 text of the public key used for every verification; it is decoded again on each check
	 * call.
	 */
	private final String pub = "MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEG4e572sCmQPIyuOtXNmQeZQ+hQZDQA3XAuJGhbIgKa6E9XPo2uN/mYNHBZOon1Vt2HOXY4qGxvV6bf2bXTkmOw==";
	
	public SignatureChecker(PnxContext ctx) {
		mContext = ctx;
	}
	
	@Override
	public final void check() throws PNXLicException {
		String signure = mContext.getLicSignure();
		if(TextUtils.isEmpty(signure)){
			throw new PNXLicException("C0400019");
		}
		JCrypto jcrypto  = JCrypto.getInstance();
    	Session session = null;
		try {
			jcrypto.initialize("JSOFT_LIB", null);
			session = jcrypto.openSession("JSOFT_LIB");
		} catch (Throwable e) {
			MLog.e(LicUtil.TAG, "verifySign", e);
			throw new PNXLicException("C0400006", e);
		}
		//verify
		String validDate = mContext.getLicvalidDate();
		JKey pubkey = new JKey("RSA_Public", Base64.decode(pub));
		boolean result;
		try {
			result = session.verifySign(new Mechanism("SM3withSM2Encryption"), pubkey, validDate.getBytes(),
											Base64.decode(signure));
		} catch (PKIException e) {
			MLog.e(LicUtil.TAG, "check PKIException", e);
			throw new PNXLicException("C0400017", e);
		}
		
		if(!result){
			throw new PNXLicException("C0400017");
		}
	}

}
