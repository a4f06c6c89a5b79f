/*
 * Adds port-free login, logout, app-info and QR-scan calls to the inherited AuthAskSupport371 API;
 * each forwards its arguments unchanged to the AuthAskManager in pnxManager, so they share its
 * handler and sign mechanism.
 */
package cn.com.talvevo.mctk.auth.support;

import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.manager.AuthAskManager;

import java.util.Map;

public class AuthAskSupport373 extends AuthAskSupport371{
	
	/**
	 * Overloads the inherited authLogin methods: it takes no int port, so it cannot clash with the
	 * inherited six-argument form.
	 */
	public boolean authLogin(String pnxaddress, String logname, String userid, String pwd, String authtype, Map<String, String> headerParams)
			throws PNXAuthClientException {
		return pnxManager.authLogin(pnxaddress, logname, userid, pwd, authtype, headerParams);
	}
	
	public Map<String, String> getAppInfo() {
		return pnxManager.getAppInfo();
	}
	
	 /**
     * 扫码二维码
     * @throws PNXAuthClientException
     */
    public boolean scanedQRCode(String pnxaddress,String appIdString, String logname,String pwd) throws PNXAuthClientException {
		return pnxManager.scanQRCode(pnxaddress, appIdString, logname, pwd);
	}
	
	public boolean authLogout(String pnxaddress,String resourceid,String token) throws PNXAuthClientException {
		return pnxManager.authLogout(pnxaddress, resourceid, token);
	}
	
	public boolean qrCodeScanAuth(String pnxaddress,String appServer, String logname,String pwd, String qrData, Map<String, String> headerParams) throws PNXAuthClientException {
		return pnxManager.qrCodeScanAuth(pnxaddress, appServer, logname, pwd, qrData, headerParams);
	}
}
