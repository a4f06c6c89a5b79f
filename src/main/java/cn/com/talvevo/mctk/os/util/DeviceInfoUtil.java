/*
 * Builds one DeviceInfo per process, the first time getInstance is called with a non-null context,
 * and caches it in a static field. It gathers the app version name, the CPU name from
 * /proc/cpuinfo, a device id from DevUtil, the first non-loopback IPv4 address, the MAC of the
 * interface that holds that address, and the build model with its SDK and release. Most helpers
 * catch their own errors and return an empty string or a fixed fallback. Later calls reuse the
 * cached instance and ignore their context argument.
 */
package cn.com.talvevo.mctk.os.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.pki.util.DevUtil;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceInfoUtil {

	/**
	 * Shared cached instance, which only the synchronized getInstance creates.
	 */
	private static DeviceInfoUtil deviceInfoUtil;

	private DeviceInfo deviceInfo;

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	
	/**
	 * Needs deviceInfo to be set, as getInstance does before it returns the instance.
	 */
	public String getDeviceInfoStr(){
		return deviceInfo.toString();
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * Synchronized, so only one thread builds the instance. A null context returns null only
	 * before the first build. The elapsed time is logged on every call.
	 */
	public static synchronized DeviceInfoUtil getInstance(Context context) {
		long start = System.currentTimeMillis();
		if (deviceInfoUtil == null) {
			if (context == null) {
				return null;
			}
			deviceInfoUtil = new DeviceInfoUtil();
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.setBrowser(DeviceInfoUtil.browser());
			deviceInfo.setClientVersion(DeviceInfoUtil
					.getAppVersionName(context));
			deviceInfo.setCpu(DeviceInfoUtil.getCpuName());
			deviceInfo.setHardwareDevice(DevUtil.getDeviceId(context));
			deviceInfo.setIp(getLocalIpAddress());
			deviceInfo.setMac(getLocalMacAddressFromIp(context));
			deviceInfo.setOs(DeviceInfoUtil.getAndroidSDKVersion());
			deviceInfoUtil.setDeviceInfo(deviceInfo);
		}
		long end = System.currentTimeMillis();
		MLog.d("DeviceUtil End Time", String.valueOf(end - start));
		return deviceInfoUtil;
	}

	/**
	 * 获取当前版本号
	 * */
	private static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty version name gives "". An exception also leaves "", the initial
			// value.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Throwable e) {
			MLog.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * 获取Android操作系统获取Android的版本
	 */
	private static String getAndroidSDKVersion() {
		String info = "0";
		try {
			// Gives, for example, "Product Model: <model>,<sdk>,<release>".
			info = "Product Model: " + android.os.Build.MODEL + ","
					+ android.os.Build.VERSION.SDK + ","
					+ android.os.Build.VERSION.RELEASE;
			return info;
		} catch (Exception e) {
			MLog.e("getAndroidSDKVersion", e.getMessage());
			return info;
		}
	}

	/**
	 * 从/proc/cpuinfo的第一行读取CPU名称
	 */
	private static String getCpuName() {
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String text = br.readLine();
			// Splits at the first colon followed by whitespace. For example, "Processor\t: AArch64
			// rev 4" gives "AArch64 rev 4". A line with no such colon, or an empty file, ends in
			// the catch and returns "".
			String[] array = text.split(":\\s+", 2);
			return array[1];
		} catch (Exception e) {
			MLog.e("getCpuName", e.getMessage());
			return "";
		} finally {
			try {
				// Closing the BufferedReader also closes the wrapped FileReader, so only one of
				// them is closed.
				if (br != null) {
					br.close();
				} else if (fr != null) {
					fr.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private static String getLocalMacAddressFromIp(Context context) {
		String mac_s = "";
		try {
			byte[] mac;
			// The IP address is looked up again here. If no interface owns that address, ne is
			// null, and the exception path sets the second fallback string.
			NetworkInterface ne = NetworkInterface
					.getByInetAddress(InetAddress
							.getByName(DeviceInfoUtil.getLocalIpAddress()));
			mac = ne.getHardwareAddress();
			mac_s = DeviceInfoUtil.byte2hex(mac);
			// A null hardware address makes byte2hex return "", which selects the first fallback.
			if (TextUtils.isEmpty(mac_s)) {
				mac_s = "D0C0A0B0E0F0";
			}
		} catch (Exception e) {
			MLog.e("getLocalMacAddressFromIp", e.toString());
			mac_s = "A0B0C0D0E0F0";
		}
		// For example, "a1b2c3d4e5f6" becomes "A1-B2-C3-D4-E5-F6".
		return DeviceInfoUtil.splitMac(mac_s);
	}

	/**
	 * Walks the interfaces and their addresses in enumeration order and returns the first
	 * non-loopback IPv4 address that is not empty. Any exception is swallowed, and "" is returned.
	 */
	public static String getLocalIpAddress() {
		try {
			String ipv4;
			for (Enumeration<NetworkInterface> nilist = NetworkInterface
					.getNetworkInterfaces(); nilist.hasMoreElements();) {
				NetworkInterface ni = nilist.nextElement();
				for (Enumeration<InetAddress> ialist = ni.getInetAddresses(); ialist
						.hasMoreElements();) {
					InetAddress address = ialist.nextElement();
					if (!address.isLoopbackAddress()
							&& address instanceof Inet4Address) {
						ipv4 = address.getHostAddress().toString();
						if (null != ipv4 && !"".equals(ipv4)) {
							return ipv4;
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		return "";
	}

	private static String splitMac(String s) {
		s = s.toUpperCase();
		StringBuilder sb = new StringBuilder();
		char[] ch = s.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			// Puts a hyphen before every even index except 0, so pairs of characters are
			// separated.
			if (i != 0 && i % 2 == 0) {
				sb.append("-");
			}
			sb.append(ch[i]);
		}
		s = sb.toString();
		return s;
	}

	private static String byte2hex(byte[] bytes) {
		StringBuffer sb = null;
		try {
			sb = new StringBuffer(bytes.length);
			String sTemp;
			for (byte b : bytes) {
				// Masking with 0xFF stops sign extension. For example, -1 gives "ff", and 10 gives
				// "a", which is padded to "0a".
				sTemp = Integer.toHexString(0xFF & b);
				if (sTemp.length() == 1) {
					sb.append("0");
					sb.append(sTemp);
				} else {
					sb.append(sTemp);
				}
			}
		} catch (Throwable e) {
			MLog.e("byte2hex", e.toString());
			return "";
		}

		return String.valueOf(sb);
	}

	public static String browser() {
		return "android Browser";
	}
}
