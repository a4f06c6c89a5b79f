/*
 * Does the same volume preparation as JSetPackageNameLib but rethrows scan failures, then reaches
 * the native entry point by name through reflection.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class KeyPermissionInvoke {
	 /**
	  * Calls the named static JSetPackageNameLib method by reflection, private ones included. The
	  * method must take (byte[], byte[], int); its result is returned as an int.
	  */
	 public static int auth(Context context,String dev, String method, int accessMode)
		      throws Exception
		      {
		        // setupEnv returns the package name, not a method name; its bytes become the first
		        // argument.
		        String setPackageNameMethod = setupEnv(context);
		        final Class[] INT_JAVA_PARAMS = new Class[] {byte[].class, byte[].class, Integer.TYPE };
		        
		        Method setter = Class.forName("cn.com.talvevo.android.ida.util.pki.cipher.lib.JSetPackageNameLib").getDeclaredMethod(method, INT_JAVA_PARAMS);
		        setter.setAccessible(true);
		        // The target is null because the method is static. The boxed result is turned back
		        // into an int through its string form, so a non-numeric result throws
		        // NumberFormatException.
		        return Integer.valueOf(setter.invoke(null, setPackageNameMethod.getBytes(), dev.getBytes(), Integer.valueOf(accessMode)).toString()).intValue();
		      }
		  
		  /**
		   * Returns the package name after creating Android/data folders on IO.SYS-marked volumes
		   * for API levels above 18; on lower levels it returns at once.
		   */
		  public static String setupEnv(Context context)
		    throws Exception
		  {
		    String pkg = context.getPackageName();
		    if (Build.VERSION.SDK_INT > 18) {
		      context.getExternalFilesDir(null);
		      try {
		        // "storage" is the value of Context.STORAGE_SERVICE.
		        StorageManager storageManager = (StorageManager)context.getSystemService("storage");
		        Method mMethodGetPaths = storageManager.getClass().getMethod("getVolumePaths", new Class[0]);
		        String[] paths = (String[])mMethodGetPaths.invoke(storageManager, new Object[0]);
		        for (int i = 0; i < paths.length; i++) {
		          File io = new File(paths[i] + "/IO.SYS");
		          if (io.exists()) {
		            File android_data = new File(paths[i] + "/Android/data/" + pkg + "/");
		            if (!android_data.exists()) {
		              android_data.mkdirs();
		            }
		          }
		        }
		      } catch (Exception e) {
		        Log.e("KeyPermissionInvoke", e.toString());
		        // Rethrown, so auth fails before the native call whenever the volume scan fails.
		        throw e;
		      }
		    }
		    return pkg;
		  }
}
