package cn.com.talvevo.android.ida.util.pki.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 外部存储上应用私有目录
 */
public class StorageUtil {

    /**
     * 外部存储上的 Android/data/<包名>/files 目录，不存在时创建；
     * 用于 getExternalFilesDir 返回 null 的情况。
     *
     * @param context 上下文环境
     * @return 目录
     */
    public static File getExternalStorageAppFilesFile(Context context) {
        File file = new File(Environment.getExternalStorageDirectory(),
                "Android" + File.separator + "data" + File.separator
                        + context.getPackageName() + File.separator + "files");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
