/*
 * Web service connector shared as a single lazily created instance. The one-argument
 * requestService forwards with a 40000 ms timeout, and the two-argument form throws NetException
 * with the message "empty" for any input, so every request ends in that exception.
 */
package cn.com.talvevo.mctk.net.connect;

import cn.com.talvevo.mctk.net.ConnectParam;
import cn.com.talvevo.mctk.net.exception.NetException;

/**
 * <B>说明：</B><br>
 * 用于访问server提供的ws服务
 */
public class WsHttpConnect extends WsConnectService {
    /**
     * Per-instance tag holding the runtime class's simple name.
     */
    private String Tag = this.getClass().getSimpleName();

    private static WsHttpConnect connect = null;

    private WsHttpConnect() {
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized WsHttpConnect getInstance() {
        if (connect == null) {
            connect = new WsHttpConnect();
        }
        return connect;
    }

    /**
     * 请求webService服务
     *
     * @throws NetException
     */
    @Override
    public String requestService(ConnectParam connp) throws NetException {
        // 40 * 1000 is a 40-second timeout in milliseconds.
        return requestService(connp, 40 * 1000);
    }

    /**
     * 请求webService服务
     *
     * @throws NetException
     */
    @Override
    public String requestService(ConnectParam connp, int timeout) throws NetException {
        throw new NetException("empty");
    }


}
