/*
 * Holds the server's certificate list reply: errCode and message, plus data, a list of QryMcsCert
 * items that each wrap one serial number and subject.
 */
package cn.com.talvevo.mctk.cert.pojo;

import java.util.List;

/**
 * RA服务端证书列表应答
 */
public class QryMcsCertResponse {

    private String errCode;
    private String message;
    private List<QryMcsCert> data;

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

    public List<QryMcsCert> getData() {
        return data;
    }

    public void setData(List<QryMcsCert> data) {
        this.data = data;
    }
}
