/*
 * Read-only pair of an authentication method id and its challenge text; there are no setters, only
 * two getters.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * IAM认证方式：id（如"_2_"证书认证）及其质询原文
 */
public class Uap_Ids implements Serializable {

    private String id;
    private String original;

    public String getId() {
        return id;
    }

    public String getOriginal() {
        return original;
    }
}
