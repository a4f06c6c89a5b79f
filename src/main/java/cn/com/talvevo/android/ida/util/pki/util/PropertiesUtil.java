/*
 * Keeps one process-wide Properties table that is loaded from a properties file and written back
 * on every set. Each constructor finds or creates its file and loads it into the static table, so
 * later constructions add to or override entries loaded earlier. setProperty changes the shared
 * table and then stores all of it to the file held by that instance. getProperty reads only the
 * in-memory table and never touches the disk.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件读写工具类
 */
public class PropertiesUtil {

    private final String TAG = PropertiesUtil.class.getSimpleName();
    private String baseDir = "jit";

    private static final Properties properties = new Properties();

    public static String KEY = "dev";

    private File file = null;
    private String fileName = "dev.properties";

    public PropertiesUtil() {
        String filePath = "";
        InputStream insBis = null;
        try {
            // First looks for dev.properties in a "jit" folder under the external storage root;
            // getFilePath creates that folder if it is missing.
            File file1 = new File(getFilePath() + File.separator + fileName);
            if (file1.exists()) {
                filePath = file1.getAbsolutePath();
                file = file1;
                MLog.e(TAG, "init: dev.pro Exists.");
            }
        } catch (Exception e) {
            MLog.e(TAG, "init: dev.pro: " + e.getMessage());
        }

        try {
            // Fallback when the first lookup found nothing: use the PKIConstant app path if it is
            // non-empty, else the same external folder, and create an empty file so the load below
            // has something to read.
            if (TextUtils.isEmpty(filePath)) {
                if (!TextUtils.isEmpty(PKIConstant.getJitModelAppPath())) {
                    filePath = PKIConstant.getJitModelAppPath() + File.separator + fileName;
                } else {
                    filePath = getFilePath() + File.separator + fileName;
                }
                file = new File(filePath);

                if (!file.exists()) {
                    MLog.e(TAG, "init: createNewFile " + file.createNewFile());
                }
            }
            insBis = new BufferedInputStream(new FileInputStream(filePath));
            properties.load(insBis);
            insBis.close();
        } catch (Exception e) {
            // A load failure is only logged, so the shared table keeps whatever it held before.
            Log.e(TAG, "init:  " + PropertiesUtil.class.getSimpleName(), e);
        }
    }

    public PropertiesUtil(String fileName) {
        InputStream insBis = null;
        try {
            // Here fileName is taken as a full path and created empty if absent.
            file = new File(fileName);
            if (!file.exists()) {
                MLog.e(TAG, "PropertiesUtil(String path) createNewFile " + file.createNewFile());
            }
            insBis = new BufferedInputStream(new FileInputStream(fileName));
            properties.load(insBis);
            insBis.close();
        } catch (Exception e) {
            Log.e(TAG, PropertiesUtil.class.getSimpleName(), e);
        }
    }

    /**
     * 设置Key对应的Value并写入文件
     */
    public void setProperty(String key, String value) {
        // Opening the stream truncates the file, and store then writes every key in the shared
        // table, including keys loaded from other files; any failure is rethrown unchecked.
        try (FileOutputStream fis = new FileOutputStream(file)) {
            properties.setProperty(key, value);
            properties.store(fis, null);
        } catch (Exception e) {
            Log.e(TAG, "setProperty", e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Returns null when the key was never loaded or set.
     */
    public static String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * 获取DeviceID
     */
    public final String getDeviceID() {
        // The device ID lives under the key held in KEY ("dev"); KEY is public and mutable, so
        // reassigning it changes which entry both device ID methods use.
        return getProperty(KEY);
    }

    /**
     * 设置DeviceID
     *
     * @param deviceID
     */
    public final void setDeviceID(String deviceID) {
        MLog.e("NEW-DEV","deviceID=>" + deviceID+",import success.");
        setProperty(KEY, deviceID);
    }

    /**
     * 获取文件路径
     */
    private String getFilePath() {
        // getSDCardPath already ends with a separator, so this gives "<external root>/jit"; mkdir
        // creates only that last level.
        File file = new File(getSDCardPath() + baseDir);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取SD卡根目录
     */
    public String getSDCardPath() {
        return Environment.getExternalStorageDirectory() + File.separator;
    }
}
