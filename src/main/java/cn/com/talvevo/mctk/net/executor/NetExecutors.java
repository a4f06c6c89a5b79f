/*
 * Hands out one HttpExecutor, created lazily under the class lock; each execute call asks
 * ConnectFactory anew for the connection implementation of mode NetConstant.MODEL_SSL and sends
 * the request through it with the default timeouts.
 */
package cn.com.talvevo.mctk.net.executor;

import cn.com.talvevo.mctk.net.ConnectFactory;
import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.connect.IConnect;
import cn.com.talvevo.mctk.net.constant.NetConstant;
import cn.com.talvevo.mctk.net.exception.NetException;
import cn.com.talvevo.mctk.net.exception.NetExceptionDec;

/**
 * 网络请求执行器。HTTP执行器按 {@link NetConstant#MODEL_SSL} 选择连接实现（见 {@link ConnectFactory}）。
 */
public class NetExecutors {

	private static HttpExecutor httpExecutor;

	public static synchronized HttpExecutor getHttpExecutor() {
		if (httpExecutor == null) {
			httpExecutor = new HttpExecutor();
		}
		return httpExecutor;
	}

	public static class HttpExecutor {

		private HttpExecutor() {
		}

		/**
		 * 发送请求，返回服务器应答（状态码不是200时为null）
		 */
		public byte[] execute(ConnectParam param) throws NetException {
			IConnect connect = ConnectFactory.getConnect(NetConstant.MODEL_SSL);
			// A null from the factory means no implementation exists for that mode, reported as
			// NE008 before any request is sent.
			if (connect == null) {
				throw new NetException(NetExceptionDec.NE008);
			}
			return connect.connServer(param);
		}
	}
}
