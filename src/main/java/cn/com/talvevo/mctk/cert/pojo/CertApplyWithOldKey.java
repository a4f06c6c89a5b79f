/*
 * Adds the old double certificate serial number to the inherited CertApply fields, which serialize
 * alongside it.
 */
package cn.com.talvevo.mctk.cert.pojo;

/**
 * 使用旧密钥办理证书请求
 */
public class CertApplyWithOldKey extends CertApply {

    private String oldDoubleCertSn;

    public String getOldDoubleCertSn() {
        return oldDoubleCertSn;
    }

    public void setOldDoubleCertSn(String oldDoubleCertSn) {
        this.oldDoubleCertSn = oldDoubleCertSn;
    }
}
