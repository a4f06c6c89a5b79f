package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * 手机验证请求信息POJO
 */
public class SMSRequest implements Serializable {

    /**
     * 用户标识
     */
    private String sms_name = null;

    /**
     * 应用编码
     */
    private String appCode = null;

    /**
     * @return sms_name
     */
    public String getSms_name() {
        // No serialVersionUID is declared, so changing the fields changes the computed id. Both
        // fields start null and pass through unchanged.
        return sms_name;
    }

    /**
     * @param sms_name 要设置的 sms_name
     */
    public void setSms_name(String sms_name) {
        this.sms_name = sms_name;
    }


    /**
     * @return appCode
     */
    public String getAppCode() {
        return appCode;
    }

    /**
     * @param appCode 要设置的 appCode
     */
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
