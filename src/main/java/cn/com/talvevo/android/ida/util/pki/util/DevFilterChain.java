package cn.com.talvevo.android.ida.util.pki.util;

/**
 *
 * 设备ID过滤链：依次交给下一个过滤器取设备ID
 *
 */
public interface DevFilterChain {

    /**
     * 执行下一个过滤器
     *
     * @return 设备id，所有过滤器都未取到时为null
     */
    String execute();
}
