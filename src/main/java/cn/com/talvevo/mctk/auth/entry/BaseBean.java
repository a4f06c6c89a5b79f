/*
 * Shared fields for IAM replies; code and message have getters only and start as null.
 */
package cn.com.talvevo.mctk.auth.entry;

import java.io.Serializable;

/**
 * IAM接口响应的公共部分：code为"0"表示成功，message为说明
 */
public class BaseBean implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
