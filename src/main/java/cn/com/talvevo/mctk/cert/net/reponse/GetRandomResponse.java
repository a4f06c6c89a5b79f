/*
 * Holds the renewal random value together with both error pairs: JSON-style errCode/message and
 * XML-style errorcode/errormsg. Whichever pair was not filled stays null. A success check must
 * therefore read the pair that matches the message format in use before trusting random.
 */
package cn.com.talvevo.mctk.cert.net.reponse;

/**
 * 证书更新随机数应答
 */
public class GetRandomResponse {

    private String errCode;
    private String message;
    private String errorcode;
    private String errormsg;
    private String random;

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

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}
