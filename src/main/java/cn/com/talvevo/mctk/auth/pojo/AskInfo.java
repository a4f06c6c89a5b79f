/*
 * Result of a gateway ask: version and gateway name can only be set, while the error code, error
 * message and certificate plugin are readable.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * 网关clientAsk请求结果
 */
public class AskInfo implements Serializable {

    private String version;
    private String gateway_name;
    private String errorcode;
    private String errormsg;
    /**
     * Stays null until setCertplugin is called, so readers of getCertplugin must handle null.
     */
    private CertPlugin certplugin;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setGateway_name(String gateway_name) {
        this.gateway_name = gateway_name;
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

    public CertPlugin getCertplugin() {
        return certplugin;
    }

    public void setCertplugin(CertPlugin certplugin) {
        this.certplugin = certplugin;
    }
}
