/*
 * Extends the software crypto session with post-quantum algorithms. It adds key generation for
 * XMSS, Dilithium and Kyber, signing and verifying for any mechanism that reports itself
 * PQC-signable, and Kyber encryption and decryption. Each method builds a fresh JSoftPQCCryptoLib,
 * handles the PQC case there, and otherwise defers to the JSoftLib implementation. A
 * PKIToolException thrown inside a method's try block is wrapped in a PKIException with a code for
 * that operation. Apart from the key bytes that signing writes back, no state is kept between
 * calls.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.cryptolib.JCryptoLib;
import cn.com.talvevo.cryptolib.JSoftPQCCryptoLib;
import cn.com.talvevo.exception.PKIToolException;
import cn.com.talvevo.ida.exception.PKI23ExceptionMessage;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.param.DilithiumParam;
import cn.com.talvevo.ida.util.pki.cipher.param.KyberParam;
import cn.com.talvevo.ida.util.pki.cipher.param.XMSSParam;
import cn.com.talvevo.pkitool.crypto.params.KeyParameter;
import cn.com.talvevo.pkitool.crypto.params.ParametersWithLength;
import cn.com.talvevo.pkitool.pqc.crypto.crystals.dilithium.DilithiumKeyGenerationParameters;
import cn.com.talvevo.pkitool.pqc.crypto.crystals.dilithium.DilithiumParameters;
import cn.com.talvevo.pkitool.pqc.crypto.crystals.kyber.KyberKeyGenerationParameters;
import cn.com.talvevo.pkitool.pqc.crypto.crystals.kyber.KyberParameters;
import cn.com.talvevo.pkitool.pqc.crypto.xmss.XMSSKeyGenerationParameters;
import cn.com.talvevo.pkitool.pqc.crypto.xmss.XMSSParameters;

import java.security.KeyPair;

/**
 * 基于软件实现的pqc session
 *  @ClassName: JPQCSession 
 *
 */
public class JPQCSession extends JSoftLib {
	
