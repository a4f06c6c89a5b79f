/*
 * Carries an SMS verification code request with certType, uniqueSign and userMap, a map of extra
 * string fields. It has the same shape as QryMcsCertRequest, with plain accessors and no checks.
 */
package cn.com.talvevo.mctk.cert.pojo;

import java.util.Map;

/**
 * 短信验证码请求
 */
public class SmsRequest {

    private String certType;
    private String uniqueSign;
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

    public Map<String, String> getUserMap() {
        return userMap;
    }

    public void setUserMap(Map<String, String> userMap) {
        this.userMap = userMap;
    }
}
