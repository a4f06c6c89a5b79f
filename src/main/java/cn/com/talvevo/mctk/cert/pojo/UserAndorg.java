/*
 * Holds the user and organization reply: errCode, message and maps, a list of UserMap key and
 * value pairs that carry the details.
 */
package cn.com.talvevo.mctk.cert.pojo;

import java.util.List;

/**
 * 用户及机构信息应答
 */
public class UserAndorg {

    private String errCode;
    private String message;
    private List<UserMap> maps;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<UserMap> getMaps() {
        return maps;
    }

    public void setMaps(List<UserMap> maps) {
        this.maps = maps;
    }
}
