/*
 * App list reply in which data is a list of string maps, one map per app; data is null until
 * filled.
 */
package cn.com.talvevo.mctk.auth.pojo;

import cn.com.talvevo.mctk.auth.entry.BaseBean;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * IAM移动应用列表响应：data中每个应用为一组属性
 */
public class MobileAppListResponse extends BaseBean implements Serializable {

    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }
}
