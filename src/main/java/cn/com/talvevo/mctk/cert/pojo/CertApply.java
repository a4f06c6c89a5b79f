/*
 * Request holder for certificate application with type, unique sign, phone number, device ID and
 * string extras in userMap. It has no P10 field, unlike CertApplyAndDown. CertApplyWithOldKey
 * extends it with an old serial number.
 */
package cn.com.talvevo.mctk.cert.pojo;

import java.util.Map;

/**
 * 证书办理请求
 */
public class CertApply {

    private String certType;
    private String uniqueSign;
    private String telNumber;
    /**
     * This field is spelled deviceId, while CertApplyAndDown uses deviceID; with field-name
     * serialization such as Gson's default, the two produce different JSON keys.
     */
    private String deviceId;
    private Map<String, String> userMap;

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getUniqueSign() {
        return uniqueSign;
    }

    public void setUniqueSign(String uniqueSign) {
        this.uniqueSign = uniqueSign;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Map<String, String> getUserMap() {
        return userMap;
    }

    public void setUserMap(Map<String, String> userMap) {
        this.userMap = userMap;
    }
}
