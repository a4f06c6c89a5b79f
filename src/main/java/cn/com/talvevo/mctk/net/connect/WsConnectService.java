/*
 * Abstract contract for calling the server's web service with a ConnectParam, returning the reply
 * as text or throwing NetException; one overload adds a timeout.
 */
package cn.com.talvevo.mctk.net.connect;

import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.exception.NetException;

/**
 * 访问server提供的webService服务
 */
public abstract class WsConnectService {

	public abstract String requestService(ConnectParam connp) throws NetException;

	public abstract String requestService(ConnectParam connp, int timeout) throws NetException;
}
