/*
 * Requests a user identification code for a device. It follows the certificate-apply flow but has
 * no phone number, so telNumber is sent as "" in both formats. An empty CertUrlUtil.JSONMODEL_PATH
 * selects XML, and a non-empty one selects JSON. Each path fetches a temporary key through
 * ClientCertPublicKeyUMSRequestModel and encrypts the identifier with ClientGetEncDataModel into
 * three strings. It then sends the result with the inherited requestAuthCodeXML or
 * requestAuthCodeJSON. getCertCodeXML is static, so the XML form cannot include the instance's
 * requestExtendBody; only makeAuthCodeJSON merges it.
 */
package cn.com.talvevo.mctk.cert.manager.modelnet.ums;

import android.text.TextUtils;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.manager.model.ClientGetEncDataModel;
import cn.com.talvevo.mctk.cert.manager.modelnet.ClientGetAuthCodeRequestModel;
import cn.com.talvevo.mctk.cert.net.CertUrlUtil;
import cn.com.talvevo.mctk.cert.pojo.CertIAMPublicKey;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientGetAuthCodeUMSRequestModel extends ClientGetAuthCodeRequestModel {
    private static final String TAG = "ClientGetAuthCodeUMSRequestModel";

    /**
     * 客户端获取识别码
     *
     * @param host
     * @param port
     * @param identifier 设备认证码
     * @param certType
     * @param deviceId
     * @throws PNXCertException
     */
    @Override
    public void requestAuthCode(final String host, final String port, final String identifier,
                                final String certType, final String deviceId,
                                final Map<String, String> userMap) throws PNXCertException {
        // A null or empty identifier fails with C0100126 before the key request, matching the
        // apply flow.
        if (TextUtils.isEmpty(identifier)) {
            throw new PNXCertException("C0100126");
        }
        // The format choice and the key-then-encrypt order are the same as in certificate apply;
        // only the request type and body builders differ.
        if (TextUtils.isEmpty(CertUrlUtil.JSONMODEL_PATH)) {
            //获取临时公钥，临时密钥的id,临时密钥的序列号
            CertIAMPublicKey certIAMPublicKey = new ClientCertPublicKeyUMSRequestModel().getCertPublicKeyXML(host, port);
            //去获取加密的设备认证码
            String body = getCertCodeXML("", identifier, certType, deviceId, certIAMPublicKey);
            //请求返回用户识别码
            requestAuthCodeXML(host, port, body);

        } else {
            CertIAMPublicKey certPublicKeyJSON = new ClientCertPublicKeyUMSRequestModel().getCertPublicKeyJSON(host, port);
            // The empty phone number is passed into the encryption as well, so the encrypted
            // values are derived with the same empty telNumber that the body carries.
            List<String> list = new ClientGetEncDataModel().getEncData("" , identifier, certType, deviceId, certPublicKeyJSON);
            //获取加密后的设备认证码，随机数
            String request = makeAuthCodeJSON(certType, "", list.get(0), list.get(1), list.get(2), certPublicKeyJSON.getTempid(), deviceId, userMap);
            // The list positions 0, 1 and 2 feed uniqueSign, key and sign in the makeAuthCodeJSON
            // call above, and tempId comes from the same key object.
            requestAuthCodeJSON(host, port, request);
        }
    }

    /**
     * 创建的获取用户识别码请求体
     *
     * @param telNumber   电话
     * @param uniqueSign  加密后的设备认证码
     * @param certType    证书来源
     * @param key         随机数
     * @param sign        签名
     * @param deviceId
     * @param tempPubId   密钥id
     * @param userMap     用户映射关系
     * @return
     */
    public String makeAuthCodeJSON(final String certType, final String telNumber, final String uniqueSign,
                                   final String key, final String sign, final String tempPubId,
                                   final String deviceId, final Map<String, String> userMap) {
        // Builds the JSON auth-code body. It has the same keys as the apply body, with userMap
        // nested as an object under "userMap".
        Map<String, Object> map = new HashMap<>();
        map.put("certType", certType);
        map.put("uniqueSign", uniqueSign);
        map.put("deviceID", deviceId);
        map.put("telNumber", telNumber);
        map.put("key", key);
        map.put("sign", sign);
        map.put("tempId", tempPubId);
        map.put("userMap", userMap);

        // Extension entries are merged last, so they replace any fixed key of the same name.
        if (requestExtendBody.size() > 0) {
            map.putAll(requestExtendBody);
        }

        return new Gson().toJson(map);
    }

    /**
     * 创建的获取用户识别码请求体
     *
     * @param telNumber     电话
     * @param identifier    设备认证码
     * @param certType      证书来源
     * @param deviceId
     * @param certPublickey 密钥
     * @return
     */
    public static String getCertCodeXML(String telNumber, String identifier, String certType,
                                        String deviceId, CertIAMPublicKey certPublickey) throws PNXCertException {
        // The caller must pass the same key object used elsewhere in the request; positions 0, 1
        // and 2 of the result fill uniqueSign, key and sign.
        List<String> getEncData = new ClientGetEncDataModel().getEncData(telNumber, identifier, certType, deviceId, certPublickey);
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // The element order here is telNumber, uniqueSign, certType, deviceID, tempId, key, sign.
        // This differs from the apply XML, which puts deviceID last.
        sb.append("<AchieveIdentifierRequest>");
        {
            sb.append("<head><reqType>");
            sb.append("ACHIEVEIDENTIFIER");
            sb.append("</reqType></head>");
        }
        //---------------------------------------------
        sb.append("<telNumber>");
        // Called from requestAuthCode, telNumber is "", which produces an empty
        // <telNumber></telNumber> element; a null would append the text "null".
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
        sb.append("<deviceID>");
        sb.append(deviceId);
        sb.append("</deviceID>");
        //---------------------------------------------
        sb.append("<tempId>");
        sb.append(certPublickey.getTempid());
        sb.append("</tempId>");
        //---------------------------------------------
        sb.append("<key>");
        sb.append(getEncData.get(1));
        sb.append("</key>");
        //---------------------------------------------
        sb.append("<sign>");
        sb.append(getEncData.get(2));
        sb.append("</sign>");
        sb.append("</AchieveIdentifierRequest>");
        // userMap is not written into the XML; only the JSON form carries it.
        return sb.toString();
    }
}
