/*
 * Write-only request bean: four string fields for user id, user code, pass account and pass token,
 * set through setters with no getters.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * 添加用户口令请求
 */
public class AddPwdRequest implements Serializable {

    private String userId;
    private String usercode;
    private String passAccount;
    private String passToken;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public void setPassAccount(String passAccount) {
        this.passAccount = passAccount;
    }

    public void setPassToken(String passToken) {
        this.passToken = passToken;
    }
}
