package cn.com.talvevo.mctk.net.connect;

import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.exception.NetException;

/**
 * 网络连接接口
 */
public interface IConnect {

	/**
	 * 按默认超时发送请求，返回应答（状态码不是200时为null）
	 */
	byte[] connServer(ConnectParam param) throws NetException;

	/**
	 * 按给定的连接超时和应答超时发送请求
	 */
	byte[] connServer(ConnectParam param, int connectTime, int responseTime) throws NetException;
}
