/*
 * Sends a client certificate application in one of two wire formats, chosen by whether
 * CertUrlUtil.JSONMODEL_PATH is empty. Both paths follow the same order: they fetch a temporary
 * public key from the server through ClientCertPublicKeyUMSRequestModel, then
 * ClientGetEncDataModel encrypts the device identifier with that key. The encryption returns three
 * strings, used in order as uniqueSign, key and sign, and they travel with the key's temp id. The
 * XML path builds its body by hand in createCertTaskUSM and sends it with the inherited
 * requestCertApplyXML. The JSON path builds a Gson map in makeCertApplyUSMJSON and sends it with
 * requestCertApplyJSON.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet.ums;

import android.text.TextUtils;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.manager.model.ClientGetEncDataModel;
import cn.com.talvevo.mctk.cert.manager.modelnet.ClientCertApplyRequestModel;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.pojo.CertIAMPublicKey;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户端申请证书
 */
public class ClientCertApplyUMSRequestModel extends ClientCertApplyRequestModel {
    private static final String TAG = "ClientCertApplyUMSRequestModel";

    public ClientCertApplyUMSRequestModel() {
    }

    /**
     * 申请证书---请求
     *
     * @param telNumber   手机号码
     * @param identifier  设备认证码
     * @param certType    证书来源
     * @param deviceId
     * @throws PNXCertException
     */
    @Override
    public void requestCertApply(final String host, final String port, final String telNumber,
                                 final String identifier, final String certType, final String deviceId,
                                 final Map<String, String> userMap) throws PNXCertException {
        // A null or empty identifier is rejected with C0100126 before any network call, because
        // every later step encrypts it.
        if (TextUtils.isEmpty(identifier)) {
            //抛出个异常
            throw new PNXCertException("C0100126");
        }

        // An empty JSONMODEL_PATH selects the XML exchange. A non-empty one selects JSON, and the
        // JSON key request is also built under that path. The key must be fetched before the body
        // is built, because the body carries values encrypted with it.
        if (TextUtils.isEmpty(CertUrlUtil.JSONMODEL_PATH)) {
            //获取临时公钥，临时密钥的id,临时密钥的序列号
            CertIAMPublicKey certIAMPublicKey = new ClientCertPublicKeyUMSRequestModel().getCertPublicKeyXML(host, port);
            //去获取加密的设备认证码，随机数
            String body = createCertTaskUSM(telNumber, identifier, certType, deviceId, userMap, certIAMPublicKey);
            //请求申请证书
            requestCertApplyXML(host, port, body);

        } else {
            //获取临时公钥，临时密钥的id,临时密钥的序列号
            CertIAMPublicKey certPublicKeyJSON = new ClientCertPublicKeyUMSRequestModel().getCertPublicKeyJSON(host, port);
            //获取加密后的设备认证码，随机数
            List<String> list = new ClientGetEncDataModel().getEncData(telNumber, identifier, certType, deviceId, certPublicKeyJSON);
            //请求申请证书
            String temp = makeCertApplyUSMJSON(certType, telNumber, list.get(0), list.get(1), list.get(2), certPublicKeyJSON.getTempid(), deviceId, userMap);
            // The list from getEncData is read by position: index 0 is the encrypted identifier
            // (uniqueSign), 1 is the random key and 2 is the signature. The temp id comes from the
            // same key object that produced them.
            requestCertApplyJSON(host, port, temp);
        }
    }

    /**
     * 创建的申请证书请求体
     *
     * @param telNumber   手机号码
     * @param uniqueSign  加密后的设备认证码
     * @param certType    证书来源
     * @param key         随机数
     * @param sign        签名
     * @param deviceId
     * @param tempPubId   密钥id
     * @return
     */
    public String makeCertApplyUSMJSON(String certType, String telNumber, String uniqueSign, String key, String sign,
                                       String tempPubId, String deviceId, Map<String, String> userMap) {
        // Builds the JSON apply body. userMap is nested as a JSON object under "userMap", not
        // flattened into the top level. The argument order here differs from requestCertApply:
        // certType comes first and deviceId comes after tempPubId.
        Map<String, Object> map = new HashMap<>();
        map.put("certType", certType);
        map.put("uniqueSign", uniqueSign);
        map.put("key", key);
        map.put("sign", sign);
        map.put("tempId", tempPubId);
        map.put("deviceID", deviceId);
        map.put("telNumber", telNumber);
        map.put("userMap", userMap);

        // Extension entries are merged after the fixed fields, so a duplicate key such as
        // "certType" in requestExtendBody overrides the value set above.
        if (requestExtendBody.size() > 0) {
            map.putAll(requestExtendBody);
        }

        return new Gson().toJson(map);
    }

    /**
     * 创建的申请证书请求体
     *
     * @param telNumber   手机号码
     * @param identifier  设备认证码
     * @param certType    证书来源
     * @param publicKey   CertIAMPublicKey对象
     * @param deviceId
     *
     * @return
     */
    public String createCertTaskUSM(final String telNumber, final String identifier, final String certType,
                                    final String deviceId, final Map<String, String> userMap, final CertIAMPublicKey publicKey) throws PNXCertException {
        // Encryption runs here again with the given key, so the caller must pass the same
        // CertIAMPublicKey whose temp id goes into tempId below. Positions 0, 1 and 2 fill
        // uniqueSign, key and sign.
        List<String> getEncData = new ClientGetEncDataModel().getEncData(telNumber, identifier, certType, deviceId, publicKey);
        StringBuffer sb = new StringBuffer();
        // The XML is assembled by plain string concatenation in a fixed element order: head,
        // telNumber, uniqueSign, certType, tempId, key, sign, deviceID.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<ApplyusercertRequest>");
        {
            sb.append("<head><reqType>");
            sb.append("APPLYUSERCERT");
            sb.append("</reqType></head>");
        }
        //---------------------------------------------
        sb.append("<telNumber>");
        // Values are appended as given; a null String appends the four characters "null" into the
        // element.
        sb.append(telNumber);
        sb.append("</telNumber>");
        //---------------------------------------------
        sb.append("<uniqueSign>");
        sb.append(getEncData.get(0));
        sb.append("</uniqueSign>");
        //---------------------------------------------
        sb.append("<certType>");
        sb.append(certType);
        sb.append("</certType>");
        //---------------------------------------------
        sb.append("<tempId>");
        // tempId names the temporary key that encrypted uniqueSign and key in this same request.
        sb.append(publicKey.getTempid());
        sb.append("</tempId>");
        //---------------------------------------------
        sb.append("<key>");
        sb.append(getEncData.get(1));
        sb.append("</key>");
        //---------------------------------------------
        sb.append("<sign>");
        sb.append(getEncData.get(2));
        sb.append("</sign>");
        //---------------------------------------------
        sb.append("<deviceID>");
        sb.append(deviceId);
        sb.append("</deviceID>");
        //---------------------------------------------
        sb.append("</ApplyusercertRequest>");
        // userMap and requestExtendBody do not appear in the XML form; only the JSON form carries
        // them.
        return sb.toString();
    }
}
