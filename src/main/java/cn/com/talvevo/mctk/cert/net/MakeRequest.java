/*
 * Builds JSON request bodies for the certificate gateway: each static method fills a request pojo
 * or a HashMap from its arguments and serialises it with a new Gson instance. Optional arguments
 * are set only when non-empty or non-null. makeCertEncRequest passes the user map through
 * getEncMap, so its values are encrypted and Base64-encoded before serialisation. No state is kept
 * between calls.
 */
package cn.com.talvevo.mctk.cert.net;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.cert.pojo.ApplyCodeRequest;
import cn.com.talvevo.mctk.cert.pojo.CertApply;
import cn.com.talvevo.mctk.cert.pojo.CertApplyAndDown;
import cn.com.talvevo.mctk.cert.pojo.CertApplyWithOldKey;
import cn.com.talvevo.mctk.cert.pojo.CertRequest;
import cn.com.talvevo.mctk.cert.pojo.QryMcsCertRequest;
import cn.com.talvevo.mctk.cert.pojo.SmsRequest;
import cn.com.talvevo.mctk.net.utils.EncDataUtil;
import cn.com.talvevo.mctk.net.utils.NetPropertiesUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 生成请求信息
 * 
 */
public class MakeRequest {
    /**
     * 用于签发证书
     */
    public static String makeCertApply(String certType, String telNumber,
            String uniqueSign, String deviceId, Map<String, String> userMap) {
        // certType and uniqueSign are always set. telNumber and deviceId are skipped when null or
        // "", since TextUtils.isEmpty covers both cases, and userMap is set only when non-null.
        CertApply certApply = new CertApply();
        certApply.setCertType(certType);
        certApply.setUniqueSign(uniqueSign);

        if (!TextUtils.isEmpty(telNumber)) {
            certApply.setTelNumber(telNumber);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            certApply.setDeviceId(deviceId);
        }
        if (userMap != null) {
            certApply.setUserMap(userMap);
        }

        Gson gson = new Gson();
        // Skipped setters leave the pojo's own defaults in place; Gson's default configuration
        // leaves fields that are null out of the JSON.
        return gson.toJson(certApply);
    }

    /**
     * 下载证书请求
     * 
     */
    public static String makeCertRequest(String identifier, String p10,
            String doubleP10, Map<String, String> userMap) {
        // Unlike makeCertApply, identifier, p10 and doubleP10 are set unconditionally, null
        // included; only userMap is guarded.
        CertRequest certRequest = new CertRequest();
        certRequest.setIdentifier(identifier);
        certRequest.setP10(p10);
        certRequest.setDoubleP10(doubleP10);
        if (userMap != null) {
            certRequest.setUserMap(userMap);
        }
        Gson gson = new Gson();
        return gson.toJson(certRequest);
    }

    /**
     * 申请验证码
     * 
     */
    public static String makeApplyCodeRequest(String certType,
            String uniqueSign, HashMap<String, String> userMap) {
        // Takes the same three inputs as makeSmsCodeRequest but serialises an ApplyCodeRequest,
        // and its userMap parameter is a HashMap rather than a Map.
        ApplyCodeRequest codeRequest = new ApplyCodeRequest();
        codeRequest.setCertType(certType);
        codeRequest.setUniqueSign(uniqueSign);
        if (userMap != null) {
            codeRequest.setUserMap(userMap);
        }
        Gson gson = new Gson();
        return gson.toJson(codeRequest);
    }

    /**
     * 下载证书请求，用户信息加密
     * 
     */
    public static String makeCertEncRequest(String identifier, String p10,
            String doubleP10, Map<String, String> userMap)
            throws IOException, PKIException {
        CertRequest certRequest = new CertRequest();
        certRequest.setIdentifier(identifier);
        certRequest.setP10(p10);
        certRequest.setDoubleP10(doubleP10);
        if (userMap != null) {
        	// The encrypted copy stands in for the plain map, so an encryption failure surfaces as
        	// IOException or PKIException before any JSON is built.
        	certRequest.setUserMap(getEncMap(userMap));
        }
        Gson gson = new Gson();
        return gson.toJson(certRequest);
    }

	/**
	 * Returns null for null input. Otherwise it returns a new map in which each value is run
	 * through EncDataUtil.encData (labelled with the network tag) and then Base64-encoded; the input map is not modified. Values must
	 * be non-null, and getBytes uses the platform default charset.
	 */
	public static Map<String, String> getEncMap(Map<String, String> userMap) 
			throws IOException, PKIException {
		Map<String, String> map = null; 
		if(userMap!=null){
			 map = new HashMap<String, String>();
			 Set<Map.Entry<String, String>> set = userMap.entrySet();
			 for (Map.Entry<String, String> entry : set) {
				// Keys are kept as given and only values change. An exception for any entry
				// abandons the whole map, because the map stays local until it is returned.
				map.put(entry.getKey(), Base64.encodeToString(EncDataUtil.encData(entry.getValue().getBytes(), NetPropertiesUtil.getTag())));
		 	 }
		}
		 
		return map;
	}

