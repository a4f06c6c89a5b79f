/*
 * Prepares storage for the app, then passes its package name, a device string and an access mode
 * to native code and returns the native result. On API levels above 18 it first lists storage
 * volumes through the hidden StorageManager.getVolumePaths method. On each volume that holds an
 * IO.SYS marker file, it creates the app's Android/data folder.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class JSetPackageNameLib
{
	public static int SetupEnv(Context context, String dev, int accessMode)
	{
		String pkg = context.getPackageName();
		
		//for android >4.4
		if (Build.VERSION.SDK_INT > 18) {
	        // Called only for its side effect: the system creates the app's external files
	        // directory.
	        context.getExternalFilesDir(null);
	        try {
	            StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
	            Method mMethodGetPaths = storageManager.getClass().getMethod("getVolumePaths", new Class[0]);
	            String[] paths = (String[])mMethodGetPaths.invoke(storageManager, new Object[0]);
	            for (int i = 0; i < paths.length; i++)
	            {
	            	File io = new File(paths[i] + "/IO.SYS");
	            	if (io.exists())
	            	{
	            		File android_data = new File(paths[i] + "/Android/data/" + pkg + "/");
	            		if (!android_data.exists())
	            			android_data.mkdirs();
	            	}
	            }
	        } catch (Exception e) {
	            
	            // Failures in the volume scan are only logged; the native call still runs.
	            Log.e("JSetPackageNameLib", e.toString());
	        }
	    }
		
		return SetPackageName(pkg.getBytes(), dev.getBytes(), accessMode);
	}
	private native static int SetPackageName(byte[] pkg, byte[] dev, int accessMode);
}
