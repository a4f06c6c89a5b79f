/*
 * Single-field request naming the user to look up; it has a setter but no getter.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * 按用户名查询用户口令信息请求
 */
public class UserPassRequest implements Serializable {

    private String userName;

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
