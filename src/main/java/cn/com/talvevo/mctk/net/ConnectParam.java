/*
 * Plain holder for one request: address, port and mode are fixed by the constructor, while path,
 * headers, body and abort can be changed later.
 */
package cn.com.talvevo.mctk.net;

import java.util.Map;

/**
 * 网络请求参数：服务器地址、端口、路径、模式（0：http，1：https）、请求头和请求体。
 * 没有请求体时发GET，有请求体时发POST。
 */
public class ConnectParam {

	private String ip;
	private int port;
	private String path;
	private int mode;
	private Map<String, String> headerParams;
	private String bodyParams;
	/** {请求结束后是否断开并释放连接} **/
	private boolean abort = true;

	/**
	 * Values are stored without checks; headers and body stay null until set, and a null body
	 * means a GET under the class rule.
	 */
	public ConnectParam(String ip, int port, String path, int mode) {
		this.ip = ip;
		this.port = port;
		this.path = path;
		this.mode = mode;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public int getMode() {
		return mode;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Map<String, String> getHeaderParams() {
		return headerParams;
	}

	public void setHeaderParams(Map<String, String> headerParams) {
		this.headerParams = headerParams;
	}

	public String getBodyParams() {
		return bodyParams;
	}

	public void setBodyParams(String bodyParams) {
		this.bodyParams = bodyParams;
	}

	public boolean isAbort() {
		return abort;
	}

	public void setAbort(boolean abort) {
		this.abort = abort;
	}

	@Override
	public String toString() {
		// The abort flag is left out of this text, while headers and body are printed in full.
		return "ConnectParam [ip=" + ip + ", port=" + port + ", path=" + path + ", mode=" + mode
				+ ", headerParams=" + headerParams + ", bodyParams=" + bodyParams + "]";
	}
}
