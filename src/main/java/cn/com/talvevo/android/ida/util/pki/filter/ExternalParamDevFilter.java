/*
 * Holds a device ID handed in from outside and offers it first in the device-ID chain. getInstance
 * returns one lazily created instance, setDevID stores the value in a static field, and doFilter
 * returns that value when it is non-empty or else passes control to the next filter.
 */
package cn.com.talvevo.android.ida.util.pki.filter;

import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.pki.util.DevFilterChain;
import cn.com.talvevo.android.ida.util.pki.util.DeviceIDFilter;
import cn.com.talvevo.mctk.log.config.MLog;

/**
 *
 * 把设备ID通过外部参数传进来。
 *
 */
public class ExternalParamDevFilter implements DeviceIDFilter {

    /**
     * Static, so the value is shared by every instance and lasts for the life of the process; it
     * starts empty, which makes doFilter defer to the chain until setDevID is called.
     */
    private static String devID = "";

    private volatile static ExternalParamDevFilter instance = null;


    public static ExternalParamDevFilter getInstance() {
        if (instance == null) {
            synchronized (ExternalParamDevFilter.class) {
                if (instance == null) {
                    instance = new ExternalParamDevFilter();
                }
            }
        }
        return instance;
    }

    public void setDevID(String devID) {
        MLog.e(TAG, "ExternalParamDevFilter set External导入设备 ID=>"+ExternalParamDevFilter.devID);
        ExternalParamDevFilter.devID = devID;
    }

    public String getDevID() {
        MLog.e(TAG, "ExternalParamDevFilter get External导入设备 ID=>"+devID);
        return devID;
    }


    @Override
    public String doFilter(DevFilterChain devFilterChain) {


        String devId = getDevID();
        if (!TextUtils.isEmpty(devId)) {
            return devId;
        }
        return devFilterChain.execute();
    }

    
}
