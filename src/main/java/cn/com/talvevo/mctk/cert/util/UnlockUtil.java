/*
 * Runs a remote PIN unlock: a request to an unlock server registers this device, then a code from
 * the user is checked before the user PIN is reset through the certificate support. Sending a
 * request stores a random apply code and the server's returned data token in the settings group
 * named by PRE_ANME. checkToken later reads those stored values back, so a send comes before
 * unLock or unLockforShiYou. A successful unlock clears that group, while unlock(pin) resets the
 * PIN with no code check.
 */
package cn.com.talvevo.mctk.cert.util;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Hex;
import cn.com.talvevo.mctk.cert.PNXCertContext;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.support.CertSupport;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.constant.NetConstant;
import cn.com.talvevo.mctk.net.executor.NetExecutors;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 解锁工具类
 */
public class UnlockUtil {

	/**
	 * Source of the device ID and of the key/value settings store that holds the unlock tokens.
	 */
	private PnxContext context;

	/**
	 * Performs the actual user PIN reset once a code has passed.
	 */
	private CertSupport certSupport;

	public UnlockUtil(PNXClientContext clientContext) throws PNXClientException {
		this.context = clientContext.getContext();
		try {
			// Obtained once per instance; a failure surfaces as PNXClientException from this
			// constructor.
			certSupport = PNXCertContext.getInstance(clientContext).createCertSupport();
		} catch (PNXClientException e) {
			throw e;
		}
	}


	/**
	 * Settings group name that scopes every value saved here, so deleteToken can wipe them
	 * together.
	 */
	private static String PRE_ANME = "remoteKey";

	public boolean sendRequestForUnLock(String serverAddress,int port,String name, String mail, String phoneNumber, String applyDesc,boolean isPhone)
			throws Exception {
		// Requires a server, a name and at least one of mail or phone; isPhone alone decides
		// whether the phone or the email field goes into the body.
		if (TextUtils.isEmpty(serverAddress) || TextUtils.isEmpty(name) || (TextUtils.isEmpty(mail)&&TextUtils.isEmpty(phoneNumber))) {
			throw new NullPointerException("参数为空");
		}
		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Content-Type", "application/json");
		ConnectParam param = new ConnectParam(serverAddress,port,"api/JabQueryService/v1/jab/unlockApply", NetConstant.MODE_HTTPS);
		param.setHeaderParams(headerParams);
			JSONObject obj = new JSONObject();
			obj.put("deviceId", context.getDevIDFilter());
			MLog.e("jitcheckToken",(String)obj.get("deviceId"));
			// getStringRandom also saves this 32-character code locally as applyCode before the
			// request is sent.
			obj.put("applyCode", getStringRandom(32));
			MLog.e("jitcheckToken",(String)obj.get("applyCode"));
			obj.put("name", name);
			if(isPhone){
				obj.put("phone", phoneNumber);
			}else{
				obj.put("email", mail);
			}
			obj.put("applyDesc", applyDesc);
			param.setBodyParams(obj.toString());
			// A null reply is reported as failure code C0100802.
			byte[] result = NetExecutors.getHttpExecutor().execute(param);
		if (result == null) {
			throw new Exception("[C0100802]获取解锁信息失败");

		} 
		JSONObject jsonResult = new JSONObject(new String(result));
		String errCode = jsonResult.getString("code");
		// The server signals success with code "0"; any other code becomes an exception whose text
		// is the code in brackets followed by the message, so code 5 with message x gives "[5]x".
		if (!"0".equals(errCode)) {
			String errStr = "[" + errCode + "]" + jsonResult.getString("message");
			throw new Exception(errStr);
		}
		
		// The returned data string is kept as the reference token that checkToken compares
		// against.
		saveToken("data", jsonResult.getString("data"));
		return true;
	}
	
	

	/**
	 * 发送解锁请求，向服务器发起申请
	 * 
	 * @param serverAddress
	 * @param port
	 * @param name
	 * @param phoneNumber
	 * @param applyDesc
	 * @return
	 * @throws Exception
	 */
	public boolean sendRequestForUnLock(String serverAddress, int port, String name, String phoneNumber, String applyDesc) throws Exception {
		// Phone-only variant with the same flow: the phone is mandatory and always sent, and the
		// path starts with a slash.
		if (TextUtils.isEmpty(serverAddress) || TextUtils.isEmpty(name) || TextUtils.isEmpty(phoneNumber)) {
			throw new NullPointerException("参数为空");
		}
		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Content-Type", "application/json");
		ConnectParam param = new ConnectParam(serverAddress,port,"/api/JabQueryService/v1/jab/unlockApply", NetConstant.MODE_HTTPS);
		param.setHeaderParams(headerParams);
		JSONObject obj = new JSONObject();
		obj.put("deviceId", context.getDevIDFilter());
		MLog.e("jitcheckToken","deviceid=>"+obj.get("deviceId"));
		obj.put("applyCode", getStringRandom(32));
		MLog.e("jitcheckToken","applyCode=>"+obj.get("applyCode"));
		obj.put("name", name);
		obj.put("phone", phoneNumber);
		obj.put("applyDesc", applyDesc);
		param.setBodyParams(obj.toString());
		byte[] result = NetExecutors.getHttpExecutor().execute(param);
		if (result == null) {
			throw new Exception("[C0100802]获取解锁信息失败");

		} else {
			JSONObject jsonResult = new JSONObject(new String(result));
			String errCode = jsonResult.getString("code");
			if (!"0".equals(errCode)) {
				String errStr = "[" + errCode + "]" + jsonResult.getString("message");
				throw new Exception(errStr);
			}
			
			saveToken("data", jsonResult.getString("data"));
		}
		return true;
	}

