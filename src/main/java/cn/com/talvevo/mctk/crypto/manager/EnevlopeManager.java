/*
 * Builds and opens PKCS#7 enveloped data. The encrypting methods resolve recipient certificates,
 * either by alias through the crypto handler and certificate files or from encoded certificate
 * bytes. They generate a fresh symmetric key and content mechanism from the requested algorithm,
 * pick an RSA or SM2 key-transport mechanism for each recipient, and hand everything to PKCS7 or
 * PKCS7Android through a P7Param. The decrypting methods find the private key entry for an alias
 * by probing several file formats before asking the handler. Every path reads the shared
 * cryptoHandler, so a handler must be set before any other call.
 */
package cn.com.talvevo.mctk.crypto.manager;

import cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib;
import cn.com.talvevo.android.ida.util.pki.pkcs.PKCS7Android;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.mctk.cert.util.CertFileUtil;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.manager.BaseManager;
import cn.com.talvevo.mctk.crypto.exception.PNXCryptoException;
import cn.com.talvevo.mctk.crypto.handler.HardHandler;
import cn.com.talvevo.mctk.crypto.handler.ICryptoHandler;
import cn.com.talvevo.mctk.crypto.handler.SoftHandler;
import cn.com.talvevo.mctk.crypto.pojo.Mechanism2Key;
import cn.com.talvevo.mctk.crypto.util.SysAlgEnum;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

public class EnevlopeManager extends BaseManager{
	private String TAG=getClass().getSimpleName();
	/**
	 * The handler shared by every method here. It supplies the session, the key entries, and the
	 * software-or-hardware test that changes lookup and algorithm rules. It stays null until
	 * setHandler or setCertHandler runs, and any call that uses it before then fails with a
	 * NullPointerException.
	 */
	ICryptoHandler cryptoHandler = null;
	/**
	 * Static, so one value is shared across all instances. loadP7Android overwrites it with the
	 * content-encryption mechanism of each envelope it parses successfully, so it always reflects
	 * the most recent parse in the process, whichever instance did it.
	 */
	public static Mechanism encMech;
	
	/**
	 * setCertHandler and setHandler assign the same field. Whichever runs last decides the handler
	 * for all later calls.
	 */
	public void setCertHandler(ICryptoHandler cryptoHandler) {
		this.cryptoHandler = cryptoHandler;
	}
	
