/*
 * Bundles the input to ForwardProxyService.createProxyServer. It holds the gateway host, the
 * gateway proxy port, the token that goes into the CONNECT header, and the AppInfo whose server
 * address and port form the CONNECT target.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * 本地代理请求：网关地址、网关代理端口、令牌及应用信息
 */
public class ProxyServerRequest implements Serializable {

    private String gwAddress;
    /**
     * Parsed with Integer.parseInt in createProxyServer, so a non-numeric value makes that method
     * return null.
     */
    private String gwProxyPort;
    private String token;
    private AppInfo appInfo;

    public String getGwAddress() {
        return gwAddress;
    }

    public void setGwAddress(String gwAddress) {
        this.gwAddress = gwAddress;
    }

    public String getGwProxyPort() {
        return gwProxyPort;
    }

    public void setGwProxyPort(String gwProxyPort) {
        this.gwProxyPort = gwProxyPort;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