	private boolean isEmail(String email) {
		return Pattern.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$",
				email);
	}

	/**
	 * 解锁后校验解锁信息
	 * 
	 * @param code
	 * @return
	 */
	private boolean checkToken(String code) {
		
		try {
			// Recomputes a value from this device ID and the user's code and compares it as a
			// plain string with the stored server token. A crypto failure counts as a mismatch
			// rather than an error.
			String token = getToken("data");
			String deviceID = context.getDevIDFilter();
			String applyCode = getToken("applyCode");
			
			MLog.e("jitcheckToken","deviceID=>"+deviceID);
			MLog.e("jitcheckToken","applyCode=>"+applyCode);
			
			byte[] checkToken = calculateHmac(deviceID.getBytes(), applyCode.getBytes(), code.getBytes());
			
			return token.equals(new String(checkToken));
		} catch (PKIException e) {
			MLog.e("jitcheckToken", "checkToken", e);
			return false;
		}
	}

	/**
	 * 校验后解锁，解锁操作会修改本地PIN码并修改特定值，
	 * 此后解锁操作将不能实现
	 * 
	 * @param code
	 * @param pin
	 * @return
	 * @throws Exception
	 */
	public boolean unLock(String code, String pin) throws Exception {
 
		// The code is checked first, so the PIN is never changed on a rejected code.
		if (!checkToken(code)) {
			throw new Exception("[C0100801]解锁码校验失败。");
		}

		boolean result = certSupport.unLockUserPin(pin);

		// Tokens are cleared only after a successful reset, so a failed reset can be retried with
		// the same code.
		if (result) {
			deleteToken();
		}
		return result;
	}
	
	/**
	 * Same as unLock, but a rejected code is reported as PNXCertException with code C0100801 kept
	 * separate from the message.
	 */
	public boolean unLockforShiYou(String code, String pin) throws PNXCertException, Exception  {
		 
		if (!checkToken(code)) {
			throw new PNXCertException("C0100801", "解锁码校验失败。");
		}
		
		boolean result = certSupport.unLockUserPin(pin);
		
		if (result) {
			deleteToken();
		}
		return result;
	}
	

	/**
	 * Resets the PIN directly, with no server token or code check.
	 */
	public boolean unlock(String pin) throws Exception{
		return certSupport.unLockUserPin(pin);
	}
	
	private void saveToken(String key,String value){
		
		context.setSettingsParam(key,value,PRE_ANME);
		
	}

	/**
	 * Clears the whole PRE_ANME group, removing both data and applyCode at once.
	 */
	private void deleteToken(){
		
		context.clearSettingsParam(PRE_ANME);
		
	}

	private String getToken(String key){

		return context.getSettingsParam(key, PRE_ANME);

	}

	private byte[] calculateHmac(byte[] deviceID, byte[] applyCode, byte[] code) throws PKIException {
		byte[] mesByteSource = new byte[deviceID.length + applyCode.length + code.length+2];
		System.arraycopy(deviceID, 0, mesByteSource, 0, deviceID.length);
		mesByteSource[deviceID.length]='|';        
		System.arraycopy(applyCode, 0, mesByteSource, deviceID.length + 1, applyCode.length);
		mesByteSource[deviceID.length + applyCode.length+1 ]='|';  
		System.arraycopy(code, 0, mesByteSource, deviceID.length + applyCode.length + 2, code.length);
		JCrypto jc = JCrypto.getInstance();
		// Initializes the software provider and opens a session on it; the digest and MAC below
		// both run in that session.
		jc.initialize("JSOFT_LIB", null);
		Session session = jc.openSession("JSOFT_LIB");
		Mechanism mechanism = new Mechanism("SM3");
		// The SM3 digest of the user's code becomes the key material for the MAC below.
		byte[] result = session.digest(mechanism, code);
		JKey ikey = new JKey("DES", result);
		mechanism = new Mechanism("HMac-SHA256");
		// HMAC-SHA256 over the device ID bytes, hex-encoded, so the 32-byte MAC becomes 64 hex
		// characters.
		return Hex.encode(session.mac(mechanism, ikey, deviceID));
	}

	/**
	 * Each of the length characters is a digit or a letter with even odds. Letters come from A-Z
	 * or a-z; choice 97 plus nextInt 2 gives 'c'.
	 */
	private String getStringRandom(int length) {
		String val = "";
		Random random = new SecureRandom();
		for (int i = 0; i < length; i++) {
			String charOrNum = "";
			if (random.nextInt(2) % 2 == 0) {
				charOrNum = "char";
			} else {
				charOrNum = "num";
			}
			if ("char".equalsIgnoreCase(charOrNum)) {
				int choice = (random.nextInt(2) % 2 == 0) ? 65 : 97;
				val += (char) (choice + random.nextInt(26));
			} else if ("num".equalsIgnoreCase(charOrNum)) {
				val += String.valueOf(random.nextInt(10));
			}
		}
		
		// The code is stored as applyCode so checkToken can read it after the request.
		saveToken("applyCode", val);
		
		try {
			// Pauses 100 ms before returning; an interruption is only printed.
			Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}
}
