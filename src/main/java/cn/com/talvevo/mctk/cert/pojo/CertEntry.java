/*
 * Holds a certificate's details as plain fields and checks whether a certificate was issued by a
 * given root. Both verify methods parse their inputs with toCert, which accepts PEM, Base64 or raw
 * DER. They then use isIssuedBy, which compares names and verifies the signature through one
 * shared BouncyCastle provider. The instance method checks base64Cert and reports parse errors as
 * PNXCertException. The static method takes both certificates as strings and reports parse errors
 * as PKIException. Both use the code C0100703.
 */
package cn.com.talvevo.mctk.cert.pojo;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.util.Extension;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

/**
 * 证书信息：别名、主题、颁发者、有效期、序列号、公钥、扩展项以及签名证书是否由指定根证书签发的校验
 */
public class CertEntry {

    /**
     * A single provider instance is shared by certificate parsing and signature checks and is
     * passed directly instead of being registered.
     */
    private static final Provider BC = new BouncyCastleProvider();

    private String ailas;
    private String issuer;
    private Date notAfter;
    private Date notBefore;
    private BigInteger serialNumber;
    private String subject;
    private int version;
    private String signalGid;
    private String stringSerialNumber;
    /**
     * 证书过期状态：1 正常，2 已过期，3 30天内到期
     */
    private String expireFlag;
    /**
     * verifySignRootCert reads this value as ASCII; if it is null, the resulting
     * NullPointerException is caught and reported as C0100703.
     */
    private String base64Cert;
    private String base64EncCert;
    private String keyType;
    private byte[] signPubKey;
    private byte[] encryptPubKey;
    private List<Extension> signExtensions;
    private List<Extension> encryptExtensions;

    /**
     * 校验签名证书是否由根证书签发
     *
     * @param rootCert 根证书（DER、Base64或PEM）
     * @return true：由该根证书签发
     * @throws PNXCertException 证书无法解析
     */
    public boolean verifySignRootCert(byte[] rootCert) throws PNXCertException {
        try {
            // A wrong issuer or a bad signature returns false; only parse failures and null inputs
            // become exceptions.
            return isIssuedBy(toCert(rootCert), toCert(base64Cert.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new PNXCertException("C0100703", e);
        }
    }

    /**
     * 校验证书是否由根证书签发
     *
     * @param rootCert 根证书（Base64或PEM）
     * @param base64Cert 待校验证书（Base64）
     * @return true：由该根证书签发
     * @throws PKIException 证书无法解析
     */
    public static boolean verifyRootCert(String rootCert, String base64Cert) throws PKIException {
        try {
            // Both strings are read as ASCII, so raw DER cannot be passed through this
            // String-based method.
            return isIssuedBy(toCert(rootCert.getBytes(StandardCharsets.US_ASCII)),
                    toCert(base64Cert.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new PKIException("C0100703", "Error in parsing public key certificate", e);
        }
    }

    /**
     * 颁发者与根证书主题一致，且签名可由根证书公钥验证
     */
    private static boolean isIssuedBy(X509Certificate root, X509Certificate cert) {
        // X500Principal equality compares canonical names, so a mismatch returns false before any
        // signature work is done.
        if (!cert.getIssuerX500Principal().equals(root.getSubjectX500Principal())) {
            return false;
        }
        try {
            // Any exception from verify, whether from a bad signature or an unsupported algorithm,
            // gives false, so the caller cannot tell these cases apart.
            cert.verify(root.getPublicKey(), BC);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Picks the encoding from the content. Trimmed text starting with "-----BEGIN" is treated as
     * PEM. Otherwise, input whose first byte is not 0x30, the DER SEQUENCE tag, is treated as
     * Base64; for example Base64 text starts with 'M' (0x4D). Anything else is used as DER. Empty
     * input is kept as is, and the certificate factory then throws.
     */
    private static X509Certificate toCert(byte[] data) throws Exception {
        byte[] der = data;
        String text = new String(data, StandardCharsets.US_ASCII).trim();
        if (text.startsWith("-----BEGIN")) {
            // The regex strips the BEGIN and END marker lines, and all whitespace, including line
            // breaks, is removed before decoding.
            der = Base64.decode(text.replaceAll("-----[^-]+-----", "").replaceAll("\\s", ""));
        } else if (data.length > 0 && data[0] != 0x30) {
            der = Base64.decode(text.replaceAll("\\s", ""));
        }
        CertificateFactory factory = CertificateFactory.getInstance("X.509", BC);
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
    }

    public String getAilas() {
        return ailas;
    }

    public void setAilas(String ailas) {
        this.ailas = ailas;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(BigInteger serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getSignalGid() {
        return signalGid;
    }

    public void setSignalGid(String signalGid) {
        this.signalGid = signalGid;
    }

    public String getStringSerialNumber() {
        return stringSerialNumber;
    }

    public void setStringSerialNumber(String stringSerialNumber) {
        this.stringSerialNumber = stringSerialNumber;
    }

    public String getExpireFlag() {
        return expireFlag;
    }

    public void setExpireFlag(String expireFlag) {
        this.expireFlag = expireFlag;
    }

    public String getBase64Cert() {
        return base64Cert;
    }

    public void setBase64Cert(String base64Cert) {
        this.base64Cert = base64Cert;
    }

    public String getBase64EncCert() {
        return base64EncCert;
    }

    public void setBase64EncCert(String base64EncCert) {
        this.base64EncCert = base64EncCert;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public byte[] getSignPubKey() {
        return signPubKey;
    }

    public void setSignPubKey(byte[] signPubKey) {
        this.signPubKey = signPubKey;
    }

    public byte[] getEncryptPubKey() {
        return encryptPubKey;
    }

    public void setEncryptPubKey(byte[] encryptPubKey) {
        this.encryptPubKey = encryptPubKey;
    }

    public List<Extension> getSignExtensions() {
        return signExtensions;
    }

    public void setSignExtensions(List<Extension> signExtensions) {
        this.signExtensions = signExtensions;
    }

    public List<Extension> getEncryptExtensions() {
        return encryptExtensions;
    }

    public void setEncryptExtensions(List<Extension> encryptExtensions) {
        this.encryptExtensions = encryptExtensions;
    }
}
