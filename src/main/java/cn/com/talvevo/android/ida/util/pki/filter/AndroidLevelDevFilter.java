/*
 * Supplies a device ID as one link of a DeviceIDFilter chain: it reads an ID saved in a
 * dev.properties file found through a path chain, and falls back to the system ANDROID_ID. Only
 * when both give nothing does doFilter pass control to the next filter in the chain.
 */
package cn.com.talvevo.android.ida.util.pki.filter;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.path.DefDevPath;
import cn.com.talvevo.android.ida.util.path.DevPathChainImpl;
import cn.com.talvevo.android.ida.util.path.InternalDevPath;
import cn.com.talvevo.android.ida.util.path.JITDevPath;
import cn.com.talvevo.android.ida.util.path.PkiDevPath;
import cn.com.talvevo.android.ida.util.pki.util.DevFilterChain;
import cn.com.talvevo.android.ida.util.pki.util.DeviceIDFilter;
import cn.com.talvevo.android.ida.util.pki.util.PropertiesUtil;
import cn.com.talvevo.mctk.log.config.MLog;

/**
 *
 * 系统层面的设备ID：先取 dev.properties 中保存的ID，没有时取系统的 ANDROID_ID。
 *
 */
public class AndroidLevelDevFilter implements DeviceIDFilter {

    private Context context;

    public AndroidLevelDevFilter(Context context) {
        this.context = context;
    }

    /**
     * 获取设备ID
     *
     * @return 设备id，没有时为空
     */
    public String getDevID() {
        // A new path lookup and properties reader are built on every call, so a file written later
        // is picked up the next time.
        DevInf fileDev = new FileDev(new PropertiesUtil(getDevPath()));
        String devId = fileDev.getDevID();
        if (TextUtils.isEmpty(devId)) {
            // ANDROID_ID may itself be null or empty, in which case that value is returned and
            // doFilter moves on.
            devId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            MLog.e(TAG, "AndroidLevelDevFilter ANDROID_ID=>" + devId);
        }
        return devId;
    }

    /**
     * dev.properties 的路径：jit目录、引擎应用目录、设置的内部目录，最后为默认路径
     */
    private String getDevPath() {
        DevPathChainImpl chain = new DevPathChainImpl();
        chain.add(new JITDevPath());
        chain.add(new PkiDevPath());
        chain.add(new InternalDevPath());
        chain.add(new DefDevPath());
        return chain.getDevIDPath();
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
