package cn.com.talvevo.android.ida.util.pki.util;

/**
 *
 * 设备ID过滤策略
 *
 */
public interface DeviceIDFilter {
    /**
     * Shared log tag for all filters. Each doFilter returns an ID or hands off through
     * devFilterChain.execute().
     */
    String TAG = "DeviceLOG";

    /**
     * 过滤策略
     *
     * @param devFilterChain 过滤链
     * @return 设备id
     */
    String doFilter(DevFilterChain devFilterChain);


}
