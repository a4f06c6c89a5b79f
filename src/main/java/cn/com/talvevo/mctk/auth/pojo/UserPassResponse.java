/*
 * Extends BaseBean with a PassData payload, which can be read through getData but has no setter.
 */
package cn.com.talvevo.mctk.auth.pojo;

import cn.com.talvevo.mctk.auth.entry.BaseBean;
import java.io.Serializable;

/**
 * 用户口令信息查询响应
 */
public class UserPassResponse extends BaseBean implements Serializable {

    private PassData data;

    public PassData getData() {
        return data;
    }
}
