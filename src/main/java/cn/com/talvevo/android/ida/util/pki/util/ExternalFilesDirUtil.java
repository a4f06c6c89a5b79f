/*
 * Creates the app's private folders on external storage. createKeyDir does nothing up to API 18
 * and otherwise asks Android for the external files directory. Below API 28 it then creates
 * Android/data/<package> on each storage volume that has an IO.SYS file at its root; from API 28
 * on it falls back to createJitDefaultDir.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import cn.com.talvevo.mctk.log.config.MLog;

import java.io.File;
import java.lang.reflect.Method;

public class ExternalFilesDirUtil {



    /**
     * 创建JitDefaultDir路径
     * @param context
     */
    public static void createJitDefaultDir(Context context){
        MLog.e("createDir", "SDK_INT--->"+Build.VERSION.SDK_INT);
        String state = Environment.getExternalStorageState();
        MLog.e("createDir", "state--->"+state);
        // getExternalFilesDir creates the folder when it can and returns null when storage is
        // unavailable.
        File externalFilesDir = context.getExternalFilesDir(null);
        // Only when storage is mounted but the standard call gave no folder is the StorageUtil
        // path tried.
        if (Environment.MEDIA_MOUNTED.equals(state) && externalFilesDir ==null) { //只有在状态是 mounted 的情况下,也就是存储器可以进行读写的前提下

            StorageUtil.getExternalStorageAppFilesFile(context);

        }
    }


    /**
     * 在存储卷上创建应用私有目录；API 28 及以上改用 createJitDefaultDir。
     * @param context
     */
    public static void createKeyDir(Context context){
        MLog.e("createKeyDir", "SDK_INT--->"+Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT<=18){ //Android 4.3 以下
            return;
        }
        //创建应用外部私有目录
        context.getExternalFilesDir(null);
        if (android.os.Build.VERSION.SDK_INT < 28) {

            try {

                StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                Class<?> storageVolumeClazz = mStorageManager.getClass();
                // getVolumePaths is a hidden StorageManager method reached by reflection; any
                // failure in lookup or invocation lands in the catch below and is only logged.
                Method getVolumePaths = storageVolumeClazz.getMethod("getVolumePaths");
                String[] invoke = (String[]) getVolumePaths.invoke(mStorageManager);

                for (int i = 0; i < invoke.length; i++) {
                    if (new File(invoke[i]+"/IO.SYS").exists()) {
                        File packagePath=new File(invoke[i]+"/Android/data/"+context.getPackageName()+"/");
                        if (!packagePath.exists()) {
                            MLog.e("createKeyDir", "packagePath--->" + packagePath+" create success."); //创建私有文件路径
                            packagePath.mkdirs();
                        }

                    }
                }

            } catch (Exception e) {
                MLog.e("createKeyDir", "Exception", e);
            }
        }else {
            createJitDefaultDir(context);
        }
    }

}
