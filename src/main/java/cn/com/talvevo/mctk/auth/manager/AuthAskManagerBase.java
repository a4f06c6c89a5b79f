/*
 * Base for the authentication managers: it holds the key handler and the RSA and SM2 signing
 * mechanisms, and produces certificate signatures. setHandler must run before genCertSignData,
 * which reads the key entry through the handler and signs with the handler's session. The signing
 * algorithm defaults to SHA256 with RSA and switches to SM3 with SM2 when the stored certificate
 * is an SM2 certificate. Failures become PNXAuthClientException: handler exceptions pass through
 * unchanged, IO errors map to a certificate read code, and other errors map to a hard-card PIN
 * code or a soft certificate password code.
 */
package cn.com.talvevo.mctk.auth.manager;

import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.mctk.auth.constant.MessageCode;
import cn.com.talvevo.mctk.auth.constant.PNXClientSignMechanism;
import cn.com.talvevo.mctk.auth.exception.PNXAuthClientException;
import cn.com.talvevo.mctk.auth.handler.HardCardHandler;
import cn.com.talvevo.mctk.auth.handler.IAuthHandler;
import cn.com.talvevo.mctk.common.manager.BaseManager;
import cn.com.talvevo.mctk.common.util.CommonUtil;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.IOException;

/**
 * 客户端认证
 * classname: AuthAskManagerBase
 * 
 */
public class AuthAskManagerBase extends BaseManager{

	
	/**
	 * Log tag taken from the runtime class, so subclasses log under their own name.
	 */
	protected String TAG = getClass().getSimpleName();
	/**
	 * 签名证书-RSA算法
	 */
	protected PNXClientSignMechanism rsaSignType = PNXClientSignMechanism.SHA256_RSA;
	/**
	 * 签名证书-SM2算法
	 */
	protected PNXClientSignMechanism sm2SignType = PNXClientSignMechanism.SM3_SM2;
		
	/**
	 * 认证相关处理类
	 */
	protected  IAuthHandler authHandler;
	/**
	 * 
	 * setHandler:（设置认证相关处理类）. <br/> 
	 * @param authHandler
	 */
	public void setHandler(IAuthHandler authHandler){
		// The handler receives this manager's current bind and context, so those should be set
		// before this call; a null handler fails here with NullPointerException.
		this.authHandler = authHandler;
		this.authHandler.setBind(bind);
		this.authHandler.setContext(context);
	}
	
	/**
	 * Decides the error code reported for signing failures in genCertSignData.
	 */
	protected boolean isHardCard(){
		if(this.authHandler instanceof HardCardHandler){
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * genCertSignData:(生成证书签名（返回Base64编码数据）). <br/> 
	 * @param pin
	 * @param orData 原文数据
	 * @param keyAlias 证书别名
	 * @return String[] 0:PublicKey:Base64编码<br/>
	 * 1: Signature:Base64编码<br/>
	 * 2：加密方式<br/>
	 * 3：摘要方式<br/>
	 * @throws PNXAuthClientException
	 */
	public String[] genCertSignData(String pin, String orData,String keyAlias) throws PNXAuthClientException {
		
		@SuppressWarnings("unused")
		long start = System.currentTimeMillis();
		
    	// RSA names are the defaults and are replaced as a set once the key entry shows an SM2
    	// certificate.
    	String signName = this.rsaSignType.getSignMechanism();
    	String encrptyName = this.rsaSignType.getEncrptyMechanism();
    	String digestName = this.rsaSignType.getDigestMechanism();
		
		try{
			KeyEntry ke;
			ke = authHandler.queryKeyEntry(pin, keyAlias);
			
			if(CommonUtil.isSM2Cert(ke.getCert())){
				signName = this.sm2SignType.getSignMechanism();
		        encrptyName = this.sm2SignType.getEncrptyMechanism();
		        digestName = this.sm2SignType.getDigestMechanism();
			}
			
	        // orData must be Base64; the signature covers the decoded bytes, not the Base64 text.
	        byte[] orDataByte = Base64.decode(orData);
	        byte[] signBytes = authHandler.getSession().sign(new Mechanism(signName), ke.getKey(), orDataByte);    		
	        // Element 0 is the Base64 of the whole encoded certificate (getEncoded), not of the
	        // bare public key.
	        String publicKey = new String(Base64.encode(ke.getCert().getEncoded()));	
	        String signature = new String(Base64.encode(signBytes));	
	        
	        return new String[]{publicKey, signature,encrptyName,digestName}; 	
			
		}catch(PNXAuthClientException ex){
			MLog.e("genCertSignData", "PNXAuthClientException", ex);
			throw ex;
		}catch(IOException ex){
			MLog.e("genCertSignData", "IOException", ex);
			throw new PNXAuthClientException(MessageCode.C0200704,ex);
		}catch (Exception e) {
			MLog.e("genCertSignData", "Exception", e);
			String errCode = MessageCode.C0200701;
			if(!isHardCard()){
				errCode = MessageCode.C0200706;
			}
			throw new PNXAuthClientException(errCode,e);
		}
	}
	

}
