package cn.com.talvevo.android.ida.util.pki.filter;

/**
 *
 * 设备ID来源
 *
 */
public interface DevInf {

    /**
     * 获取设备ID
     *
     * @return 设备id，没有时为空
     */
    String getDevID();
}
