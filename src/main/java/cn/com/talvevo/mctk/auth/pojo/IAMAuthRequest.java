/*
 * Collects the inputs of an authentication request in one serializable object. These include auth
 * mode, app code, certificate, original text with algorithm ids and a signature value, username
 * and password with an encryption label, biometric data, captcha, behavior, OTP and SMS codes,
 * client IP and an encryption certificate. Each field is a String that starts null and is reached
 * only through its own getter and setter. The class does no encoding, encryption or validation,
 * and setting one field neither requires nor clears any other.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes it and stops instances serialized earlier from
 * deserializing.
 */
public class IAMAuthRequest  implements Serializable {
    /**认证类型**/
    private String authmode = null;
    /**云证通**/
    private String appcode = null;
    /**证书**/
    private String certB64 = null;
    /**原文**/
    private String original = null;
    /**原文算法**/
    private String algId = null;
    /**签名算法**/
    private String signAlgId = null;
    /**原文签名值**/
    private String p1SignData = null;
    /**用户名**/
    private String username = null;
    /**密码**/
    private String password = null;
    /**密码加密方式**/
    private String encryption = null;
    /**手机生物特征信息**/
    private String fingerData = null;
    /**客户端ip**/
    private String clientIp = null;
    /**验证码**/
    private String captcha = null;
    /**行为码**/
    private String behaviorCode = null;
    /**人脸识别**/
    private String faceData = null;
    /**
     * otpCode_hard is separate from otpCode. Each has its own accessor pair, and neither is
     * derived from the other.
     */
    private String otpCode_hard = null;

    /**双因子认证**/
    private String otpCode = null;
    private String smsCode = null;
    private String authCode = null;
    /**
     * encrypttype is a different field from encryption, and setting one leaves the other
     * untouched.
     */
    private String encrypttype = null;
    /**
     * 加密证书
     */
    private String encCertB64 = null;

    public String getEncCertB64() {
        return encCertB64;
    }

    public void setEncCertB64(String encCertB64) {
        this.encCertB64 = encCertB64;
    }

    public String getEncrypttype() {
        return encrypttype;
    }

    public void setEncrypttype(String encrypttype) {
        this.encrypttype = encrypttype;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthmode() {
        return authmode;
    }

    public void setAuthmode(String authmode) {
        this.authmode = authmode;
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getCertB64() {
        return certB64;
    }

    public void setCertB64(String certB64) {
        // certB64 and encCertB64 are independent strings. Nothing here decodes or checks the
        // Base64 text.
        this.certB64 = certB64;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getAlgId() {
        return algId;
    }

    public void setAlgId(String algId) {
        this.algId = algId;
    }

    public String getSignAlgId() {
        return signAlgId;
    }

    public void setSignAlgId(String signAlgId) {
        this.signAlgId = signAlgId;
    }

    public String getP1SignData() {
        return p1SignData;
    }

    public void setP1SignData(String p1SignData) {
        this.p1SignData = p1SignData;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // The password is stored exactly as passed. The encryption field causes no transformation
        // in this class.
        this.password = password;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getFingerData() {
        return fingerData;
    }

    public void setFingerData(String fingerData) {
        this.fingerData = fingerData;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getBehaviorCode() {
        return behaviorCode;
    }

    public void setBehaviorCode(String behaviorCode) {
        this.behaviorCode = behaviorCode;
    }

    public String getFaceData() {
        return faceData;
    }

    public void setFaceData(String faceData) {
        this.faceData = faceData;
    }

    public String getOtpCode_hard() {
        return otpCode_hard;
    }

    public void setOtpCode_hard(String otpCode_hard) {
        this.otpCode_hard = otpCode_hard;
    }

    public String getOtpCode() {
        return otpCode;
    }

    public void setOtpCode(String otpCode) {
        this.otpCode = otpCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        // The class has no toString, equals or hashCode. Instances therefore compare by identity
        // and print in Object's default form.
        this.smsCode = smsCode;
    }
}
