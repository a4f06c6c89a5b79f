/*
 * One IP range entry for an application, with start and end strings plus isdomain and realip;
 * every field is a plain string with a getter and setter.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * 应用IP地址范围
 */
public class IpAddress implements Serializable {

    private String startAddre;
    private String endAddre;
    /**
     * isdomain is text, not a boolean, so callers compare its value themselves.
     */
    private String isdomain;
    private String realip;

    public String getStartAddre() {
        return startAddre;
    }

    public void setStartAddre(String startAddre) {
        this.startAddre = startAddre;
    }

    public String getEndAddre() {
        return endAddre;
    }

    public void setEndAddre(String endAddre) {
        this.endAddre = endAddre;
    }

    public String getIsdomain() {
        return isdomain;
    }

    public void setIsdomain(String isdomain) {
        this.isdomain = isdomain;
    }

    public String getRealip() {
        return realip;
    }

    public void setRealip(String realip) {
        this.realip = realip;
    }
}
