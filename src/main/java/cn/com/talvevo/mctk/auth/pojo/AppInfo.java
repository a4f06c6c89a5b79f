/*
 * Bean describing one application a user can reach. It has string attributes with getter and
 * setter pairs, plus an attribute map and an address object that are created empty and exposed
 * only by getter, so callers fill them in place.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户有权访问的应用信息
 */
public class AppInfo implements Serializable {

    private String appname;
    private String appflag;
    private String alias;
    private String url;
    private String access_type;
    private String trans_mode;
    private String protocol_type;
    /**
     * The raw attributes string and attributeMap are stored separately, and setting one does not
     * update the other.
     */
    private String attributes;
    /**
     * Never null; getAttributeMap returns this same map, so entries a caller adds persist in the
     * object.
     */
    private Map<String, String> attributeMap = new HashMap<String, String>();
    /**
     * Never null; getAppAddress returns this instance, whose IP and port lists are filled by
     * adding to them.
     */
    private AppAddress appAddress = new AppAddress();
    private String appServerAddress;
    /**
     * The port is kept as a string with no numeric check, so any text set here is stored
     * unchanged.
     */
    private String appServerPort;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppflag() {
        return appflag;
    }

    public void setAppflag(String appflag) {
        this.appflag = appflag;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAccess_type() {
        return access_type;
    }

    public void setAccess_type(String access_type) {
        this.access_type = access_type;
    }

    public String getTrans_mode() {
        return trans_mode;
    }

    public void setTrans_mode(String trans_mode) {
        this.trans_mode = trans_mode;
    }

    public String getProtocol_type() {
        return protocol_type;
    }

    public void setProtocol_type(String protocol_type) {
        this.protocol_type = protocol_type;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public Map<String, String> getAttributeMap() {
        return attributeMap;
    }

    public AppAddress getAppAddress() {
        return appAddress;
    }

    public String getAppServerAddress() {
        return appServerAddress;
    }

    public void setAppServerAddress(String appServerAddress) {
        this.appServerAddress = appServerAddress;
    }

    public String getAppServerPort() {
        return appServerPort;
    }

    public void setAppServerPort(String appServerPort) {
        this.appServerPort = appServerPort;
    }
}
