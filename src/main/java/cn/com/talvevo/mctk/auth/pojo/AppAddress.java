/*
 * Both lists start empty rather than null, and the getters return the live lists, so callers fill
 * them by adding to what they get back.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用地址：IP地址范围列表及TCP端口范围列表
 */
public class AppAddress implements Serializable {

    private List<IpAddress> ipList = new ArrayList<IpAddress>();
    private List<PortScope> tcpPorts = new ArrayList<PortScope>();

    public List<IpAddress> getIpList() {
        return ipList;
    }

    public List<PortScope> getTcpPorts() {
        return tcpPorts;
    }
}
