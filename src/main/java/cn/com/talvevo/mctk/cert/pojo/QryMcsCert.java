/*
 * Wraps one certificate of the server's list in a CertInfo that holds its serial number and
 * subject. QryMcsCertResponse.data is a list of these, one wrapper per certificate, with plain
 * accessors and no checks.
 */
package cn.com.talvevo.mctk.cert.pojo;

/**
 * 服务端证书列表中的一项
 */
public class QryMcsCert {

    private CertInfo certInfo;

    public CertInfo getCertInfo() {
        return certInfo;
    }

    public void setCertInfo(CertInfo certInfo) {
        this.certInfo = certInfo;
    }

    /**
     * 证书序列号与主题
     */
    public static class CertInfo {

        private String certSN;
        private String subject;

        public String getCertSN() {
            return certSN;
        }

        public void setCertSN(String certSN) {
            this.certSN = certSN;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }
}