	public void setHandler(ICryptoHandler cryptoHandler) {
		this.cryptoHandler = cryptoHandler;
	}
	/**
	 * 信封加密
	 * @param digest Base64编码的明文
	 * @param cerNames 证书别名
	 * @param alg 对称加密算法
	 * @return 信封数据
	 * @throws PNXCryptoException
	 */
	public byte[] encrypt(String digest,String[] cerNames,String alg) throws PNXCryptoException{
		// The plaintext is Base64 text, decoded only at the final genP7_Env call. Malformed Base64
		// therefore fails only after the recipients and the symmetric key have been prepared. A
		// null plaintext, an empty algorithm name, and SM1 under a software handler are each
		// rejected up front with their own error code.
		if(digest==null ){
			throw new PNXCryptoException("C0200013");
		}
		if(alg==null||alg.equals("")){
			throw new PNXCryptoException("C0200039");
		}
		//用户传递sm1算法，但当前无卡环境，软件环境不支持
		if(cryptoHandler instanceof SoftHandler&&alg.equalsIgnoreCase("sm1"))
			throw new PNXCryptoException("C0200017");
		KeyEntry[] entrys = new KeyEntry[cerNames.length];
		KeyEntry[] ks=null;
		try {
			// Recipient lookup depends on both the algorithm and the handler. SM4 or SM1 with a
			// software handler reads SM2 certificate pairs through CertFileUtil. The hardware
			// handler, and every other algorithm, goes through getDoubleKeyEntrys, which prefers
			// each alias's encryption certificate. Any lookup exception is logged and replaced by
			// a single error code, so the original cause survives only in the log.
			if (alg.equalsIgnoreCase("sm4")||alg.equalsIgnoreCase("sm1")) {
				// 如果是硬件，支持双证获取加密证书
				if (cryptoHandler instanceof HardHandler) {
					ks = getDoubleKeyEntrys(cerNames);
				}else{
					ks = CertFileUtil.getDoubleSm2CertEntrys(cerNames);
				}
			}else{
					ks = getDoubleKeyEntrys(cerNames);
			}
		} catch (Exception e) {
			MLog.e("encrypt", "Exception", e);
			throw new PNXCryptoException("C0200019");
		}
		
		// Only the array as a whole is checked here. A non-empty result lets the code below index
		// the first recipient when logging.
		if (ks == null || ks.length==0) {
			throw new PNXCryptoException("C0200004");
		}
		
		try {
			// The handler's session backs the PKCS7 object and, for SM1 and for card sessions,
			// also generates the symmetric key. The other keys come from a separately opened
			// software session.
			Session session = cryptoHandler.getSession();
			
			X509Cert[] x509Cers = getX509Cers(ks);
			
			PKCS7 p7 = new PKCS7(session);
			JKey symmetricsKey = null;
			Mechanism symmetricsAlgorithm = null;
			// The algorithm name is matched case-insensitively. SM4 keys are 16 bytes from the
			// software engine and use ECB with no IV. Each branch must assign both the key and the
			// mechanism, because both are passed unchecked into SetEnvParam below.
			if (alg.equalsIgnoreCase("sm4")) {

				JCrypto jcrypto = JCrypto.getInstance();
				Session softEnginsession = jcrypto.openSession("JSOFT_LIB", null);
				symmetricsKey = softEnginsession.generateKey(new Mechanism("SM4"), 16);
				symmetricsAlgorithm = new Mechanism("SM4_ECB");
			}else if (alg.equalsIgnoreCase("sm1")) {
				// SM1 is reachable here only with a non-software handler, because of the earlier
				// check. The SCB2 key is generated inside the handler's session rather than in
				// software.
				symmetricsKey = session.generateKey(new Mechanism("SCB2"), 16);
				symmetricsAlgorithm = new Mechanism("SCB2_ECB");
			}else if(alg.equalsIgnoreCase("AES-128-ECB")){
				// Card sessions (JExtCardLib) take the AES key length in bytes, while the software
				// engine takes it in bits. For AES-192 the card is asked for 24 and the software
				// engine for 192, and AES-256 uses 32 versus 256.
				if(session instanceof JExtCardLib){
					symmetricsKey = session.generateKey(new Mechanism("AES"), 16);
					symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
				}else{

					JCrypto jcrypto = JCrypto.getInstance();
					Session softEnginsession = jcrypto.openSession(
							"JSOFT_LIB", null);
					symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 128);
					symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
					
				}
				// The bit length is recorded on the mechanism after either branch. Card-generated
				// and software-generated keys therefore end with the same mechanism description,
				// for example 128 for AES-128-ECB.
				symmetricsAlgorithm.setAesKeyLength(128);
			
				MLog.i(TAG, "AES-128-ECB keytype:"+symmetricsKey.getKeyType());
			}else if(alg.equalsIgnoreCase("AES-192-ECB")){
				if(session instanceof JExtCardLib){
					symmetricsKey = session.generateKey(new Mechanism("AES"), 24);
					symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
				}else{
					JCrypto jcrypto = JCrypto.getInstance();
					Session softEnginsession = jcrypto.openSession(
							"JSOFT_LIB", null);
					symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 192);
					symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
					
				}
				symmetricsAlgorithm.setAesKeyLength(192);
				MLog.i(TAG, "AES-192-ECB keytype:"+symmetricsKey.getKeyType());
			}else if(alg.equalsIgnoreCase("AES-256-ECB")){
				if(session instanceof JExtCardLib){
					symmetricsKey = session.generateKey(new Mechanism("AES"), 32);
					symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
				}else{
					JCrypto jcrypto = JCrypto.getInstance();
					Session softEnginsession = jcrypto.openSession(
							"JSOFT_LIB", null);
					symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 256);
					symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
					
				}
				symmetricsAlgorithm.setAesKeyLength(256);
				MLog.i(TAG, "AES-256-ECB keytype:"+symmetricsKey.getKeyType());
			}else if(alg.equalsIgnoreCase("AES-128-CBC")){
				if(session instanceof JExtCardLib){
					symmetricsKey = session.generateKey(new Mechanism("AES"), 16);
					symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"AES/CBC/PKCS7Padding");
				}else{
					JCrypto jcrypto = JCrypto.getInstance();
					Session softEnginsession = jcrypto.openSession(
							"JSOFT_LIB", null);
					symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 128);
					symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"AES/CBC/PKCS7Padding");
					
				}
				symmetricsAlgorithm.setAesKeyLength(128);
				MLog.i(TAG, "AES-128-CBC keytype:"+symmetricsKey.getKeyType());
			}else if(alg.equalsIgnoreCase("AES-192-CBC")){
				if(session instanceof JExtCardLib){
					symmetricsKey = session.generateKey(new Mechanism("AES"), 24);
					symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"AES/CBC/PKCS7Padding");
				}else{
					JCrypto jcrypto = JCrypto.getInstance();
					Session softEnginsession = jcrypto.openSession(
							"JSOFT_LIB", null);
					symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 192);
					symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"AES/CBC/PKCS7Padding");
					
				}
				symmetricsAlgorithm.setAesKeyLength(192);
				MLog.i(TAG, "AES-192-CBC keytype:"+symmetricsKey.getKeyType());
			}else if(alg.equalsIgnoreCase("AES-256-CBC")){
				if(session instanceof JExtCardLib){
					symmetricsKey = session.generateKey(new Mechanism("AES"), 32);
					symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"AES/CBC/PKCS7Padding");
				}else{
					JCrypto jcrypto = JCrypto.getInstance();
					Session softEnginsession = jcrypto.openSession(
							"JSOFT_LIB", null);
					symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 256);
					symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"AES/CBC/PKCS7Padding");
					
				}
				symmetricsAlgorithm.setAesKeyLength(256);
				MLog.i(TAG, "AES-256-CBC keytype:"+symmetricsKey.getKeyType());
			}else if (alg.equalsIgnoreCase("DES3-CBC")) {
				JCrypto jcrypto = JCrypto.getInstance();
				Session softEnginsession = jcrypto.openSession(
						"JSOFT_LIB", null);
				symmetricsKey = softEnginsession.generateKey(
						new Mechanism("DESede"), 192);
				symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"DESede/CBC/PKCS7Padding");
				MLog.i(TAG, "DES3-CBC keytype:"+symmetricsKey.getKeyType());
			}else if (alg.equalsIgnoreCase("DES3")) {
				Session softEnginsession = JCrypto.getInstance().openSession("JSOFT_LIB");

				symmetricsKey = softEnginsession.generateKey(
						new Mechanism("DESede"), 192);
				symmetricsAlgorithm = new Mechanism("DESede/ECB/PKCS7Padding");
			} else {
				throw new PNXCryptoException("C0200034");
			}
			
			// Produces one key-transport mechanism per certificate, in the same order as x509Cers,
			// so entry i wraps the key for recipient i.
			Mechanism[] asymmetricAlgorithm = handleAsymmetricAlgorithm(x509Cers);
			
			P7Param p7param = new P7Param();
			MLog.i("Encrypt","#######################################################################################");
			// Only the first recipient is logged. The earlier length check guarantees that the
			// first recipient exists.
			MLog.i("Encrypt","x509Cert："+x509Cers[0].getSubject()+","+x509Cers[0].getStringSerialNumber());
			MLog.i("Encrypt","symmetricsKey=>"+symmetricsKey.getKeyType()+",=>"+symmetricsKey.getKey().length);
			MLog.i("Encrypt","symmetricsAlgorithm=>"+symmetricsAlgorithm.getMechanismType());
			MLog.i("Encrypt","asymmetricAlgorithm=>"+asymmetricAlgorithm[0].getMechanismType());
			MLog.i("Encrypt","########################################################################################");
			// The same symmetric key encrypts the content once and is wrapped separately for each
			// recipient certificate, giving standard PKCS#7 enveloped data.
			p7param.SetEnvParam(symmetricsKey, symmetricsAlgorithm, x509Cers, asymmetricAlgorithm);
			return p7.genP7_Env(Base64.decode(digest), p7param);

		} catch (PKIException e) {
			 MLog.e("Encrypt","err",e);
			throw new PNXCryptoException("C0200029");
		}
		
}
	/**
	 * 信封加密流式接口
	 * @param alg
	 * @return
	 * @throws PNXCryptoException
	 */
	public long flowEncrypt(InputStream in,List<byte[]> certBody,SysAlgEnum alg,OutputStream out) throws PNXCryptoException{
		// Streaming counterpart of inEnvlope. Recipients are parsed from encoded certificate
		// bytes, every symmetric key comes from the software engine, and genP7_Env_flow reads the
		// plaintext from in and writes the envelope to out. Its long result is returned as is. Any
		// Throwable, including Errors, is logged and reported under one error code.
		try{
			Session session = cryptoHandler.getSession();			
			X509Cert[] x509Cers = getX509CersByPubkey(certBody);
			PKCS7Android p7 = new PKCS7Android(session);
			// Only the first recipient's key type decides the envelope format. An SM2 first
			// certificate switches PKCS7Android into SM mode for every recipient in the list.
			if(x509Cers[0].getPublicKey().getKeyType().equals("SM2_Public")){
				MLog.i(TAG, "flowEncrypt setIsSMP7");
				p7.setIsSMP7(true);
			}

			JCrypto jcrypto = JCrypto.getInstance();
			JKey symmetricsKey = null;
			Session softEnginsession = jcrypto.openSession(
					"JSOFT_LIB", null);
			Mechanism symmetricsAlgorithm = null;
			//国密对称算法
			if(alg == SysAlgEnum.SM4_ECB){
				symmetricsKey = softEnginsession.generateKey(new Mechanism("SM4"), 16);
				symmetricsAlgorithm = new Mechanism("SM4_ECB");
				
			} else if(alg == SysAlgEnum.SM4_CBC){
				symmetricsKey = softEnginsession.generateKey(new Mechanism("SM4"), 16);
				SecureRandom rand = new SecureRandom();
				byte[] ivByte = new byte[16];
		        rand.nextBytes(ivByte);
				symmetricsAlgorithm = getMech("SM4_CBC",ivByte);
				
			//AES对称算法
			} else if (alg ==  SysAlgEnum.AES128ECB||alg ==  SysAlgEnum.AES192ECB||alg ==  SysAlgEnum.AES256ECB){
				Mechanism mech = new Mechanism("AES");
				try {
					symmetricsKey = softEnginsession.generateKey(mech,getKeyLen(alg));
				} catch (PKIException e) {
					e.printStackTrace();
				}		
				symmetricsKey.setKeyType("SYMMETRY");
				symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
				
			} else if (alg ==  SysAlgEnum.AES128CBC||alg ==  SysAlgEnum.AES192CBC||alg ==  SysAlgEnum.AES256CBC){
				Mechanism mech = new Mechanism("AES");
				try {
					symmetricsKey = softEnginsession.generateKey(mech,getKeyLen(alg));
				} catch (PKIException e) {
					MLog.e("flowEncrypt", "PKIException", e);
				}
				symmetricsKey.setKeyType("SYMMETRY");
				SecureRandom rand = new SecureRandom();
				byte[] ivByte = new byte[16];
		        rand.nextBytes(ivByte);
				symmetricsAlgorithm = getMech("AES/CBC/PKCS7Padding",ivByte);
			}
				
			Mechanism[] asymmetricAlgorithm=handleAsymmetricAlgorithm(x509Cers);
			P7Param p7param = new P7Param();
			p7param.SetEnvParam(symmetricsKey, symmetricsAlgorithm, x509Cers, asymmetricAlgorithm);		
			return p7.genP7_Env_flow(p7param,in,out);
}catch (Throwable e) {
	MLog.e(TAG, "flowEncrypt", e);
	throw new PNXCryptoException("C0200029");
}
	
	}
	/**
	 * 指定证书信封加密方法
	 * @param digest 需加密的明文
	 * @param encCerts 加密的证书
	 * @return
	 * @throws Exception
	 */
	public byte[] encryptByCert(String digest,String[] encCerts,String alg) throws Exception{
		// Narrower variant of encrypt with only three algorithms, all in ECB mode: sm4, sm1 and
		// DES3. Recipient entries always come from getDoubleKeyEntrys, whatever the handler type.
		// An empty algorithm name uses a different error code than encrypt does, so callers
		// switching between the two see different codes.
		if(digest==null){
			throw new PNXCryptoException("C0200013");
		}
		if(alg==null||alg.equals("")){
			throw new PNXCryptoException("C0200014");
		}
		
		if(cryptoHandler instanceof SoftHandler&&alg.equalsIgnoreCase("sm1"))
		throw new PNXCryptoException("C0200017");
		try {
			Session session = cryptoHandler.getSession();
			KeyEntry[] ks = getDoubleKeyEntrys(encCerts);
			X509Cert[] x509Cers = getX509Cers(ks);
			PKCS7 p7 = new PKCS7(session);
			JKey symmetricsKey = null;
			Mechanism symmetricsAlgorithm = null;
			if (alg.equalsIgnoreCase("sm4")) {
				JCrypto jcrypto = JCrypto.getInstance();
				Session softEnginsession = jcrypto.openSession("JSOFT_LIB", null);
				symmetricsKey = softEnginsession.generateKey(new Mechanism("SM4"), 16);
				symmetricsAlgorithm = new Mechanism("SM4_ECB");
			} else if (alg.equalsIgnoreCase("sm1")) {
				symmetricsKey = session.generateKey(
						new Mechanism("SCB2"), 16);
				symmetricsAlgorithm = new Mechanism("SCB2_ECB");
			}
			else if (alg.equalsIgnoreCase("DES3")) {
				Session softEnginsession = JCrypto.getInstance().openSession("JSOFT_LIB");

				symmetricsKey = softEnginsession.generateKey(
						new Mechanism("DESede"), 192);
				symmetricsAlgorithm = new Mechanism("DESede/ECB/PKCS7Padding");
			} else {
				throw new PNXCryptoException("C0200034");
			}

			Mechanism[] asymmetricAlgorithm = handleAsymmetricAlgorithm(x509Cers);
			
			P7Param p7param = new P7Param();
			p7param.SetEnvParam(symmetricsKey, symmetricsAlgorithm, x509Cers, asymmetricAlgorithm);
			return p7.genP7_Env(Base64.decode(digest), p7param);
		} catch (PKIException e) {
			throw new PNXCryptoException("C0200021");
		}catch(PNXCryptoException e){
			throw e;
		}catch(Exception e){
			throw new PNXCryptoException("C0200019");
		}
	
		
	}

	
	/**
	 * 
	 * @param name
	 * @param pin
	 * @param certs
	 * @param hashAlg 签名算法
	 * @param cert64 
	 * @param symmetricsAlg 对称算法
	 * @param data 明文摘要
	 * @return
	 * @throws Exception
	 */
	public byte[] signAndEncP7(String name, String pin, List<byte[]> certs,
			String hashAlg, String cert64, String symmetricsAlg, byte[] data)
			throws Exception {
		// Signs and envelopes data in one structure. Recipients come from encoded certificate
		// bytes, the signer key comes from files or the handler by name, and hashAlg selects the
		// signature algorithm. Unlike the other methods, lookup failures of the session and
		// recipients are not wrapped, so their exceptions propagate as thrown.
		if(data==null){
			throw new PNXCryptoException("C0200013");
		}
		if(symmetricsAlg==null||symmetricsAlg.equals("")){
			throw new PNXCryptoException("C0200014");
		}
		//用户传递sm1算法，但当前无卡环境，软件环境不支持
		if(cryptoHandler instanceof SoftHandler&&symmetricsAlg.equals("sm1"))
		throw new PNXCryptoException("C0200017");
		
		Session session = cryptoHandler.getSession();
		X509Cert[] x509Cers = getX509CersByPubkey(certs);
		PKCS7 p7 = new PKCS7(session);
		JKey symmetricsKey = null;
		Mechanism symmetricsAlgorithm = null;
		// Here sm4 and sm1 are matched with case-sensitive equals, so "SM4" does not reach this
		// branch and ends in the rejection. The AES and DES3 names still ignore case, and only
		// AES-128 in ECB or CBC mode is offered.
		if (symmetricsAlg.equals("sm4")) {
			JCrypto jcrypto = JCrypto.getInstance();
			Session softEnginsession = jcrypto.openSession("JSOFT_LIB", null);
			symmetricsKey = softEnginsession.generateKey(new Mechanism("SM4"), 16);
			symmetricsAlgorithm = new Mechanism("SM4_ECB");
		} else if (symmetricsAlg.equals("sm1")) {
			symmetricsKey = session.generateKey(
					new Mechanism("SCB2"), 16);
			symmetricsAlgorithm = new Mechanism("SCB2_ECB");
		}
		else if(symmetricsAlg.equalsIgnoreCase("AES-128-ECB")){
			if(session instanceof JExtCardLib){
				symmetricsKey = session.generateKey(new Mechanism("AES"), 16);
				symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
			}else{
				JCrypto jcrypto = JCrypto.getInstance();
				Session softEnginsession = jcrypto.openSession(
						"JSOFT_LIB", null);
				symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 128);
				symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
				
			}
		}else if(symmetricsAlg.equalsIgnoreCase("AES-128-CBC")){
			if(session instanceof JExtCardLib){
				symmetricsKey = session.generateKey(new Mechanism("AES"), 16);
				symmetricsAlgorithm =  handleSymmetricsAlgorithm(symmetricsAlg,"AES/CBC/PKCS7Padding");
			}else{
				JCrypto jcrypto = JCrypto.getInstance();
				Session softEnginsession = jcrypto.openSession(
						"JSOFT_LIB", null);
				symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 128);
				symmetricsAlgorithm =  handleSymmetricsAlgorithm(symmetricsAlg,"AES/CBC/PKCS7Padding");
				
			}
		} 
		else if (symmetricsAlg.equalsIgnoreCase("DES3-CBC")) {
			JCrypto jcrypto = JCrypto.getInstance();
			Session softEnginsession = jcrypto.openSession(
					"JSOFT_LIB", null);
			symmetricsKey = softEnginsession.generateKey(
					new Mechanism("DESede"), 192);
			symmetricsAlgorithm =  handleSymmetricsAlgorithm(symmetricsAlg,"DESede/CBC/PKCS7Padding");
		}
		else if (symmetricsAlg.equalsIgnoreCase("DES3")) {
			Session softEnginsession = JCrypto.getInstance().openSession("JSOFT_LIB");

			symmetricsKey = softEnginsession.generateKey(
					new Mechanism("DESede"), 192);
			symmetricsAlgorithm = new Mechanism("DESede/ECB/PKCS7Padding");
		} else {
			throw new PNXCryptoException("C0200034");
		}

		Mechanism[] asymmetricAlgorithm = handleAsymmetricAlgorithm(x509Cers);
		MLog.i("signAndEncP7","x509Cert："+x509Cers[0].getSubject()+","+x509Cers[0].getStringSerialNumber());
		// A null or empty PIN is replaced by a fixed default before the signer key is loaded.
		// Files or containers protected by that default therefore open without a caller-supplied
		// PIN.
		if (pin == null||pin.equals("")) {
			pin="jitbks";
		}
		KeyEntry ks = null;
		try {
			// Signer lookup order: a name.p12 file loaded as an SM2 key entry, then an SM2 split
			// file for the name, then the handler's getKeyEntry. Any failure along the way is
			// logged and mapped to a single error code.
			String path = CertFileUtil.buildFilePathByChdir(name, ".p12");
			if (!CertFileUtil.isFileExist(path)) {
				if(CertFileUtil.isSm2SplitFileExists(name)){
					ks=CertFileUtil.loadSM2SplitFile(name, pin, context, bind); 
				}else{
					ks = cryptoHandler.getKeyEntry(name, pin);
				}
			}else{
				ks =CertFileUtil.loadSM2KeyEntry(pin, path, context, bind);	
			}
		} catch (Exception e) {
			MLog.e("signAndEncP7", "Exception", e);
			throw new PNXCryptoException("C0200019");
		}
		if (name == null||name.equals("")) {
			throw new PNXCryptoException("C0200004");
		}
		
		// The signer list holds only the signer's own certificate, and the same certificate is
		// passed as the signer set for the signed-and-enveloped parameters.
		X509Cert[] sx509Cers = new X509Cert[] {ks.getCert()};
		P7Param[] signParam = new P7Param[] {new P7Param()};

		if (hashAlg == null||hashAlg.equals("")) {
			throw new PNXCryptoException("C0200014");
		}
		// The hash name is trimmed before mapping, so " SHA256 " is accepted. convertAlg also
		// ignores case.
		hashAlg = hashAlg.trim();
		String hash = convertAlg(hashAlg);
		if(hash.equals("SM3_SM2")){
			p7.setIsSMP7(true);
		}
		Mechanism md = new Mechanism(hash);
		// One P7Param carries both the signing settings and the envelope settings. Only the first
		// recipient's key-transport mechanism is passed, so that mechanism applies to the whole
		// recipient list.
		signParam[0].SetSignParam(ks.getKey(), md, sx509Cers, null, null, null);
		signParam[0].SetSignEnvParam(ks.getKey(), md, x509Cers, null, null,
				null, symmetricsKey, symmetricsAlgorithm,
				asymmetricAlgorithm[0], sx509Cers);

		return p7.genP7_SignEnv(data, signParam);
	}

	/**
	 * Maps a short hash name case-insensitively to a signature algorithm name. SHA1, SHA256 and
	 * MD5 pair with RSA, SM3 pairs with SM2, and any other name throws; for example "sm3" becomes
	 * "SM3withSM2Encryption".
	 */
	private String convertAlg(String phash) throws PNXCryptoException {
		String hash;
		if (phash.equalsIgnoreCase("SHA1")) {
			hash = "SHA1withRSAEncryption";
		} else if (phash.equalsIgnoreCase("SHA256")) {
			hash = "SHA256withRSAEncryption";
		} else if(phash.equalsIgnoreCase("MD5")){
			hash = "MD5withRSAEncryption";
		} else if (phash.equalsIgnoreCase("SM3")) {
			hash = "SM3withSM2Encryption";
		} else 
		throw new PNXCryptoException("C0200017");
		return hash;
	}
		
	/**
	 * 指定公钥进行信封加密
	 * @param digest
	 * @param encCerts 
	 * @param alg AES/SM4/3DES
	 * @return
	 * @throws PNXCryptoException
	 */
	public byte[] encryptByPubkey(byte[] digest, List<byte[]> encCerts,
			String alg) throws PNXCryptoException {
		// Same algorithm table as encrypt, but the recipients come from encoded certificate bytes
		// and the plaintext is raw bytes rather than Base64. The handler decides only the session,
		// the SM1 availability and the AES card path.
		if(digest==null){
			throw new PNXCryptoException("C0200013");
		}
		if(alg==null||alg.equals("")){
			throw new PNXCryptoException("C0200039");
		}
		//用户传递sm1算法，但当前无卡环境，软件环境不支持
		if(cryptoHandler instanceof SoftHandler&&alg.equalsIgnoreCase("sm1"))
		throw new PNXCryptoException("C0200017");
		try {
			Session session = cryptoHandler.getSession();
			X509Cert[] x509Cers = getX509CersByPubkey(encCerts);
			PKCS7 p7 = new PKCS7(session);
			JKey symmetricsKey = null;
			Mechanism symmetricsAlgorithm = null;
			if(alg.equalsIgnoreCase("sm4")){
				JCrypto jcrypto = JCrypto.getInstance();
				Session softEnginsession = jcrypto.openSession("JSOFT_LIB", null);
				symmetricsKey = softEnginsession.generateKey(new Mechanism("SM4"), 16);
				symmetricsAlgorithm = new Mechanism("SM4_ECB");
			}else if(alg.equalsIgnoreCase("sm1")){
				symmetricsKey = session.generateKey(new Mechanism("SCB2"), 16);
				symmetricsAlgorithm = new Mechanism("SCB2_ECB");
			}
			else if(alg.equalsIgnoreCase("AES-128-ECB")){
				if(session instanceof JExtCardLib){
					symmetricsKey = session.generateKey(new Mechanism("AES"), 16);
					symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
				}else{
					JCrypto jcrypto = JCrypto.getInstance();
					Session softEnginsession = jcrypto.openSession(
							"JSOFT_LIB", null);
					symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 128);
					symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
					
				}
				symmetricsAlgorithm.setAesKeyLength(128);
				
				MLog.i(TAG, "AES-128-ECB keytype:"+symmetricsKey.getKeyType());
			}else if(alg.equalsIgnoreCase("AES-192-ECB")){
				if(session instanceof JExtCardLib){
					symmetricsKey = session.generateKey(new Mechanism("AES"), 24);
					symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
				}else{
					JCrypto jcrypto = JCrypto.getInstance();
					Session softEnginsession = jcrypto.openSession(
							"JSOFT_LIB", null);
					symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 192);
					symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
					
				}
				symmetricsAlgorithm.setAesKeyLength(192);
				MLog.i(TAG, "AES-192-ECB keytype:"+symmetricsKey.getKeyType());
			}else if(alg.equalsIgnoreCase("AES-256-ECB")){
				if(session instanceof JExtCardLib){
					symmetricsKey = session.generateKey(new Mechanism("AES"), 32);
					symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
				}else{
					JCrypto jcrypto = JCrypto.getInstance();
					Session softEnginsession = jcrypto.openSession(
							"JSOFT_LIB", null);
					symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 256);
					symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
					
				}
				symmetricsAlgorithm.setAesKeyLength(256);
				MLog.i(TAG, "AES-256-ECB keytype:"+symmetricsKey.getKeyType());
			}else if(alg.equalsIgnoreCase("AES-128-CBC")){
				if(session instanceof JExtCardLib){
					symmetricsKey = session.generateKey(new Mechanism("AES"), 16);
					symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"AES/CBC/PKCS7Padding");
				}else{
					JCrypto jcrypto = JCrypto.getInstance();
					Session softEnginsession = jcrypto.openSession(
							"JSOFT_LIB", null);
					symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 128);
					symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"AES/CBC/PKCS7Padding");
					
				}
				symmetricsAlgorithm.setAesKeyLength(128);
				MLog.i(TAG, "AES-128-CBC keytype:"+symmetricsKey.getKeyType());
			}else if(alg.equalsIgnoreCase("AES-192-CBC")){
				if(session instanceof JExtCardLib){
					symmetricsKey = session.generateKey(new Mechanism("AES"), 24);
					symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"AES/CBC/PKCS7Padding");
				}else{
					JCrypto jcrypto = JCrypto.getInstance();
					Session softEnginsession = jcrypto.openSession(
							"JSOFT_LIB", null);
					symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 192);
					symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"AES/CBC/PKCS7Padding");
					
				}
				symmetricsAlgorithm.setAesKeyLength(192);
				MLog.i(TAG, "AES-192-CBC keytype:"+symmetricsKey.getKeyType());
			}else if(alg.equalsIgnoreCase("AES-256-CBC")){
				if(session instanceof JExtCardLib){
					symmetricsKey = session.generateKey(new Mechanism("AES"), 32);
					symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"AES/CBC/PKCS7Padding");
				}else{
					JCrypto jcrypto = JCrypto.getInstance();
					Session softEnginsession = jcrypto.openSession(
							"JSOFT_LIB", null);
					symmetricsKey = softEnginsession.generateKey(new Mechanism("AES"), 256);
					symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"AES/CBC/PKCS7Padding");
					
				}
				symmetricsAlgorithm.setAesKeyLength(256);
				MLog.i(TAG, "AES-256-CBC keytype:"+symmetricsKey.getKeyType());
			}else if(alg.equalsIgnoreCase("DES3-CBC")){
					JCrypto jcrypto = JCrypto.getInstance();
					Session softEnginsession = jcrypto.openSession(
							"JSOFT_LIB", null);
					symmetricsKey = softEnginsession.generateKey(new Mechanism("DESede"), 168);
					symmetricsAlgorithm =  handleSymmetricsAlgorithm(alg,"DESede/CBC/PKCS7Padding");	        
			}
			else if(alg.equalsIgnoreCase("DES3")){
				Session softEnginsession = JCrypto.getInstance().openSession("JSOFT_LIB");
				
				symmetricsKey = softEnginsession.generateKey(new Mechanism("DESede"), 168);
				symmetricsAlgorithm = new Mechanism("DESede/ECB/PKCS7Padding");

			}else{
				throw new PNXCryptoException("C0200034");
			}
			// As in encrypt, the recipient order here decides which key-transport mechanism wraps
			// the key for which certificate.
			Mechanism[] asymmetricAlgorithm = handleAsymmetricAlgorithm(x509Cers);
			P7Param p7param = new P7Param();
			MLog.i("encryptByPubkey","x509Cert："+x509Cers[0].getSubject()+","+x509Cers[0].getStringSerialNumber());
			p7param.SetEnvParam(symmetricsKey,
					symmetricsAlgorithm, x509Cers, asymmetricAlgorithm);
			return p7.genP7_Env(digest, p7param);
		
	} catch (PKIException e) {
		MLog.e("encryptByPubkey", "PKIException", e);
		throw new PNXCryptoException("C0200029");
	}
	}
	/**
	 * 指定公钥进行信封加密(返回key,mech,envelope)
	 * @param digest
	 * @param encCerts 
	 * @param alg 对称算法
	 * @return
	 * @throws Exception
	 */
	public Mechanism2Key inEnvlope(byte[] digest, List<byte[]> encCerts,
			SysAlgEnum alg) throws Exception {
		// Builds an in-memory envelope using the same enum-driven algorithm table as flowEncrypt.
		// It returns the generated symmetric key and its mechanism together with the envelope
		// bytes in a Mechanism2Key. For CBC modes the returned mechanism carries the IV, so the
		// holder has everything used to encrypt the content. Exceptions are not translated.
		if(digest==null){
			throw new PNXCryptoException("C0200013");
		}
		Session session = cryptoHandler.getSession();
		X509Cert[] x509Cers = getX509CersByPubkey(encCerts);
		PKCS7 p7 = new PKCS7(session);
		JKey symmetricsKey = null;
		Mechanism symmetricsAlgorithm = null;
		JCrypto jcrypto = JCrypto.getInstance();
		Session softEnginsession = jcrypto.openSession(
				"JSOFT_LIB", null);
		if(alg == SysAlgEnum.SM4_ECB){
			symmetricsKey = softEnginsession.generateKey(new Mechanism("SM4"), 16);
			symmetricsAlgorithm = new Mechanism("SM4_ECB");
			
		} else if(alg == SysAlgEnum.SM4_CBC){
			symmetricsKey = softEnginsession.generateKey(new Mechanism("SM4"), 16);
			SecureRandom rand = new SecureRandom();
			byte[] ivByte = new byte[16];
	        rand.nextBytes(ivByte);
			symmetricsAlgorithm = getMech("SM4_CBC",ivByte);
			
		//AES对称算法
		} else if (alg ==  SysAlgEnum.AES128ECB||alg ==  SysAlgEnum.AES192ECB||alg ==  SysAlgEnum.AES256ECB){
			Mechanism mech = new Mechanism("AES");
			try {
				symmetricsKey = softEnginsession.generateKey(mech,getKeyLen(alg));
			} catch (PKIException e) {
				e.printStackTrace();
			}		
			symmetricsKey.setKeyType("SYMMETRY");
			symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
			
		} else if (alg ==  SysAlgEnum.AES128CBC||alg ==  SysAlgEnum.AES192CBC||alg ==  SysAlgEnum.AES256CBC){
			Mechanism mech = new Mechanism("AES");
			try {
				symmetricsKey = softEnginsession.generateKey(mech,getKeyLen(alg));
			} catch (PKIException e) {
				MLog.e("flowEncrypt", "PKIException", e);
			}
			symmetricsKey.setKeyType("SYMMETRY");
			SecureRandom rand = new SecureRandom();
			byte[] ivByte = new byte[16];
	        rand.nextBytes(ivByte);
			symmetricsAlgorithm = getMech("AES/CBC/PKCS7Padding",ivByte);
		}
		Mechanism[] asymmetricAlgorithm = handleAsymmetricAlgorithm(x509Cers);
		P7Param p7param = new P7Param();
		MLog.i("encryptByPubkey","x509Cert："+x509Cers[0].getSubject()+","+x509Cers[0].getStringSerialNumber());
		p7param.SetEnvParam(symmetricsKey,
				symmetricsAlgorithm, x509Cers, asymmetricAlgorithm);
		byte[] genP7_Env = p7.genP7_Env(digest, p7param);
		Mechanism2Key mk = new Mechanism2Key();
		mk.setMech(symmetricsAlgorithm);
		mk.setjKey(symmetricsKey);
		mk.setEnevlopeData(genP7_Env);	
		return mk;
	}
	/**
	 * 
	 * @param data 时间戳摘要
	 * @param cert 时间戳证书
	 * @return
	 * @throws Exception
	 */
	public byte[] encryptByTSP(byte[] data,byte[] cert) throws Exception{
		// Not an envelope: data is encrypted directly with RSA PKCS#1 v1.5 under the public key of
		// the given certificate, in a software session initialised on every call. PKCS#1 v1.5
		// padding limits the input to the modulus size minus 11 bytes, so a 2048-bit key accepts
		// at most 256 - 11 = 245 bytes.
		if (data == null) {
			throw new PNXCryptoException("C0200013");
		}
		JCrypto jcrypto = JCrypto.getInstance();
		jcrypto.initialize("JSOFT_LIB", null);
		Session softSession = jcrypto.openSession("JSOFT_LIB");
		X509Cert x509Cert = new X509Cert(cert);
		return softSession.encrypt(new Mechanism("RSA/ECB/PKCS1PADDING"),x509Cert.getPublicKey(), data); 
	}
	/**
	 *  信秒解密方法
	 * @param data 需解密的信封数据
	 * @param alias 对应密钥证书的别名
	 * @param pin 
	 * @param ignoreMatchCert setIgnoreMatchCert true 不校验证书带到信封中的证书
	 * @return
	 * @throws PNXCryptoException 
	 */
	public byte[] open_enevlope(byte[] data,String alias,String pin, boolean ignoreMatchCert) throws PNXCryptoException{
		try {
			MLog.e("mctk", ignoreMatchCert+"");
			KeyEntry ke = null;
			// Decryption key lookup order: alias.doublep12, the ".doublejit" split file,
			// alias.p12, the plain split file, and finally the handler. A PNXClientException from
			// the p12 file is logged and rethrown, so the outer catch can keep its error code.
			String path = CertFileUtil.buildFilePathByChdir(alias, ".doublep12");
			if (CertFileUtil.isFileExist(path)) {
				ke =CertFileUtil.loadSM2KeyEntry(pin, path, context, bind);	
			}else if(CertFileUtil.isSm2SplitFileExists(alias,".doublejit")){
				ke=CertFileUtil.loadSM2SplitFile(alias, pin, context, bind,".doublejit"); 
			}else {
				String path_enc = CertFileUtil.buildFilePathByChdir(alias, ".p12");
				
					if (CertFileUtil.isFileExist(path_enc)) {
						try {
							ke =CertFileUtil.loadSM2KeyEntry(pin, path_enc, context, bind);
						} catch (PNXClientException e) {
							MLog.e("EnevloperException", "first cet get error is pwd exception");
							throw e;
						}
					}else if(CertFileUtil.isSm2SplitFileExists(alias)){
						ke=CertFileUtil.loadSM2SplitFile(alias, pin, context, bind); 
					}else{
					// The handler receives bind and context before the lookup. A software handler
					// looks up alias + "_dle" and counts as done once that call returns. A
					// hardware handler first receives the PIN, then asks for the encryption entry,
					// and counts as done only when that entry is non-null. Exceptions in this
					// block are only logged, and flag stays true so the plain alias entry is
					// tried.
					cryptoHandler.setBind(bind);
					cryptoHandler.setContext(context);
					boolean flag=true;
					try {
						// 硬件 handler 未取到加密证书时回退到容器证书
						if (cryptoHandler instanceof SoftHandler) {
							String keyId = null;
							keyId = alias + "_dle";
							// 1、获取加密证数据
							ke = cryptoHandler.getKeyEntry(keyId, pin);
							flag=false;
						}else {
							cryptoHandler.setPrivateKeyPassWord(pin);
							ke = cryptoHandler.getPublicEncKeyEntry(alias);

							if (ke != null) {
								flag=false;
							}
						}
					} catch (Exception e) {
						MLog.e("enevlopeGetEntry", "open_enevlope", e);
					}
					if (flag) {
						// 双证模式取默认别名获取容器证包括签名证书
						ke = cryptoHandler.getKeyEntry(alias, pin);
					}
				}
			}

			MLog.i("EnevlopeManager", "serialNum :" + ke.getCert().getStringSerialNumber()+",cert using......");
			// JSoftLib sessions decrypt with PKCS7. Other sessions use PKCS7Android, which also
			// updates the static encMech while parsing. ignoreMatchCert is applied only when true,
			// so false leaves the parser's own setting in place.
			if(cryptoHandler.getSession() instanceof JSoftLib){
				PKCS7 pkcs7 = decEnvelopP7(data);
				return envelopDec(pkcs7, ke.getKey(), ke.getCert());
			}else{
				PKCS7Android pkcs7 = decEnvelopP7Android(data);
				if(ignoreMatchCert)
					pkcs7.setIgnoreMatchCert(ignoreMatchCert);
				return envelopDec(pkcs7, ke.getKey(), ke.getCert());
				
			}
		} catch (PNXClientException e) {
			MLog.e("open_enevlope", "err", e);
			throw new PNXCryptoException(e.getErrorCode());
		} catch (Exception e) {
			MLog.e("open_enevlope", "err", e);
			throw new PNXCryptoException("C0200030");
		}
	}
	/**
	 * 信封解密返回对称密钥
	 * @param data
	 * @param alias
	 * @param pin
	 * @return
	 * @throws Exception 
	 */
	public Mechanism2Key openEnevlope2Mechan(byte[] data,String alias,String pin) throws Exception{
		// Same key lookup as open_enevlope. Instead of plain bytes it fills a Mechanism2Key with
		// the decrypted content and the envelope's content-encryption mechanism, with padding
		// switched on. Exceptions propagate without translation, and ignoreMatchCert is not
		// applied on either parser path.
		KeyEntry ke = null;
		String path = CertFileUtil.buildFilePathByChdir(alias, ".doublep12");
		if (CertFileUtil.isFileExist(path)) {
			ke =CertFileUtil.loadSM2KeyEntry(pin, path, context, bind);	
		}else if(CertFileUtil.isSm2SplitFileExists(alias,".doublejit")){
			ke=CertFileUtil.loadSM2SplitFile(alias, pin, context, bind,".doublejit"); 
		}else {
			String path_enc = CertFileUtil.buildFilePathByChdir(alias, ".p12");
			
				if (CertFileUtil.isFileExist(path_enc)) {
					try {
						ke =CertFileUtil.loadSM2KeyEntry(pin, path_enc, context, bind);
					} catch (PNXClientException e) {
						MLog.e("EnevloperException", "first cet get error is pwd exception");
						throw e;
					}
				}else if(CertFileUtil.isSm2SplitFileExists(alias)){
					ke=CertFileUtil.loadSM2SplitFile(alias, pin, context, bind); 
				}else{
				cryptoHandler.setBind(bind);
				cryptoHandler.setContext(context);
				boolean flag=true;
				try {
					// 硬件 handler 未取到加密证书时回退到容器证书
					if (cryptoHandler instanceof SoftHandler) {
						String keyId = null;
						keyId = alias + "_dle";
						// 1、获取加密证数据
						ke = cryptoHandler.getKeyEntry(keyId, pin);
						flag=false;
					}else {
						cryptoHandler.setPrivateKeyPassWord(pin);
						ke = cryptoHandler.getPublicEncKeyEntry(alias);

						if (ke != null) {
							flag=false;
						}
					}
				} catch (Exception e) {
					MLog.e("enevlopeGetEntry", "open_enevlope", e);
				}
				if (flag) {
					// 双证模式取默认别名获取容器证包括签名证书
					ke = cryptoHandler.getKeyEntry(alias, pin);
				}
			}
		}
		MLog.i("EnevlopeManager", "serialNum :" + ke.getCert().getStringSerialNumber()+",cert using......");
		Mechanism2Key mechan = new Mechanism2Key();
		if(cryptoHandler.getSession() instanceof JSoftLib){
			PKCS7 pkcs7 = decEnvelopP7(data);
			envelopDec(pkcs7, ke.getKey(), ke.getCert(),mechan);
		}else{
			
			PKCS7Android pkcs7 = decEnvelopP7Android(data);
			envelopDec(pkcs7, ke.getKey(), ke.getCert(),mechan);			
		}
		return mechan;
	}

	/**
	 * 信秒解密流式接口
	 * @param in 信封数据输入流
	 * @param out 明文输出流
	 * @param alias
	 * @param pin
	 * @return
	 * @throws PNXCryptoException
	 */
	public long flowDecrypt(InputStream in,OutputStream out,String alias,String pin) throws PNXCryptoException{
		// Streaming decryption using the same key lookup order as open_enevlope. PKCS7Android is
		// used whatever the session type, with the found key and certificate as the only recipient
		// entry. An SM2 certificate switches the parser to SM mode. Any Throwable is reported
		// under one error code.
		try{
			KeyEntry ke = null;

			String path_doule = CertFileUtil.buildFilePathByChdir(alias, ".doublep12");
			if (CertFileUtil.isFileExist(path_doule)) {
				ke =CertFileUtil.loadSM2KeyEntry(pin, path_doule, context, bind);	
			}else if(CertFileUtil.isSm2SplitFileExists(alias,".doublejit")){
				ke=CertFileUtil.loadSM2SplitFile(alias, pin, context, bind,".doublejit"); 
			}else {
				String path_enc = CertFileUtil.buildFilePathByChdir(alias, ".p12");
				
					if (CertFileUtil.isFileExist(path_enc)) {
						try {
							ke =CertFileUtil.loadSM2KeyEntry(pin, path_enc, context, bind);
						} catch (PNXClientException e) {
							MLog.e("EnevloperException", "first cet get error is pwd exception");
							throw e;
						}
					}else if(CertFileUtil.isSm2SplitFileExists(alias)){
						ke=CertFileUtil.loadSM2SplitFile(alias, pin, context, bind); 
					}else{
					cryptoHandler.setBind(bind);
					cryptoHandler.setContext(context);
					boolean flag=true;
					try {
						// 硬件 handler 未取到加密证书时回退到容器证书
						if (cryptoHandler instanceof SoftHandler) {
							String keyId = null;
							keyId = alias + "_dle";
							// 1、获取加密证数据
							ke = cryptoHandler.getKeyEntry(keyId, pin);
							flag=false;
						}else {
							cryptoHandler.setPrivateKeyPassWord(pin);
							ke = cryptoHandler.getPublicEncKeyEntry(alias);

							if (ke != null) {
								flag=false;
							}
						}
					} catch (Exception e) {
						MLog.e("enevlopeGetEntry", "open_enevlope", e);
					}
					if (flag) {
						// 双证模式取默认别名获取容器证包括签名证书
						ke = cryptoHandler.getKeyEntry(alias, pin);
					}
				}
			}
			Session session = cryptoHandler.getSession();
			PKCS7Android p7 = new PKCS7Android(session);
			if(ke.getCert().getPublicKey().getKeyType().equals("SM2_Public")){
				MLog.e(TAG, "flowDecrypt setIsSMP7");
				p7.setIsSMP7(true);
			}
			return p7.verifyP7Env_flow(new p7recCertKey[]{new p7recCertKey(ke.getKey(), ke.getCert())}, null,in,out);
		} catch (Throwable e) {
			MLog.e(TAG, "flowDecrypt", e);
			throw new PNXCryptoException("C0200030");
		}
	}
	/**
	 * 使用私钥解密
	 * @param decData 需解密的密文
	 * @param alias 密钥证书别名
	 * @param pin 私钥口令
	 * @return
	 * @throws Exception
	 */
	public byte[] decryptWithPrivKey(byte[] decData, String alias,String pin) throws Exception{
		// Raw RSA PKCS#1 decryption with the private key found for the alias, with no envelope
		// parsing involved. Lookup follows the same file-then-handler order, and a PIN failure on
		// either file type is rethrown unchanged. The handler's session is cast to JExtCardLib, so
		// a session of another type fails with ClassCastException.
		KeyEntry ke = null;
		String path_doule = CertFileUtil.buildFilePathByChdir(alias, ".doublep12");

		if (CertFileUtil.isFileExist(path_doule)) {//双证文件（*.doublep12）
			try {
				ke =CertFileUtil.loadSM2KeyEntry(pin, path_doule, context, bind);
			} catch (PNXClientException e) {
				MLog.e("EnevloperException", "first  Envcert get error is pwd exception", e);
				throw e;
			}	
		}else if(CertFileUtil.isSm2SplitFileExists(alias,".doublejit")){
			ke=CertFileUtil.loadSM2SplitFile(alias, pin, context, bind,".doublejit"); 
		}else {
			String path = CertFileUtil.buildFilePathByChdir(alias, ".p12");
			if (CertFileUtil.isFileExist(path)) {//单证文件（*.p12）
				try {
					ke =CertFileUtil.loadSM2KeyEntry(pin, path, context, bind);
				} catch (PNXClientException e) {
					MLog.e("decryptWithPrivKey", "first cet get error is pwd exception", e);
					e.printStackTrace();
					throw e;
				}
			}else if(CertFileUtil.isSm2SplitFileExists(alias)){
				ke=CertFileUtil.loadSM2SplitFile(alias, pin, context, bind); 
		}else {
				cryptoHandler.setBind(bind);
				cryptoHandler.setContext(context);
				boolean flag=true;
				try {
					// 硬件 handler 未取到加密证书时回退到容器证书
					if (cryptoHandler instanceof SoftHandler) {
						String keyId = null;
						keyId = alias + "_dle";
						// 1、获取加密证数据
						ke = cryptoHandler.getKeyEntry(keyId, pin);
						flag=false;
					} else {
						cryptoHandler.setPrivateKeyPassWord(pin);
						ke = cryptoHandler.getPublicEncKeyEntry(alias);

						if (ke != null) {
							flag=false;
						}
					}
				} catch (Exception e) {
					MLog.e(TAG, "Exception", e);
				}
				if (flag) {	// 双证模式取默认别名获取容器证包括签名证书
					ke = cryptoHandler.getKeyEntry(alias, pin);
				}
			}
		}
			JExtCardLib session = (JExtCardLib) cryptoHandler.getSession();
			// m names the padded cipher operation, and dm is passed alongside it as the bare RSA
			// mechanism that the card decrypt call takes.
			Mechanism m=new Mechanism("RSA/ECB/PKCS1PADDING");
			Mechanism dm = new Mechanism("RSA");		
			return session.decrypt(m, ke.getKey(), decData, dm);
	}
	/**
	 * Both parse helpers bind the envelope to the handler's current session, so the handler must
	 * be set before decryption.
	 */
	public PKCS7 decEnvelopP7(byte[] data) throws Exception {
		return loadP7(data, cryptoHandler.getSession());
	}

	public PKCS7Android decEnvelopP7Android(byte[] data) throws Exception {
		return loadP7Android(data, cryptoHandler.getSession());
	}
	
	/**
	 * Parses the encoded PKCS#7 into a session-bound object. PKIException and other Exceptions are
	 * logged and rethrown as they are, while any other Throwable such as an Error is wrapped in
	 * Exception, so callers only see checked exceptions.
	 */
	public PKCS7 loadP7(byte[] p7, Session session) throws Exception {
		PKCS7 entity = new PKCS7(session);
		try {
			entity.load(p7);
		} catch (PKIException e) {
			e.printStackTrace();
			 MLog.e("loadP7","PKIException",e);
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			 MLog.e("loadP7","Exception",e);
			throw e;
		}catch (Throwable e) {
			e.printStackTrace();
			 MLog.e("loadP7","Throwable",e);
			throw new Exception(e);
		}
		return entity;
	}
	public PKCS7Android loadP7Android(byte[] p7, Session session) throws Exception {
		PKCS7Android entity = new PKCS7Android(session);
		try {
			entity.load(p7);
			// Runs only after a successful load, so a failed parse leaves the previous static
			// value in place.
			encMech=entity.GetP7Cnt().GetEncMech();
		} catch (PKIException e) {
			e.printStackTrace();
			 MLog.e("loadP7","PKIException",e);
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			 MLog.e("loadP7","Exception",e);
			throw e;
		}catch (Throwable e) {
			e.printStackTrace();
			 MLog.e("loadP7","Throwable",e);
			throw new Exception(e);
		}
		return entity;
	}
	/**
	 * Each envelopDec overload wraps one key and certificate pair as the single recipient entry
	 * and passes null as the extra parameter object.
	 */
	public byte[] envelopDec(PKCS7 pkcs7, JKey key, X509Cert signCert) throws Exception {
		return verifyP7Env(pkcs7, new p7recCertKey[] {new p7recCertKey(key, signCert)}, null);
	}
	public byte[] envelopDec(PKCS7Android pkcs7, JKey key, X509Cert signCert) throws Exception {
		return verifyP7Env(pkcs7, new p7recCertKey[] {new p7recCertKey(key, signCert)}, null);
	}

	public byte[] envelopDec(PKCS7 pkcs7, JKey key, X509Cert signCert, Mechanism2Key mechan) throws Exception {
		return verifyP7Env(pkcs7, new p7recCertKey[] {new p7recCertKey(key, signCert)},null,mechan);
	}
	public byte[] envelopDec(PKCS7Android pkcs7, JKey key, X509Cert signCert, Mechanism2Key mechan) throws Exception {
		return verifyP7Env(pkcs7, new p7recCertKey[] {new p7recCertKey(key, signCert)},null, mechan);
	}
	/**
	 * Any failure from the parser is rewrapped with the original exception as its cause, so
	 * callers must unwrap it to see the library error.
	 */
	public byte[] verifyP7Env(PKCS7 pkcs7, p7recCertKey[] recCerts, Object obj) throws Exception {
			byte[] v_data = null;
			try {
				v_data =  pkcs7.verifyP7Env(recCerts, obj);
			} catch (Exception e) {
				throw new Exception("verifyP7Env error", e);
			}
			return v_data;
	}

	public byte[] verifyP7Env(PKCS7Android pkcs7, p7recCertKey[] recCerts, Object obj) throws Exception {
		
		try {
			
			return pkcs7.verifyP7Env(recCerts, obj);
			
		} catch (Exception e) {
			MLog.e("verifyP7Env", "Exception", e);
			throw new Exception("verifyP7Env　error", e);
		}
}

	/**
	 * The decrypted content is stored in mechan before the mechanism is read, so a later failure
	 * leaves partial results in it. Padding is forced on. obj fills the mechanism parameter only
	 * when the envelope supplied none, which keeps an IV already in place, and every caller here
	 * passes null. The returned bytes are the same array stored in mechan.
	 */
	public byte[] verifyP7Env(PKCS7 pkcs7, p7recCertKey[] recCerts, Object obj,Mechanism2Key mechan) throws Exception {
		try {
			mechan.setEnevlopeData(pkcs7.verifyP7Env(recCerts, obj));
			Mechanism enc = pkcs7.GetP7Cnt().GetEncMech();
			enc.setPad(true);
			if(enc.getParam()==null&&obj!=null)
				enc.setParam(obj);
			mechan.setMech(enc);
			return mechan.getEnevlopeData();
		} catch (Exception e) {
			throw new Exception("verifyP7Env error", e);
		}
	}

	public byte[] verifyP7Env(PKCS7Android pkcs7, p7recCertKey[] recCerts, Object obj,Mechanism2Key mechan) throws Exception {
		try {
			mechan.setEnevlopeData(pkcs7.verifyP7Env(recCerts, obj));
			Mechanism enc = pkcs7.GetP7Cnt().GetEncMech();
			enc.setPad(true);
			if(enc.getParam()==null&&obj!=null)
				enc.setParam(obj);
			mechan.setMech(enc);
			return mechan.getEnevlopeData();
		} catch (Exception e) {
			MLog.e("verifyP7Env", "Exception", e);
			throw new Exception("verifyP7Env　error", e);
		}
	}
	/**
	 * Returns null instead of throwing when the parsed object cannot supply its content parameters
	 * as a PKIException.
	 */
	public P7Param p7Params(PKCS7 pkcs7) throws Exception {
		P7Param p7param = null;
		try {
			p7param =  pkcs7.GetP7Cnt();
		} catch (PKIException e) {
			return null;
		}
		return p7param;
	}
	private String parserState(X509Cert cert) throws Exception {
		String algType = getPublicKey(cert).getKeyType();
		if (algType.equals("RSA_Public")) {
			int keylen = getKeyLength(cert);
			if (keylen == 1024) {
				return "RSA_1024";
			}
			if (keylen == 2048) {
				return "RSA_2048";
			}
		}

		if (algType.equals("SM2_Public")) {
			return "SM2";
		}

		return null;
	}
	/**
	 * Returns 0 when the public key cannot be read as a PKIException, so 0 means unknown and is
	 * not a real length.
	 */
	public int getKeyLength(X509Cert x509Cert) throws Exception {
		int variable = 0;
		try {
			variable = Parser.getKeyLength(x509Cert.getPublicKey());
		} catch (PKIException e) {
			return variable;
		}
		return variable;
	}
	/**
	 * Keeps the input order, which handleAsymmetricAlgorithm and SetEnvParam rely on to pair
	 * certificates with mechanisms.
	 */
	private X509Cert[] getX509Cers(KeyEntry[] ks) {
		X509Cert[] x509Cers = new X509Cert[ks.length];
		for (int i = 0; i < ks.length; i++) {
			x509Cers[i] = ks[i].getCert();
		}
		return x509Cers;
	}
	/**
	 * Each byte array is parsed as a certificate, and the first malformed one stops the loop with
	 * a PKIException. An empty list yields an empty array, which the callers index at 0.
	 */
	private X509Cert[] getX509CersByPubkey(List<byte[]> certs) throws PKIException{
		X509Cert[] x509Certs = new X509Cert[certs.size()];
		for(int i=0;i<certs.size();i++){
			x509Certs[i] = new X509Cert(certs.get(i));
		}
		return x509Certs;
	}
	@SuppressWarnings("unused")
	private X509Cert[] getX509Certs(String[] cers) {
		X509Cert[] x509Cers = null;
		for (int i = 0; i < cers.length; i++) {
			try {
				x509Cers[i] = new X509Cert(cers[i].getBytes());
			} catch (PKIException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	private KeyEntry[] getKeyEntrys(String[] names) throws Exception {
		KeyEntry[] ks = new KeyEntry[names.length];
		for (int i = 0; i < names.length; i++) {
			ks[i] = cryptoHandler.getPublicKeyEntry(names[i]);
		}
		return ks;
	}
	/**
	 * For each name, a software handler looks up name + "_dle", so alias "a" is tried as "a_dle".
	 * A hardware handler asks for the encryption entry. If that call throws or the hardware
	 * returns null, the plain public entry for the name is used. Exceptions from that fallback are
	 * not caught and end the whole loop.
	 */
	private KeyEntry[] getDoubleKeyEntrys(String[] names) throws Exception {
		KeyEntry[] ks = new KeyEntry[names.length];
		for (int i = 0; i < names.length; i++) {
			boolean flag=true;
			try {
				//支持返回双证
				if (cryptoHandler instanceof SoftHandler) {
					String keyId = null;
					keyId = names[i] + "_dle";
					// 1、获取加密证数据
					ks[i] = cryptoHandler.getPublicKeyEntry(keyId);
					flag=false;
				}else {	
					ks[i] = cryptoHandler.getPublicEncKeyEntry(names[i]);
					if (ks[i] != null) {
						flag=false;
					}
				}
			} catch (Exception e) {
				MLog.e(TAG, "Exception", e);
			}
			if (flag) {
				ks[i] = cryptoHandler.getPublicKeyEntry(names[i]);
			}
		}
		return ks;
	}
	/**
	 * Resolves the names exactly as getDoubleKeyEntrys does, but returns only the encoded
	 * certificate of the first name. An empty array therefore fails with an index error.
	 */
	public byte[] getEncCertByte(String[] names) throws Exception {
		KeyEntry[] ks = new KeyEntry[names.length];
		for (int i = 0; i < names.length; i++) {
			boolean flag=true;
			try {
				//支持返回双证
				if (cryptoHandler instanceof SoftHandler) {
					String keyId = null;
					keyId = names[i] + "_dle";
					// 1、获取加密证数据
					ks[i] = cryptoHandler.getPublicKeyEntry(keyId);
					flag=false;
				}else {	
					ks[i] = cryptoHandler.getPublicEncKeyEntry(names[i]);
					if (ks[i] != null) {
						flag=false;
					}
				}
			} catch (Exception e) {
				MLog.e(TAG, "Exception", e);
			}
			if (flag) {
				ks[i] = cryptoHandler.getPublicKeyEntry(names[i]);
			}
		}
		return ks[0].getCert().getEncoded();
	}
	/**
	 * Returns null instead of throwing when envelope generation fails with a PKIException.
	 */
	public byte[] genP7_Env(PKCS7 p7, byte[] passwd, P7Param enveloped)
			throws Exception {
		try {
			return p7.genP7_Env(passwd, enveloped);
		} catch (PKIException e) {
			return null;
		}
	}
	/**
	 * IV length follows the cipher block size: 16 bytes for the AES CBC names and 8 bytes for
	 * DES3-CBC. Any other name gets the mechanism without a parameter, as the ECB modes need.
	 */
	private Mechanism handleSymmetricsAlgorithm(String symmetricsAlg,String algorithm) {
		Mechanism symmetricsAlgorithm = new Mechanism(algorithm);
		if (symmetricsAlg.equalsIgnoreCase("AES-128-CBC")||symmetricsAlg.equalsIgnoreCase("AES-256-CBC")||symmetricsAlg.equalsIgnoreCase("AES-192-CBC")) {
	        SecureRandom rand = new SecureRandom();
	        byte[] ivByte = new byte[16];
	        rand.nextBytes(ivByte);
	        CBCParam cbcParam = new CBCParam();
	        cbcParam.setIv(ivByte);
	        symmetricsAlgorithm.setParam(cbcParam);
		}else if(symmetricsAlg.equalsIgnoreCase("DES3-CBC")){
			SecureRandom rand = new SecureRandom();
	        byte[] ivByte = new byte[8];
	        rand.nextBytes(ivByte);
	        CBCParam cbcParam = new CBCParam();
	        cbcParam.setIv(ivByte);
	        symmetricsAlgorithm.setParam(cbcParam);
		}
        return symmetricsAlgorithm;
	}
	/**
	 * RSA keys map to PKCS#1 v1.5 transport and SM2 keys to SM2_RAW. Other key types leave their
	 * slot null in the returned array.
	 */
	private Mechanism[] handleAsymmetricAlgorithm(X509Cert[] x509Cers) throws PKIException {
		Mechanism[] asymmetricAlgorithm = new Mechanism[x509Cers.length];
		for (int i = 0; i < x509Cers.length; i++) {
			JKey key = x509Cers[i].getPublicKey();
			if (key.getKeyType().equals("RSA_Public")) {
				asymmetricAlgorithm[i] = new Mechanism("RSA/ECB/PKCS1PADDING");
			}
			if (key.getKeyType().equals("SM2_Public")) {
				asymmetricAlgorithm[i] = new Mechanism("SM2_RAW");
			}
		}
		return asymmetricAlgorithm;
	}
	/**
	 * Returns null, after logging, when the certificate's public key cannot be extracted.
	 */
	public JKey getPublicKey(X509Cert x509Cert) throws Exception {
		JKey key = null;
		try {
			key = x509Cert.getPublicKey();
		} catch (PKIException e) {
			MLog.e("getPublicKey", "PKIException", e);
			e.printStackTrace();
			return null;
		}
		return key;
	}
	/**
	 * Converts an AES enum to a bit length, for example AES192CBC becomes 192. Non-AES values give
	 * 0.
	 */
	private int getKeyLen(SysAlgEnum alg){
		int keylen=0;
		if(alg == SysAlgEnum.AES128ECB||alg == SysAlgEnum.AES128CBC){
			keylen=128;			
		}else if(alg == SysAlgEnum.AES192ECB||alg == SysAlgEnum.AES192CBC){
			keylen=192;			
		}else if(alg == SysAlgEnum.AES256ECB||alg == SysAlgEnum.AES256CBC){
			keylen=256;			
		}
		return keylen;
	}
	
	/**
	 * Wraps the given IV in a CBCParam on a new mechanism. The array is passed straight to setIv
	 * without a local copy being made here.
	 */
	private Mechanism getMech(String mode,byte[] iv){
		Mechanism mechan = new Mechanism(mode);	
		
        CBCParam cbcParam = new CBCParam();
        cbcParam.setIv(iv);
        mechan.setParam(cbcParam);
        return mechan;
	}
	
	private  byte[] generateKey(int keyLength) {
		byte[] key = new byte[keyLength];
    	long begin = System.currentTimeMillis();
        int seed1 = 0;
        int seed2 = 0;
        for(int i=0;i<keyLength;i++){
        	 Random rand = new SecureRandom();
        	 if(i==1){
        		 seed1 = rand.nextInt(255);
        		 key[1] = (byte) (seed1 & 0xFF);
        	 }
        	 else if(i==2){
        		seed2 = rand.nextInt(255-seed1);
       		 	key[2] = (byte) (seed2 & 0xFF);
        	 }
        	 else if(i==4){
        	 	key[4] = (byte) ((255-seed1-seed2) & 0xFF);
        	 }
        	 else{
        		 key[i] = (byte) ((rand.nextInt(256)) & 0xFF);
        	 }
         }
        long end = System.currentTimeMillis();
 		return key;
    }
}