	/**
	 *拓展pqc密钥生成
	 * @see cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib#generateKeyPair(cn.com.talvevo.ida.util.pki.cipher.Mechanism, int)
	 */
	@Override
	public JKeyPair generateKeyPair(Mechanism mechanism, int keyBits)
			throws PKIException {
		try {
			// A new library object is created on every call, so no library state is shared between
			// calls.
			JCryptoLib softCryptoLib = new JSoftPQCCryptoLib();
			//如果算法为XMSS算法
			if(Mechanisms.XMSS.equals(mechanism)){
				XMSSParam param = null;
				// If the mechanism carries no XMSSParam, a default-constructed XMSSParam supplies
				// the tree height and digest name.
				if(mechanism.getParam() instanceof XMSSParam){
					param = (XMSSParam)mechanism.getParam();
				}else{
					param = new XMSSParam();
				}
				XMSSParameters pqcp = new XMSSParameters(param.getTreeHeight(), param.getTreeDigestName());
				XMSSKeyGenerationParameters keyGenParam = new XMSSKeyGenerationParameters(pqcp, 
						null);
				// The algorithm name string selects the XMSS generator inside the library; the
				// encoded public and private keys are then wrapped as labelled JKeys.
				KeyPair userKeyPairs = softCryptoLib.generateKeyPair("XMSS", keyGenParam);
				byte[] pukValue = userKeyPairs.getPublic().getEncoded();
				byte[] pkValue = userKeyPairs.getPrivate().getEncoded();
				JKey usrVerifyKey = new JKey("XMSS_Public", pukValue);
	            JKey usrSignKey = new JKey("XMSS_Private", pkValue);
	            return new JKeyPair(usrVerifyKey, usrSignKey);
			}else if(Mechanisms.Dilithium.equals(mechanism)){
				//获取安全等级
				int securityLevel = (mechanism.getParam() instanceof DilithiumParam? (DilithiumParam)mechanism.getParam() : DilithiumParam.LEVEL2).getLevel();
				DilithiumParameters pqcp = null;
				// Only levels 2, 3 and 5 are mapped; any other level leaves pqcp null, and it is
				// passed on as is.
				switch(securityLevel){
				   case 2: pqcp = DilithiumParameters.dilithium2;break;
				   case 3: pqcp = DilithiumParameters.dilithium3;break;
				   case 5: pqcp = DilithiumParameters.dilithium5;break;
				}
				DilithiumKeyGenerationParameters keyGenParam = new DilithiumKeyGenerationParameters(pqcp, null);
				KeyPair userKeyPairs = softCryptoLib.generateKeyPair("Dilithium", keyGenParam);
				byte[] pukValue = userKeyPairs.getPublic().getEncoded();
				byte[] pkValue = userKeyPairs.getPrivate().getEncoded();

				JKey usrVerifyKey = new JKey("Dilithium_Public", pukValue);
	            JKey usrSignKey = new JKey("Dilithium_Private", pkValue);
	            return new JKeyPair(usrVerifyKey, usrSignKey);
			}
			else if(Mechanisms.KYBER.equals(mechanism)){
				KyberParam param = null ;
				// The Kyber variant defaults to kyber512 when the mechanism carries no KyberParam.
				if(mechanism.getParam() instanceof KyberParam){
					param = (KyberParam)mechanism.getParam();
				}else{
					param = KyberParam.kyber512;
				}
				KyberParameters pqcp = null;
				// The variant is matched with equals, so a KyberParam equal to none of the three
				// leaves pqcp null.
				if(param.equals(KyberParam.kyber512)){
					pqcp = KyberParameters.kyber512;
				}else if(param.equals(KyberParam.kyber768)){
					pqcp = KyberParameters.kyber768;
				}else if(param.equals(KyberParam.kyber1024)){
					pqcp = KyberParameters.kyber1024;
				}
				KyberKeyGenerationParameters keyGenParam = new KyberKeyGenerationParameters(pqcp, null);
				KeyPair userKeyPairs = softCryptoLib.generateKeyPair("KYBER", keyGenParam);
				byte[] pukValue = userKeyPairs.getPublic().getEncoded();
				byte[] pkValue = userKeyPairs.getPrivate().getEncoded();
				
				// The public Kyber key is stored in the first slot of the pair, the one that holds
				// verification keys for the signature algorithms.
				JKey usrVerifyKey = new JKey("Kyber_Public", pukValue);
	            JKey usrSignKey = new JKey("Kyber_Private", pkValue);
	            
	            return new JKeyPair(usrVerifyKey, usrSignKey);
			}else{	//其他调用父类的实现
				// keyBits is used only on this path; the PQC branches take their sizes from the
				// mechanism parameters.
				return super.generateKeyPair(mechanism, keyBits) ;
			}
		} catch (PKIToolException e) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8111,e) ;
		} 
	}

	/**
	 * 拓展pqc签名
	 * @see cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib#sign(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, byte[])
	 */
	@Override
	public byte[] sign(Mechanism mechanism, JKey key, byte[] data)
			throws PKIException {
		try {
			JCryptoLib softCryptoLib = new JSoftPQCCryptoLib();
			// The route depends on the mechanism's PQC flag, not on a fixed list, so any
			// PQC-signable mechanism reaches the library by its type name.
			if(mechanism.isPQCSignabled()){
				KeyParameter keyParameter = new KeyParameter(key.getKey());
				byte[] signData = softCryptoLib.sign(mechanism.getMechanismType(), keyParameter, data);
				// The key bytes are written back after signing, so any change the library makes to
				// the key while signing reaches the caller's JKey. XMSS private keys, for example,
				// are stateful and advance with each signature, so callers must keep the updated
				// key.
				key.setKey(keyParameter.getKey());
				return signData;
			}else{
				return super.sign(mechanism, key, data) ;
			}
		} catch (PKIToolException e) {
			throw new PKIException("8125","signature operation failed",e);
		}
	}
	
	
	/**
	 * 拓展pqc验签
	 * @see cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib#verifySign(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, byte[], byte[])
	 */
	@Override
	public boolean verifySign(Mechanism mechanism, JKey key, byte[] data,
			byte[] sign) throws PKIException {
		try {
			JCryptoLib softCryptoLib = new JSoftPQCCryptoLib();
			if(mechanism.isPQCSignabled()){
				// Verification reads the key only; nothing is written back.
				KeyParameter keyParameter = new KeyParameter(key.getKey());
				return softCryptoLib.verifySign(mechanism.getMechanismType(), keyParameter, data, sign);
			}else{
				return super.verifySign(mechanism, key, data, sign) ;
			}
		} catch (PKIToolException e) {
			throw new PKIException("8126","Verify signature failed operation",e) ;
		} 
	}
	
	/**
	 * 扩展pqc加密
	 * @see cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib#encrypt(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, byte[])
	 */
	@Override
	public byte[] encrypt(Mechanism mechanism, JKey key, byte[] data)
			throws PKIException {
		try {
			JCryptoLib softCryptoLib = new JSoftPQCCryptoLib();
			// Only the KYBER mechanism is handled here; the key bytes are wrapped in
			// ParametersWithLength with no length given.
			if(Mechanisms.KYBER.equals(mechanism)){
				KeyParameter keyParameter = new KeyParameter(key.getKey());
				return softCryptoLib.encrypt(mechanism.getMechanismType(), new ParametersWithLength(keyParameter), data);
			}else{
				return super.encrypt(mechanism, key, data) ;
			}
		} catch (PKIToolException e) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8120,e);
		} 
	}
	
	/**
	 * 扩展pqc解密
	 * @see cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib#decrypt(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, byte[])
	 */
	@Override
	public byte[] decrypt(Mechanism mechanism, JKey key, byte[] data)
			throws PKIException {
		try {
			JCryptoLib softCryptoLib = new JSoftPQCCryptoLib();
			// This mirrors encrypt: only KYBER goes to the PQC library, and the key is wrapped the
			// same way.
			if(Mechanisms.KYBER.equals(mechanism)){
				KeyParameter keyParameter = new KeyParameter(key.getKey());
				return softCryptoLib.decrypt(mechanism.getMechanismType(), new ParametersWithLength(keyParameter), data);
			}else{
				return super.decrypt(mechanism, key, data) ;
			}
		} catch (PKIToolException e) {
			throw new PKIException(PKI23ExceptionMessage.PK23E8121,e);
		} 
	}
}
