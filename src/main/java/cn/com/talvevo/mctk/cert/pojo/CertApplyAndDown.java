/*
 * Body that UIASCertManager.genCerts serializes with Gson. That method fills certType, uniqueSign,
 * p10, deviceID and userMap, with validDates as a string. It never sets telNumber or doubleP10, so
 * Gson's default null skipping leaves those keys out of the JSON.
 */
package cn.com.talvevo.mctk.cert.pojo;

import java.util.Map;

/**
 * 证书办理并下载请求
 */
public class CertApplyAndDown {

    private String certType;
    private String uniqueSign;
    private String telNumber;
    /**
     * Under Gson's default naming the key is "deviceID" with a capital ID.
     */
    private String deviceID;
    private String p10;
    private String doubleP10;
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

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public String getDoubleP10() {
        return doubleP10;
    }

    public void setDoubleP10(String doubleP10) {
        this.doubleP10 = doubleP10;
    }

    public Map<String, String> getUserMap() {
        return userMap;
    }

    public void setUserMap(Map<String, String> userMap) {
        this.userMap = userMap;
    }
}
