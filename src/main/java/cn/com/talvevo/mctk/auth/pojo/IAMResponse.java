package cn.com.talvevo.mctk.auth.pojo;

import cn.com.talvevo.mctk.auth.entry.BaseBean;
import java.io.Serializable;

/**
 * IAM接口通用响应：code为"0"表示成功
 */
public class IAMResponse extends BaseBean implements Serializable {
}
