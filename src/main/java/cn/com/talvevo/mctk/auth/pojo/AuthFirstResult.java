/*
 * First-step IAM reply that adds a data object to the shared code and message; data and its
 * authCode have getters only and are null unless filled.
 */
package cn.com.talvevo.mctk.auth.pojo;

import cn.com.talvevo.mctk.auth.entry.BaseBean;
import java.io.Serializable;

/**
 * IAM两步认证第一步的响应：data中的authCode在第二步认证时提交
 */
public class AuthFirstResult extends BaseBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * 第一步认证结果
     */
    public static class Data implements Serializable {

        private String authCode;

        public String getAuthCode() {
            return authCode;
        }
    }
}
