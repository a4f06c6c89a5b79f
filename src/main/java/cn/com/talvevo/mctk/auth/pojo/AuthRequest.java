/*
 * Mutable bean for a gateway login request with twelve string fields, each with a getter and
 * setter named after the field's exact spelling, such as getSINGDATA or getClient_id. Nothing is
 * validated or derived: every field starts null, and setters store what they get, null included.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * 网关clientAuth登录鉴权请求信息
 */
public class AuthRequest implements Serializable {

    private String authmode;
    /**
     * ALGID and SIGNALGID are separate strings, and setting one leaves the other unchanged.
     */
    private String ALGID;
    private String SIGNALGID;
    private String CERTB64;
    /**
     * SINGDATA and ORIGINAL are independent strings; nothing here checks that one is a signature
     * over the other.
     */
    private String SINGDATA;
    private String ORIGINAL;
    private String clientip;
    /**
     * CustomAttributes is one opaque string, and any inner structure is left to the caller.
     */
    private String CustomAttributes;
    private String hardwarefinger;
    private String client_id;
    private String redirect_uri;
    /**
     * The last three fields, client_id, redirect_uri and server_token, are plain strings with no
     * format checks.
     */
    private String server_token;

    public String getAuthmode() {
        return authmode;
    }

    public void setAuthmode(String authmode) {
        this.authmode = authmode;
    }

    public String getALGID() {
        return ALGID;
    }

    public void setALGID(String ALGID) {
        this.ALGID = ALGID;
    }

    public String getSIGNALGID() {
        return SIGNALGID;
    }

    public void setSIGNALGID(String SIGNALGID) {
        this.SIGNALGID = SIGNALGID;
    }

    public String getCERTB64() {
        return CERTB64;
    }

    public void setCERTB64(String CERTB64) {
        this.CERTB64 = CERTB64;
    }

    public String getSINGDATA() {
        return SINGDATA;
    }

    public void setSINGDATA(String SINGDATA) {
        this.SINGDATA = SINGDATA;
    }

    public String getORIGINAL() {
        return ORIGINAL;
    }

    public void setORIGINAL(String ORIGINAL) {
        this.ORIGINAL = ORIGINAL;
    }

    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public String getCustomAttributes() {
        return CustomAttributes;
    }

    public void setCustomAttributes(String CustomAttributes) {
        this.CustomAttributes = CustomAttributes;
    }

    public String getHardwarefinger() {
        return hardwarefinger;
    }

    public void setHardwarefinger(String hardwarefinger) {
        this.hardwarefinger = hardwarefinger;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    public String getServer_token() {
        return server_token;
    }

    public void setServer_token(String server_token) {
        this.server_token = server_token;
    }
}
