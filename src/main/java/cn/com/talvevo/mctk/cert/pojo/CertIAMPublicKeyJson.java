/*
 * Holds the temporary public key reply read from JSON: an error code and message, plus a temporary
 * id and its data.
 */
package cn.com.talvevo.mctk.cert.pojo;

/**
 * UMS临时公钥应答（JSON）
 */
public class CertIAMPublicKeyJson {

    /**
     * No field is checked; each getter returns what was last set, or null until something is set.
     */
    private String errCode;
    private String message;
    private String tempId;
    private String tempData;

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

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getTempData() {
        return tempData;
    }

    public void setTempData(String tempData) {
        this.tempData = tempData;
    }
}
