/*
 * authmode and typeid are write-only here, and original is the only field with a getter.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * 证书认证插件（authmode 2），original为质询原文
 */
public class CertPlugin implements Serializable {

    private String authmode;
    private String typeid;
    private String original;

    public void setAuthmode(String authmode) {
        this.authmode = authmode;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getOriginal() {
        return original;
    }

    /**
     * The value is stored as given, and passing null clears it.
     */
    public void setOriginal(String original) {
        this.original = original;
    }
}
