/*
 * Chooses a storage directory: the app-specific external files directory when external storage
 * reports mounted, and otherwise the app's internal files directory.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import android.content.Context;
import android.os.Environment;

public class StorageCommonUtil {
    /**
     * Get file storage path
     * @param context
     * @return path
     */
    public static String getFilePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return context.getExternalFilesDir(null).getPath();
        } else {
            return context.getFilesDir().getPath();
        }
    }

}
