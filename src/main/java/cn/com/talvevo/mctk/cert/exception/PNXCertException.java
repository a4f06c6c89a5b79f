package cn.com.talvevo.mctk.cert.exception;

import cn.com.talvevo.mctk.os.base.BaseJitException;

/**
 * 证书模块异常。
 */
public class PNXCertException extends BaseJitException {

    /**
     * 生成一个新的PNXCertException
     * @param detailMessage  异常详细描述
     */
    public PNXCertException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 生成一个新的PNXCertException
     * @param detailMessage 异常详细描述
     * @param throwable 原始异常
     */
    public PNXCertException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * 生成一个新的PNXCertException
     * @param detailMessage 异常详细描述
     * @param code 异常错误码
     */
    public PNXCertException(String detailMessage, String code) {
        // The second String is the error code, not a detail text.
        super(detailMessage, code);
    }

    /**
     * 生成一个新的PNXCertException
     * @param detailMessage 异常详细描述
     * @param code 异常错误码
     * @param throwable 原始异常
     */
    public PNXCertException(String detailMessage, String code, Throwable throwable) {
        // A literal null as the second argument does not compile with these overloads, because the
        // String and Throwable forms are both candidates.
        super(detailMessage, code, throwable);
    }

    /**
     * 生成一个新的PNXCertException
     * @param detailMessage 异常详细描述
     * @param code 异常错误码
     * @param details 详细信息
     */
    public PNXCertException(String detailMessage, String code, String details) {
        // With three Strings the order is message, code, details.
        super(detailMessage, code, details);
    }

}
