/*
 * Write-only request wrapper: a paramJson string and a user id, set through setters with no
 * getters.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * 发送验证码请求（paramJson为加密后的参数）
 */
public class IdentityRequest implements Serializable {

    private String paramJson;
    private String userId;

    public void setParamJson(String paramJson) {
        this.paramJson = paramJson;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
