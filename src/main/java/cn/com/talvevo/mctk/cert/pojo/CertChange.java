/*
 * Groups the constants for a certificate state change, each exposing its string form through a
 * getter. Status has a single constant, and each Reason maps to a numeric string from "0" to "6".
 */
package cn.com.talvevo.mctk.cert.pojo;

/**
 * 证书状态变更：状态（type）与吊销理由（reason）
 */
public class CertChange {

    /**
     * 变更状态
     */
    public enum Status {
        REVOKE("revoke");

        private final String status;

        Status(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * 吊销理由，取值同 CRLReason
     */
    public enum Reason {
        UNSPECIFIED("0"),
        KEYCOMPROMISE("1"),
        CACOMPROMISE("2"),
        AFFILIATIONCHANGED("3"),
        SUPERSEDED("4"),
        CESSATIONOFOOPERATION("5"),
        CERTIFICATEHOLD("6");

        private final String cause;

        Reason(String cause) {
            this.cause = cause;
        }

        public String getCause() {
            return cause;
        }
    }
}
