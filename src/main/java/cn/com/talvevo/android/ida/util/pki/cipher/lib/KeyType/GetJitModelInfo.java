/*
 * Gathers the four values the protection module needs and returns them as a list in fixed order:
 * model library path, package name, app file path and device ID. Along the way it makes sure
 * storage directories exist. It records the app path and model path in PKIConstant the first time
 * they are worked out, and copies SafeModelConfig.ini from assets into the app path. The ini's
 * CO/jni flag decides whether the model is a bundled .so name or a file copied from assets.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.ini.InIReader;
import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.util.CopyFileFromAssets;
import cn.com.talvevo.android.ida.util.pki.util.DevUtil;
import cn.com.talvevo.android.ida.util.pki.util.ExternalFilesDirUtil;
import cn.com.talvevo.android.ida.util.pki.util.StorageCommonUtil;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取保护库部分信息
 * 
 */
public class GetJitModelInfo {
	private static final String TAG = "MCTK_INFO";

	public static List<String> get(Context context) {
		String packageName;
		String modelPath;
		String appFilePath;
		boolean isJNI = false;
		packageName = context.getPackageName();
		List<String> list = new ArrayList<String>();

		// 创建数安通路径
		ExternalFilesDirUtil.createJitDefaultDir(context);

		// An app path set earlier is reused and its directory recreated if missing; otherwise one
		// is computed and stored for later calls.
		if (!TextUtils.isEmpty(PKIConstant.getJitModelAppPath())) {
			appFilePath = PKIConstant.getJitModelAppPath();

			File file = new File(appFilePath);

			if (!file.exists()) {
				boolean mkdirs = file.mkdirs();
				MLog.e(TAG, "jitModel create success: " + mkdirs);
				MLog.i(TAG, file.getAbsolutePath() + ",create success");
			}
		} else {
			appFilePath = StorageCommonUtil.getFilePath(context);

			PKIConstant.setJitModelAppPath(appFilePath);
		}

		MLog.i(TAG, PKIConstant.getJitModelAppPath());

		MLog.e(TAG, "获取存储路径-end");

		String imei = DevUtil.getDeviceId(context);

		modelPath = PKIConstant.getJitModelPath();

		// Reads through PKIConstant's stored context, not the argument, so that context must
		// already be set.
		InIReader iReader = new InIReader(PKIConstant.getAndroidContext()
				.getResources(), "SafeModelConfig.ini");
		String jniStr = iReader.get("CO", "jni");
		// A missing or empty flag means false; any other text goes through Boolean.parseBoolean,
		// so anything but "true" (case ignored) is also false.
		if ((jniStr == null) || (jniStr.equals("")))
			isJNI = false;
		else {
			isJNI = Boolean.parseBoolean(jniStr);
		}

		MLog.i(TAG, "isJNI:" + isJNI);
		// for the first time open the proj ,get the so to internal path
		if (TextUtils.isEmpty(modelPath)) {

			MLog.e(TAG, ".....JitModelPath is empty use new path");

			String iniPath = new InIReader(context.getResources()).get(
					"JITMODEL", "SoFile");

			if (isJNI)
				modelPath = "libJITSafeModel.so";
			else {
				modelPath = CopyFileFromAssets.copyFileFromAssets(context,
						iniPath);
			}

			PKIConstant.setJitModelPath(modelPath);
		}

		MLog.i("JitModuleinit", "iniPath:" + CopyFileFromAssets.copy(context,
				"SafeModelConfig.ini", appFilePath, "SafeModelConfig.ini"));
		MLog.i("JitModuleinit", "modelPath:" + modelPath);
		MLog.i("JitModuleinit", "packageName:" + packageName);
		MLog.i("JitModuleinit", "appFilePath:" + appFilePath);
		MLog.i("JitModuleinit", "imei或是deviceId:" + imei);

		// The order of these adds fixes each value's index in the returned list.
		list.add(modelPath);
		list.add(packageName);
		list.add(appFilePath);
		list.add(imei);
		return list;
	}
}
