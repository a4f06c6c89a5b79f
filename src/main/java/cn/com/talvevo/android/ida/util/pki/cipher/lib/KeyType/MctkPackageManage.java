/*
 * Returns the app's package name. When the API level is above 18, it first creates the app's
 * Android/data folder on each storage volume that holds an IO.SYS marker file. Volumes are listed
 * by calling the hidden StorageManager.getVolumePaths method through reflection.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class MctkPackageManage {

	public static String getPackageName(Context context) throws Exception {
		String pkg = context.getPackageName();
		// for android >4.4
		if (Build.VERSION.SDK_INT > 18) {
			context.getExternalFilesDir(null);
			try {
				StorageManager storageManager = (StorageManager) context
						.getSystemService(Context.STORAGE_SERVICE);
				Method mMethodGetPaths = storageManager.getClass().getMethod(
						"getVolumePaths", new Class[0]);
				String[] paths = (String[]) mMethodGetPaths
						.invoke(storageManager, new Object[0]);
				for (int i = 0; i < paths.length; i++) {
					File io = new File(paths[i] + "/IO.SYS");
					if (io.exists()) {
						File android_data = new File(paths[i]
								+ "/Android/data/" + pkg + "/");
						if (!android_data.exists())
							android_data.mkdirs();
					}
				}
			} catch (Exception e) {
				// Logged by message, then rethrown, so callers get the scan failure instead of the
				// package name.
				Log.e("PackageManage", e.getMessage());
				throw e;
			}
		}
		return pkg;
	}

}
