/*
 * A chain filter that only logs the device ID stored through PropertiesUtil: getDeviceID always
 * returns an empty string, so doFilter always hands control to the next filter in the chain.
 */
package cn.com.talvevo.android.ida.util.pki.filter;

import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.pki.util.DevFilterChain;
import cn.com.talvevo.android.ida.util.pki.util.DeviceIDFilter;
import cn.com.talvevo.android.ida.util.pki.util.PropertiesUtil;
import cn.com.talvevo.mctk.log.config.MLog;

/**
 *
 * 文件中的设备id过滤器
 *
 */
public class FileDevFilter implements DeviceIDFilter {

    PropertiesUtil util;

    public FileDevFilter(PropertiesUtil util) {
        this.util = util;
    }

    /**
     * 打印文件中保存的设备ID，本过滤器不提供设备ID
     *
     * @return 空字符串
     */
    public String getDeviceID() {
        // A null util is tolerated here and logs an empty value instead.
        MLog.e(TAG, "FileDevFilter getDeviceID =>"+(null != util ? util.getDeviceID() : ""));
        return "";
    }


    @Override
    public String doFilter(DevFilterChain devFilterChain) {


        String devId =  getDeviceID();
        if (!TextUtils.isEmpty(devId)) {
            return devId;
        }
        return devFilterChain.execute();
        
    }
}
