/*
 * Mutable holder for a signature verification outcome: a pass flag, an error code and a message,
 * all set through plain setters; result is false until set.
 */
package cn.com.talvevo.mctk;

/**
 * 验签结果：是否通过、错误码与说明
 */
public class JIDMsg {

    private boolean result;
    private String errCode;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
