/*
 * IAM authentication reply that nests a Data object under the shared code and message; all of
 * Data's fields are read-only strings, null until filled.
 */
package cn.com.talvevo.mctk.auth.pojo;

import cn.com.talvevo.mctk.auth.entry.BaseBean;
import java.io.Serializable;

/**
 * IAM认证响应：data中为令牌、有效期、OTP种子及用户信息
 */
public class IAMAuthResponse extends BaseBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * 认证成功信息
     */
    public static class Data implements Serializable {

        private String token;
        /**
         * tokenTTL is kept as text, so a caller must parse it before doing any arithmetic with it.
         */
        private String tokenTTL;
        private String otpSeed;
        private String userId;
        private String userAttr;
        private String userCode;

        public String getToken() {
            return token;
        }

        public String getTokenTTL() {
            return tokenTTL;
        }

        public String getOtpSeed() {
            return otpSeed;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserAttr() {
            return userAttr;
        }

        public String getUserCode() {
            return userCode;
        }
    }
}
