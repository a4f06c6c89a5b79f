/*
 * Gateway PKI reply with five string fields. Only errorcode has a getter, while version, errormsg,
 * address and port are set but never read back through this class.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * 网关PKI信息：版本、结果及证书下载地址
 */
public class PKIInfo implements Serializable {

    private String version;
    private String errorcode;
    private String errormsg;
    private String address;
    /**
     * port is text, so callers convert it before use.
     */
    private String port;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