    /**
     * 申请并下载证书
     * 
     */
    public static String makeApplyAndDownRequest(String certType,
            String uniqueSign, String telNumber, String p10, String doubleP10,
            String deviceId, Map<String, String> userMap) {
        CertApplyAndDown certRequest = new CertApplyAndDown();
        certRequest.setCertType(certType);
        certRequest.setP10(p10);
        certRequest.setDoubleP10(doubleP10);
        certRequest.setUniqueSign(uniqueSign);
        // deviceId is set even when null or empty, unlike in makeCertApply, while telNumber below
        // stays guarded.
        certRequest.setDeviceID(deviceId);
        if (userMap != null) {
            certRequest.setUserMap(userMap);
        }
        if(!TextUtils.isEmpty(telNumber)){
		 	certRequest.setTelNumber(telNumber);
		 }
        Gson gson = new Gson();
        return gson.toJson(certRequest);
    }

    /**
     * 获取证书挑战码
     * 
     */
    public static String makeRandomRequest(String certSn) {
        // Serialises a one-entry map: certSn "1A2B" gives {"certSn":"1A2B"}.
        Map<String, String> param = new HashMap<String, String>();
        param.put("certSn", certSn);
        Gson gson = new Gson();
        return gson.toJson(param);
    }

    /**
     * 证书状态管理
     * 
     */
    public static String makeCertStatusChange(String signData, String type,
            String desc, String reason) {
        // Key order in the JSON follows HashMap iteration, which is unspecified, so the receiver
        // has to read fields by name.
        Map<String, String> param = new HashMap<String, String>();
        param.put("signData", signData);
        param.put("type", type);
        param.put("reason", reason);
        param.put("desc", desc);
        Gson gson = new Gson();
        return gson.toJson(param);
    }

    /**
     * 证书撤销
     * 
     */
    public static String makeCertRevoke(String certSn, String type,
            String desc, String reason) {
        // Same four keys as makeCertStatusChange, except that certSn replaces signData.
        Map<String, String> param = new HashMap<String, String>();
        param.put("certSn", certSn);
        param.put("type", type);
        param.put("reason", reason);
        param.put("desc", desc);
        Gson gson = new Gson();
        return gson.toJson(param);
    }

    /**
     * 更新
     */
    public static String makeUdCertCABodyRequest(String signData, String p10,
            String doubleP10, String updateType) {

        // All four values are put unconditionally, with the same unspecified key order as the
        // other map-based requests.
        Map<String, String> param = new HashMap<String, String>();
        param.put("signData", signData);
        param.put("updateType", updateType);
        param.put("p10", p10);
        param.put("doubleP10", doubleP10);
        Gson gson = new Gson();
        return gson.toJson(param);

    }

    /**
     * 申请短信验证码
     * 
     */
    public static String makeSmsCodeRequest(String certType, String uniqueSign,
            Map<String, String> userMap) {
        // userMap is attached only when non-null; certType and uniqueSign are always set.
        SmsRequest smsRequest = new SmsRequest();
        smsRequest.setCertType(certType);
        smsRequest.setUniqueSign(uniqueSign);
        if (userMap != null) {
            smsRequest.setUserMap(userMap);
        }
        Gson gson = new Gson();
        return gson.toJson(smsRequest);
    }

    public static String qryMcsCertRequest(String certType, String uniqueSign,
            HashMap<String, String> userMap) {
        // Same shape as makeSmsCodeRequest, but serialised from a QryMcsCertRequest.
        QryMcsCertRequest certRequest = new QryMcsCertRequest();
        certRequest.setCertType(certType);
        certRequest.setUniqueSign(uniqueSign);
        if (userMap != null) {
            certRequest.setUserMap(userMap);
        }
        Gson gson = new Gson();
        return gson.toJson(certRequest);
    }

    /**
     * 使用旧密钥申请证书
     * 
     */
    public static String makeCertApplyWithOldKey(String certType,
            String telNumber, String uniqueSign, String deviceId,
            String oldDoubleCertSn, Map<String, String> userMap) {
        // Mirrors makeCertApply, adding oldDoubleCertSn only when it is neither null nor empty.
        CertApplyWithOldKey certApplyWithOldKey = new CertApplyWithOldKey();
        certApplyWithOldKey.setCertType(certType);
        certApplyWithOldKey.setUniqueSign(uniqueSign);

        if (!TextUtils.isEmpty(telNumber)) {
            certApplyWithOldKey.setTelNumber(telNumber);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            certApplyWithOldKey.setDeviceId(deviceId);
        }
        if (userMap != null) {
            certApplyWithOldKey.setUserMap(userMap);
        }
        if (!TextUtils.isEmpty(oldDoubleCertSn)) {
            certApplyWithOldKey.setOldDoubleCertSn(oldDoubleCertSn);
        }

        Gson gson = new Gson();
        return gson.toJson(certApplyWithOldKey);
    }

}
