/*
 * Received from the apply-and-download call. UIASCertManager.genCerts requires errCode "0" and
 * then passes the whole object to the base-class check and save routines. Apart from the error
 * fields it carries the returned P7B data, the encrypted session and private key material with
 * their algorithm, and an old certificate serial number.
 */
package cn.com.talvevo.mctk.cert.pojo;

/**
 * 证书下载响应：JSON应答填 errCode/message，XML应答填 errorcode/errormsg
 */
public class CertResponse {

    /**
     * genCerts checks only this field, so a response that fills only errorcode leaves it null and
     * fails that check.
     */
    private String errCode;
    private String message;
    private String p7b;
    private String doubleP7b;
    private String doubleEncryptedSessionKey;
    private String sessionKeyAlg;
    private String doubleEncryptedPrivateKey;
    private String oldCertSn;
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

    public String getP7b() {
        return p7b;
    }

    public void setP7b(String p7b) {
        this.p7b = p7b;
    }

    public String getDoubleP7b() {
        return doubleP7b;
    }

    public void setDoubleP7b(String doubleP7b) {
        this.doubleP7b = doubleP7b;
    }

    public String getDoubleEncryptedSessionKey() {
        return doubleEncryptedSessionKey;
    }

    public void setDoubleEncryptedSessionKey(String doubleEncryptedSessionKey) {
        this.doubleEncryptedSessionKey = doubleEncryptedSessionKey;
    }

    public String getSessionKeyAlg() {
        return sessionKeyAlg;
    }

    public void setSessionKeyAlg(String sessionKeyAlg) {
        this.sessionKeyAlg = sessionKeyAlg;
    }

    public String getDoubleEncryptedPrivateKey() {
        return doubleEncryptedPrivateKey;
    }

    public void setDoubleEncryptedPrivateKey(String doubleEncryptedPrivateKey) {
        this.doubleEncryptedPrivateKey = doubleEncryptedPrivateKey;
    }

    public String getOldCertSn() {
        return oldCertSn;
    }

    public void setOldCertSn(String oldCertSn) {
        this.oldCertSn = oldCertSn;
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
