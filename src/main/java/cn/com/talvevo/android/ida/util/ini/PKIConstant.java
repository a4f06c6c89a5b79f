/*
 * Holds process-wide configuration as static fields with plain getters and setters, so a value set
 * anywhere in the process is seen by every later reader. Values are stored and returned exactly as
 * given, with no validation or synchronization. Most string settings start as empty strings and
 * the key interface starts as "SKF". The admin password, device id path and Android context start
 * as null, and the target SDK version starts as 0, so readers must handle these defaults until the
 * matching setter runs.
 */
package cn.com.talvevo.android.ida.util.ini;

import android.content.Context;

public class PKIConstant {

	private static String JUserInfo = "";
	private static String JServerIp = "";
	private static String JServerPort = "";
	/**
	 * Null until setAndroidContext is called; the static field keeps the stored Context reachable
	 * until it is replaced.
	 */
	private static Context Jcontext;
	
	private static String JHardType = "";
	private static String JHardPassword = "";
	/**
	 * The only string setting with a non-empty default.
	 */
	private static String JKeyInterface = "SKF";
	private static String JSymmetricalgId = "";
	

	// 引擎以及蓝牙配置表主路径
	private static String JitModelPath = "";
	// 引擎以及蓝牙配置表路径
	private static String JitModelAppPath = "";

	// 蓝牙设备名称
	private static String JBLUETOOTHDEVNAME = "";
	// 设备管理员密码
	private static String JAdminPassword;
	
	/**
	 * Stays 0 until setTargetSDKVersion is called.
	 */
	private static int targetSDKVersion;
	
	private static String defaultAppPath = "";
	
	/**
	 * Starts as null, so callers must set it before use or check for null.
	 */
	private static String devIdPath;
	
	public static String getJUserInfo() {
		return JUserInfo;
	}

	public static void setJUserInfo(String jUserInfo) {
		JUserInfo = jUserInfo;
	}

	public static String getJServerIp() {
		return JServerIp;
	}

	public static void setJServerIp(String jServerIp) {
		JServerIp = jServerIp;
	}

	public static String getJServerPort() {
		return JServerPort;
	}

	public static void setJServerPort(String jServerPort) {
		JServerPort = jServerPort;
	}
	
	public static Context getAndroidContext() {
		return Jcontext;
	}

	public static void setAndroidContext(Context context) {
		Jcontext = context;
	}

	public static String getJHardType() {
		return JHardType;
	}

	public static void setJHardType(String jHardType) {
		JHardType = jHardType;
	}

	public static String getJHardPassword() {
		return JHardPassword;
	}

	public static void setJHardPassword(String jHardPassword) {
		JHardPassword = jHardPassword;
	}

	public static String getJKeyInterface() {
		return JKeyInterface;
	}

	public static void setJKeyInterface(String jKeyInterface) {
		JKeyInterface = jKeyInterface;
	}

	public static String getJSymmetricalgId() {
		return JSymmetricalgId;
	}

	public static void setJSymmetricalgId(String jSymmetricalgId) {
		JSymmetricalgId = jSymmetricalgId;
	}

	public static String getJitModelPath() {
		return JitModelPath;
	}

	public static void setJitModelPath(String jitModelPath) {
		JitModelPath = jitModelPath;
	}

	public static String getJitModelAppPath() {
		return JitModelAppPath;
	}

	public static void setJitModelAppPath(String jitModelAppPath) {
		JitModelAppPath = jitModelAppPath;
	}

	public static String getJBLUETOOTHDEVNAME() {
		return JBLUETOOTHDEVNAME;
	}

	public static void setJBLUETOOTHDEVNAME(String jBLUETOOTHDEVNAME) {
		JBLUETOOTHDEVNAME = jBLUETOOTHDEVNAME;
	}

	public static String getJAdminPassword() {
		return JAdminPassword;
	}

	public static void setJAdminPassword(String jAdminPassword) {
		JAdminPassword = jAdminPassword;
	}

	public static int getTargetSDKVersion() {
		return targetSDKVersion;
	}

	public static void setTargetSDKVersion(int targetSDKVersion) {
		// The class-qualified name is needed because the parameter shadows the static field; a
		// bare assignment would only reassign the parameter.
		PKIConstant.targetSDKVersion = targetSDKVersion;
	}

	public static String getDevIdPath() {
		return devIdPath;
	}

	public static void setDevIdPath(String devIdPath) {
		PKIConstant.devIdPath = devIdPath;
	}

	public static String getDefaultAppPath() {
		return defaultAppPath;
	}

	public static void setDefaultAppPath(String defaultAppPath) {
		PKIConstant.defaultAppPath = defaultAppPath;
	}
	
}
