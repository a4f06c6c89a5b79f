/*
 * Revoke response with both error pairs. Whichever pair the parser does not fill stays null, so a
 * success check must read the pair that matches the message format in use.
 */
package cn.com.talvevo.mctk.cert.pojo;

/**
 * 证书状态变更（吊销）应答
 */
public class CertChangeReponse {

    private String errCode;
    private String message;
    private String errorcode;
    private String errormsg;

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

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
}
