/*
 * Plain holder for the lowercase errorcode/errormsg pair; it has no JSON-style errCode/message
 * fields and no payload.
 */
package cn.com.talvevo.mctk.cert.net.reponse;

/**
 * 动态码应答（XML）
 */
public class GetIdentifyCodeResponse {

    private String errorcode;
    private String errormsg;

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
