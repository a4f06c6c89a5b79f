package cn.com.talvevo.mctk.util;

import android.content.Context;

import cn.com.talvevo.mctk.log.config.MLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads files from the app's assets.
 */
public class FileManager {

	private static final String TAG = "FileManager";

	private FileManager() {
	}

	/**
	 * @return the bytes of the asset, or null when it cannot be read
	 */
	public static byte[] readStringFromAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			MLog.e(TAG, "readStringFromAssets " + fileName, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @return the asset as UTF-8 text, or null when it cannot be read
	 */
	public static String loadJSONFromAsset(Context context, String fileName) {
		byte[] data = readStringFromAssets(context, fileName);
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}
}
