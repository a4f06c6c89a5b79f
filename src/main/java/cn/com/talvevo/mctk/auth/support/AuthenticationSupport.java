package cn.com.talvevo.mctk.auth.support;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.auth.constant.MessageCodeDesc;
import cn.com.talvevo.mctk.auth.constant.PNXClientSignMechanism;
import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.handler.IAuthHandler;
import cn.com.talvevo.mctk.auth.manager.AuthenticationManager;
import cn.com.talvevo.mctk.auth.netConfig.MessageAssembly;
import cn.com.talvevo.mctk.common.support.PNXClientSupport;

/**
 * 认证服务
 */
public class AuthenticationSupport extends PNXClientSupport<AuthenticationManager> {
	
    /**
     * Each instance owns its own AuthenticationManager, so handler and mechanism settings are not
     * shared.
     */
    public AuthenticationSupport(){
    	super(new AuthenticationManager());
    }

    public void setAuthHandler(IAuthHandler handler){
        pnxManager.setHandler(handler);
    }
    
    public void setSignMechanism(PNXClientSignMechanism mechanism, PNXClientSignMechanism _4AMechanism){
        pnxManager.setSignMechanism(mechanism, _4AMechanism);
    }


    /**
     * 创建认证凭据
     * @param certIndex 证书索引
     * @param password 证书密码
     * @param appId 创建临时应用实体的id
     * @param plainText 原文
     * @return 认证凭据
     * password可以为空
     */
    public String createAuthCredentialWithPin(String certIndex, String password,String appId,String plainText) throws PNXAuthClientException {
        // A null signature is reported as C0000201 before any encoding.
        byte[] notarize=pnxManager.getCertSignData(certIndex,password,plainText);
        if(notarize==null)
            throw new PNXAuthClientException("C0000201");
        String attachdata = new String(Base64.encode(notarize));
        // Null or empty plainText builds the request with no version. Any other text marks it
        // version 1.1.
        if(TextUtils.isEmpty(plainText))
            return MessageAssembly.createAttachRequest(attachdata, appId, true, password);
        else
            return MessageAssembly.createAttachRequest(attachdata, appId, "1.1", true, password);
    }
    
    /**
     * 创建认证凭据
     * @param certIndex 证书索引
     * @param password 证书密码
     * @param appId 创建临时应用实体的id
     * @return 认证凭据
     * @throws PNXAuthClientException 
     */
    public String createAuthCredentialWithPin(String certIndex, String password, String appId) throws PNXAuthClientException{
    	return createAuthCredentialWithPin(certIndex, password, appId, null);
    }
    
    /**
     * 创建认证凭据
     * @param certIndex 证书索引
     * @param password 证书密码
     * @param appId 包名
     * @param plainText 原文
     * @return 认证凭据
     * @throws PNXAuthClientException
     */
    public String createAuthCredential(String certIndex, String password,String appId,String plainText) throws PNXAuthClientException {
        byte[] notarize=pnxManager.getCertSignData(certIndex,password,plainText);
        if(notarize==null)
            throw new PNXAuthClientException("C0000201");
        String attachdata = new String(Base64.encode(notarize));
        if(TextUtils.isEmpty(plainText))
            return MessageAssembly.createAttachRequest(attachdata, appId) ;
        else
           return MessageAssembly.createAttachRequest(attachdata, appId, "1.1") ;
    }

    /**
     * 创建认证凭据
     * @param certIndex 证书索引
     * @param password 证书密码
     * @param appId 包名
     * @param plainText 原文
     * @return 认证凭据
     * @throws PNXAuthClientException
     */
    public String createAuthXmlWithVersion(String certIndex, String password,String appId,String plainText) throws PNXAuthClientException{
        // Signing runs before the argument checks, so the checks below are reached only when
        // signing returned data.
        byte[] notarize=pnxManager.getCertSignData(certIndex,password,plainText);
        if(notarize==null)
            throw new PNXAuthClientException("C0000201");
        if (certIndex == null)
            throw new PNXAuthClientException("C0000201", "证书索引为空");
        if(password == null)
            throw new PNXAuthClientException("C0200701", "密码为空");
        if(appId == null)
            throw new PNXAuthClientException("C0200602", "appId为空");
        if(plainText == null)
            throw new PNXAuthClientException("C0000201", "原文为空");

        String attachdata = new String(Base64.encode(notarize));
        // This method always sets version 1.0, whatever plainText holds.
        return MessageAssembly.createAttachRequest(attachdata, appId, "1.0");
    }

    /**
     * 创建认证凭据
     * @param certIndex 证书索引
     * @param password 证书密码
     * @param appId 包名
     * @return 认证凭据
     * @throws PNXAuthClientException
     */
    public String createAuthCredential(String certIndex, String password,String appId) throws PNXAuthClientException {
        return createAuthCredential(certIndex, password, appId, null);
    }
    
    
    /**
	 * 创建带密码的认证凭据
	 * @param certIndex 证书索引
	 * @param password 证书密码
	 * @param appId 包名
	 * @param plainText 原文
	 * @return 认证凭据
	 */
	public String authCredentialXMLAddPin(String certIndex, String password,String appId,String plainText) throws PNXAuthClientException{
        // createAuthCredential never puts the password into its XML. The pin is added afterwards
        // by the private helper.
        String str_attachcert = createAuthCredential(certIndex, password, appId, plainText);
        return authCredentialXMLAddPin(str_attachcert, password);
	}
	
	/**
	 * 创建带密码的认证凭据
	 * @param certIndex 证书索引
	 * @param password 证书密码
	 * @param appId 包名
	 * @return 认证凭据
	 */
	public String authCredentialXMLAddPin(String certIndex, String password,String appId) throws PNXAuthClientException {
		String str_attachcert = createAuthCredential(certIndex, password ,appId);
        return authCredentialXMLAddPin(str_attachcert, password);
	}
	
	/**
	 * 在认证凭据的<body>之后插入<key_pin>
	 * @param str_attachcert 认证凭据
	 * @param password  密码
	 * @return 
	 */
	private static String authCredentialXMLAddPin(String str_attachcert, String password){
		// split drops trailing empty parts, so part[1] exists only when "<body>" is followed by
		// text. Any second "<body>" and the text after it are lost. The password is inserted
		// XML-escaped, and a null one becomes the text "null". Example: "<r><body><x/>" with "12" gives
		// "<r><body><key_pin>12</key_pin><x/>".
		String[] part = str_attachcert.split("<body>");
        String pin = password == null ? null : TextUtils.htmlEncode(password);
        str_attachcert = part[0] + "<body>" + "<key_pin>" + pin + "</key_pin>" + part[1];
        return str_attachcert;
	}
	
	@Override
	protected String getErrorInfo(String retVal) {
		// Maps a return code to its description through MessageCodeDesc.
		return MessageCodeDesc.getDesc(retVal);
	}
}
