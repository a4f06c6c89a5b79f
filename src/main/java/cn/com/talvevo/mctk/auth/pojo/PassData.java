/*
 * Carries one user's password record as four strings: user id, notice type, pass id and session
 * id. Each has a getter and a setter. UserPassResponse.getData returns an instance of it as its
 * payload.
 */
package cn.com.talvevo.mctk.auth.pojo;

import java.io.Serializable;

/**
 * 用户口令信息
 */
public class PassData implements Serializable {

    private String userId;
    private String noticeType;
    private String passId;
    private String sessionId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
