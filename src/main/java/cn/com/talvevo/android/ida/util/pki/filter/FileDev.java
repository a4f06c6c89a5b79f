/*
 * Reads the device ID saved through PropertiesUtil and logs it; the util passed to the constructor
 * must be non-null before getDevID is called.
 */
package cn.com.talvevo.android.ida.util.pki.filter;

import cn.com.talvevo.android.ida.util.pki.util.PropertiesUtil;
import cn.com.talvevo.mctk.log.config.MLog;

public class FileDev implements DevInf {

    PropertiesUtil util = null;

    public FileDev(PropertiesUtil util) {
        this.util = util;
    }

    @Override
    public String getDevID() {
        String devId =util.getDeviceID();
        MLog.e("NEW-DEV", "FileDev ID=>"+devId);
        return devId;
    }
}
