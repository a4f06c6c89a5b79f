/*
 * Holds a credential list response. errCode and message report the outcome, and list holds one
 * EvidenceInformation per credential. list stays null unless it is set, so readers must check it
 * before iterating.
 */
package cn.com.talvevo.mctk.cert.pojo;

import java.util.List;

/**
 * 凭证列表应答
 */
public class ApplicationCodes {

    private String errCode;
    private String message;
    private List<EvidenceInformation> list;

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

    public List<EvidenceInformation> getList() {
        return list;
    }

    public void setList(List<EvidenceInformation> list) {
        this.list = list;
    }
}
