/*
 * Holds a TCP port range as two strings, start and end. Callers must parse both bounds themselves
 * before using them as numbers.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * 应用TCP端口范围
 */
public class PortScope implements Serializable {

    private String startPort;
    private String endPort;

    public String getStartPort() {
        return startPort;
    }

    public void setStartPort(String startPort) {
        this.startPort = startPort;
    }

    public String getEndPort() {
        return endPort;
    }

    public void setEndPort(String endPort) {
        this.endPort = endPort;
    }
}
