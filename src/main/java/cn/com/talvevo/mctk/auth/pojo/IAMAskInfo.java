/*
 * getIds reply whose data holds a UapPlugin, null until filled; code and message come from
 * BaseBean.
 */
package cn.com.talvevo.mctk.auth.pojo;

import cn.com.talvevo.mctk.auth.entry.BaseBean;
import java.io.Serializable;

/**
 * IAM getIds响应：data中为各认证方式及其质询原文
 */
public class IAMAskInfo extends BaseBean implements Serializable {

    private UapPlugin data;

    public UapPlugin getData() {
        return data;
    }
}
