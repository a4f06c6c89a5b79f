/*
 * Write-only bean with the plain fields of a verification code request (user id, notice type, pass
 * id, session id and timestamp), each set through a setter and never read back here.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * 发送验证码请求的明文参数
 */
public class IdentifyRequestData implements Serializable {

    private String userId;
    private String noticeType;
    private String passId;
    private String sessionId;
    private String timestamp;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
