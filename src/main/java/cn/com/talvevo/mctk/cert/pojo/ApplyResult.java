/*
 * Minimal outcome holder. UIASCertManager accepts only errCode "0" and otherwise throws with both
 * errCode and message.
 */
package cn.com.talvevo.mctk.cert.pojo;

/**
 * 证书办理、动态码与短信验证码的应答
 */
public class ApplyResult {

    private String errCode;
    private String message;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
