/*
 * Holds seven device attributes, each set through its own setter, and packs them in toString into
 * one Base64 string. Each attribute becomes a line "NAME||value", and the lines are joined with
 * newlines. The hardware device value is Base64-encoded on its own first, and then the whole text
 * is encoded again.
 */
package cn.com.talvevo.mctk.os.util;

import cn.com.talvevo.ida.util.pki.encoders.Base64;

/**
 * 
 * <br>===========================
 * <br> 描述: [组装硬件信息，即返回供前端解析的能唯一标识用户设备的string]
 */
public class DeviceInfo {
	
	private String cpu;
	
	private String hardwareDevice;
	
	private String mac;
	
	private String os;
	
	private String browser;
	
	private String clientVersion;
	
	private String ip;

	public String getCpu() {
		return cpu;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public String getHardwareDevice() {
		return hardwareDevice;
	}

	public void setHardwareDevice(String hardwareDevice) {
		this.hardwareDevice = hardwareDevice;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// A null cpu, mac, os, clientVersion or ip is written as an empty value, and a null
		// browser is written as "null". hardwareDevice must be set, because getBytes is called on
		// it directly. For example, a cpu of "ARM" gives the line "CPU||ARM".
		sb.append("CPU").append("||").append(this.cpu == null ? "":this.cpu).append("\n")
		.append("HD").append("||").append(new String(Base64.encode(this.hardwareDevice.getBytes()))).append("\n")
		.append("MAC").append("||").append(this.mac == null ? "":this.mac).append("\n")
		.append("OS").append("||").append(this.os == null ? "":this.os).append("\n")
		.append("BROWSER").append("||").append(this.browser).append("\n")
		.append("CLIENTVERSION").append("||").append(this.clientVersion == null ? "":this.clientVersion).append("\n")
		.append("IP").append("||").append(this.ip == null ? "" : this.ip);
		// Both getBytes calls use the platform default charset, so the decoded text depends on
		// that charset.
		return new String(Base64.encode(sb.toString().getBytes()));
	}
}
