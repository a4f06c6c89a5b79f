/*
 * Write-only request for the IAM mobile app list, with an app code, a token and an app type set
 * through setters.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * IAM移动应用列表请求
 */
public class MobileAppRequest implements Serializable {

    private String appCode;
    private String token;
    private String appType;

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
