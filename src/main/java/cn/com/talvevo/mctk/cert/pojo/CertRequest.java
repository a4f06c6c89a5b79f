/*
 * Request holder for a certificate download with an identifier, two P10 slots and string extras.
 * Unlike CertApplyAndDown it has no certificate type, unique sign, phone number or device ID.
 */
package cn.com.talvevo.mctk.cert.pojo;

import java.util.Map;

/**
 * 证书下载请求
 */
public class CertRequest {

    private String identifier;
    private String p10;
    private String doubleP10;
    private Map<String, String> userMap;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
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
