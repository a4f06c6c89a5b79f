/*
 * One entry of ApplicationCodes.list. Every field, including keyLength, is kept as a string, so a
 * numeric comparison needs parsing first; for example "2048" becomes 2048.
 */
package cn.com.talvevo.mctk.cert.pojo;

/**
 * 凭证信息
 */
public class EvidenceInformation {

    private String subject;
    private String keyType;
    private String keyLength;
    private String identifier;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getKeyLength() {
        return keyLength;
    }

    public void setKeyLength(String keyLength) {
        this.keyLength = keyLength;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
