/*
 * Determines the device ID by building a fresh filter chain on every call, in the order external
 * value, stored file, Android-level source and random UUID. It then saves the result to the
 * property file if no ID is stored there yet.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.pki.filter.AndroidLevelDevFilter;
import cn.com.talvevo.android.ida.util.pki.filter.DefaultDevFilter;
import cn.com.talvevo.android.ida.util.pki.filter.ExternalParamDevFilter;
import cn.com.talvevo.android.ida.util.pki.filter.FileDevFilter;
import cn.com.talvevo.mctk.log.config.MLog;

/**
 *
 * 获取设备唯一id.
 *
 */
public class DevUtil {

    private static final String TAG = "DevUtil";


    private DevUtil() {
    }

    /**
     * 获取设备ID
     *
     * @param context 上下文环境
     * @return String类型的设备ID
     */
    public static String getDeviceId(Context context) {
        PropertiesUtil pro = new PropertiesUtil();//从File文件中里获取设备
        final DevFilterChainImpl devFilterChain = new DevFilterChainImpl();
        devFilterChain.add(ExternalParamDevFilter.getInstance());//从外部设备策略1
        // This filter only logs the stored ID and returns empty, so a previously saved ID is not
        // picked up from here.
        devFilterChain.add(new FileDevFilter(pro)); //从File文件中里获取设备策略2
        devFilterChain.add(new AndroidLevelDevFilter(context));//从标准的设备策略3
        devFilterChain.add(new DefaultDevFilter()); //使用UUID生成，策略4

        String deviceId = devFilterChain.execute();
        MLog.e(TAG, "deviceID=>"+deviceId);

        if (!TextUtils.isEmpty(deviceId)) {
            try {
                // Writing only when the stored value is empty keeps the first saved ID; a write
                // failure is caught and logged so the computed ID is still returned.
                if (TextUtils.isEmpty(pro.getDeviceID())) {
                    pro.setDeviceID(deviceId);
                    MLog.e(TAG, "Property文件 写入 deviceID success.");
                }
            } catch (Exception e) {
                MLog.e(TAG, "Property文件 写入 deviceID error.");//没有File权限，不能把设备写入File文件。
            }
        }

        return deviceId;
    }

}
