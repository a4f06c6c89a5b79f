/*
 * Supplies a fresh random device ID as the last fallback in the device-ID filter chain: getDevID
 * builds a 32-character hex string from a random UUID with its hyphens removed, and doFilter
 * returns it.
 */
package cn.com.talvevo.android.ida.util.pki.filter;

import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.pki.util.DevFilterChain;
import cn.com.talvevo.android.ida.util.pki.util.DeviceIDFilter;
import cn.com.talvevo.mctk.log.config.MLog;

import java.util.UUID;

/**
 *
 * 使用UUID生成的默认设备ID.
 */
public class DefaultDevFilter implements DeviceIDFilter {


    public String getDevID() {
        String devID = getUUID();
        MLog.e(TAG, "default ID=>"+devID);
        return devID;
    }

    @Override
    public String doFilter(DevFilterChain devFilterChain) {
        String devId = getDevID();
        // A UUID string without hyphens is never empty, so in practice the chain is not continued
        // past this filter.
        if (!TextUtils.isEmpty(devId))
            return devId;
        return devFilterChain.execute();
    }


    /**
     * 使用UUID 生成的ID.
     *
     * 注意：每次调用都会重新生成，多次调用时返回的id是不一样的。
     *
     * @return 设备id
     */
    private String getUUID() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        MLog.e(TAG, "DefaultDevFilter Android 设备ID => uuid  "+uuid);
        return uuid;
    }
}
