/*
 * Holds the update application reply's errorcode and errormsg, which are named in lower case
 * unlike the errCode and message of the other replies.
 */
package cn.com.talvevo.mctk.cert.pojo;

/**
 * 证书更新申请应答（XML）
 */
public class UpdateApplyResponse {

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
