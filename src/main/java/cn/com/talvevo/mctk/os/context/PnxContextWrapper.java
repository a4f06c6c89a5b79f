/*
 * Carries out the business operations on top of an Android Context. Settings go to Preferences and
 * SPUtil, device data to DeviceInfoUtil and DevUtil, and licence fields to PropertiesUtil. Bundled
 * certificates come from the "jitcert" resource folder. Storage paths are worked out from
 * Environment and the Context's file directories. Most methods read the shared Context, so it must
 * be set through the constructor or setContext before they are called. The path methods check
 * whether external storage is mounted and then either fall back to internal storage or throw
 * PNXOSException code C0000116.
 */
package cn.com.talvevo.mctk.os.context;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.util.DevUtil;
import cn.com.talvevo.android.ida.util.pki.util.StorageUtil;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.bussiness.IAuth;
import cn.com.talvevo.mctk.os.bussiness.ICert;
import cn.com.talvevo.mctk.os.bussiness.ICommon;
import cn.com.talvevo.mctk.os.bussiness.ICrypto;
import cn.com.talvevo.mctk.os.bussiness.ILic;
import cn.com.talvevo.mctk.os.bussiness.ILog;
import cn.com.talvevo.mctk.os.bussiness.INetwork;
import cn.com.talvevo.mctk.os.bussiness.auth.Preferences;
import cn.com.talvevo.mctk.os.bussiness.auth.SPUtil;
import cn.com.talvevo.mctk.os.bussiness.lic.PropertiesUtil;
import cn.com.talvevo.mctk.os.exception.PNXOSException;
import cn.com.talvevo.mctk.os.util.DeviceInfoUtil;
import cn.com.talvevo.mctk.os.util.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class PnxContextWrapper implements ICrypto, IAuth, ICert, ICommon, ILic, INetwork, ILog {


    /**
     * Read by most instance methods; replacing it through setContext sends later preference,
     * storage and resource calls to the new Context.
     */
    private Context mContext;
    private static PnxContextWrapper pnxContextWrapper;

    private PnxContextWrapper(){
    }

    protected PnxContextWrapper(Context mContext){
        this.mContext = mContext;
    }

    public void setContext(Context mContext){
        this.mContext = mContext;
    }

    @Override
    public void setSettingsParam(String key, String value) {
        Preferences.setSettingsParam(key,value, mContext);
    }

    @Override
    public String getSettingsParam(String key) {
        return Preferences.getSettingsParam(key,mContext);
    }

    @Override
    public void setSettingsParam(String key, String value, String preferenceName) {
        Preferences.setSettingsParam(key, value, mContext, preferenceName);
    }

    @Override
    public String getSettingsParam(String key, String preferenceName) {
        return Preferences.getSettingsParam(key, mContext, preferenceName);
    }

    @Override
    public void clearSettingsParam(String key) {
        Preferences.clear(mContext,key);
    }

    @Override
    public void spUtilPut(String key, String value) {
        SPUtil.put(mContext,key,value);
    }

    @Override
    public String spUtilGet(String key, String defaultValue) {
        return (String) SPUtil.get(mContext,key,defaultValue);
    }

    @Override
    public void spUtilRemove(String key) {
        SPUtil.remove(mContext,key);
    }

    @Override
    public String getAuthDevInfo() {
        return DeviceInfoUtil.getInstance(mContext).getDeviceInfoStr();
    }

    @Override
    public String getAppPackage() {
        return mContext.getPackageName();
    }

    @Override
    public String getExternalFilPath() {
        return mContext.getExternalFilesDir(null).getPath();
    }

    /**
     * True only on API level 28 and above; for example, SDK_INT 27 gives false.
     */
    @Override
    public boolean isJCE() {
        if(Build.VERSION.SDK_INT >= 28){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public String assignStore(String certType) {
        String certPath = certType;
        // A non-empty certType is returned unchanged, for example a path passed in by the caller.
        // Only a null or empty value makes the code choose a default directory.
        if (TextUtils.isEmpty(certType)){
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File file = mContext.getExternalFilesDir(null);
                if(file!=null){
                    certPath = file.getPath();
                }else{
                    // getExternalFilesDir can yield null even while storage is mounted, so
                    // StorageUtil supplies the external app files directory instead.
                    certPath = StorageUtil.getExternalStorageAppFilesFile(mContext).getPath();
                }
            }else {
                // When external storage is not mounted, the app's internal files directory is
                // used.
                certPath = mContext.getFilesDir().getPath();
            }
        }
        return certPath;
    }

    @Override
    public void setAndroidContext() {
        PKIConstant.setAndroidContext(mContext);
    }

    @Override
    public void setModuleCertFilePath(String type) throws PNXOSException {
        // Only with mounted external storage is type handed to PKIConstant as the app path.
        // Otherwise the code logs and throws C0000116, changing nothing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            MLog.i("MCTK_LOG_OS", "external storage available,certificate store will use the SD card");
            PKIConstant.setJitModelAppPath(type);
        } else {
            MLog.i("MCTK_LOG_OS", "external storage is not available, certificate store will use internal storage");
            throw new PNXOSException("C0000116", "无 sd外部存储，无法设置路径");
        }
    }

    /**
     * 返回指定包名模块的证书存储路径
     */
    @Override
    public String getModuleCertFilePathByPkg(String type) throws PNXOSException {
        String filePath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            MLog.e("MCTK_LOG_OS", "external storage available,certificate store will use the SD card");
            boolean state = false;
            // First rewrites this app's external files path. The rewrite runs only if the path
            // contains mContext's package name at a position after 0. Every occurrence of
            // PKIConstant's context package name is then replaced by type. For example,
            // .../Android/data/com.a.app/files with type com.b.mod becomes
            // .../Android/data/com.b.mod/files when both contexts report com.a.app.
            try {
                filePath = getExternalFilPath();
                if (filePath.indexOf(mContext.getPackageName()) > 0) {
                    filePath = filePath.replace(PKIConstant.getAndroidContext().getPackageName(), type);
                    state = true;
                }
            } catch (Exception e) {
                MLog.e("MCTK_LOG_OS", "getModulCertFilePathByPkg", e);
                state = false;
            }
            if(state){
                return filePath;
            }
            // Builds the standard path by hand. For example, root /storage/emulated/0 and type
            // com.b.mod give /storage/emulated/0/Android/data/com.b.mod/files.
            filePath = String.format("%s/Android/data/%s/files",
                    Environment.getExternalStorageDirectory().getAbsolutePath().trim(), type);
            return  filePath;
        } else {
            MLog.e("MCTK_LOG_OS", "external storage is not available, certificate store will use internal storage");
            throw new PNXOSException("C0000116", "无 sd存储，无法设置路径");
        }
    }

    @Override
    public void setCertFilePath(String val, String packageName) throws PNXOSException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new PNXOSException("C0000116","无 sd存储，无法设置路径");
        }

    }

    @Override
    public String getDevIDFilter() {
        return DevUtil.getDeviceId(mContext);
    }

    @Override
    public File getAnsiFile() {
        File file = mContext.getExternalFilesDir(null);
        // Uses the same fallback as assignStore: StorageUtil supplies the directory when
        // getExternalFilesDir yields null.
        return file == null ? StorageUtil.getExternalStorageAppFilesFile(mContext) : file;
    }

    @Override
    public byte[] getLicData() {
        return PropertiesUtil.getLicData();
    }

    @Override
    public String getLicIP() {
        return PropertiesUtil.getIP();
    }

    @Override
    public String getLicPort() {
        return PropertiesUtil.getPort();
    }

    @Override
    public String getLicvalidDate() {
        return PropertiesUtil.getvalidDate();
    }

    @Override
    public String getLicSignure() {
        return PropertiesUtil.getSignature();
    }

    @Override
    public boolean licISL() {
        return PropertiesUtil.isL();
    }

    @Override
    public String[] getWebCertList() {
        // Lists entries of the "jitcert" resource folder; getInputStreamByName opens one of them
        // by joining that folder name and certName with the file separator.
        ResourceUtils resourceUtils = new ResourceUtils(mContext.getResources(),"jitcert",true);
        return resourceUtils.getFiles();
    }

    @Override
    public InputStream getInputStreamByName(String certName) {
        ResourceUtils resourceUtils = new ResourceUtils(mContext.getResources(),"jitcert",true);
        InputStream inputStreamByName = null;
        try {
            inputStreamByName = resourceUtils.getDataByFileName(mContext.getResources(),"jitcert"+File.separator+certName);
        } catch (IOException e) {
            // An IOException is printed and null is returned, so callers must handle a null stream
            // for a certificate that cannot be read.
            e.printStackTrace();
        }
        return inputStreamByName;
    }
    @Override
    public String getLocalPath() {
        return mContext.getExternalFilesDir(null).getAbsolutePath();
    }
    @Override
    public String getLocalPath(String fileName) {
        // Device API 30 with targetSdkVersion 30 gives <external files dir>/log and does not use
        // fileName. Device API 30 with target 28, or device API 28 with any target, gives
        // <external storage root>/mctklog/<fileName>.
        String logLocalPath = "";
        try {
             int sdkVersion = android.os.Build.VERSION.SDK_INT;
            int targetVersion = mContext.getApplicationInfo().targetSdkVersion;
            Log.i("localsdk", "sdkVersion=>" + sdkVersion + " ,targetVersion=>" + targetVersion);
            if ((targetVersion >= 29) && sdkVersion >= 29) {
                String log = "log";
                logLocalPath = (getLocalPath() + File.separator + log);
            }else {
                logLocalPath = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "mctklog" + File.separator + fileName);
            }

        }catch (Throwable e){
            // Any Throwable from the branches above falls back to a "log" folder under the
            // getAnsiFile directory.
            Log.e("localsdk",e.getMessage());
            String log = "log";
            String filePath = (getAnsiFile().getAbsolutePath()+File.separator+log);
            logLocalPath = filePath;
        }
        Log.i("localsdk", logLocalPath);
        return logLocalPath;
    }
    @Override
    public void initLog() {

    }
}
