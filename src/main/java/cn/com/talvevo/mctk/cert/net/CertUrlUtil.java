/*
 * Holds one global switch for the certificate service message format.
 */
package cn.com.talvevo.mctk.cert.net;

/**
 * 证书服务报文格式：为空时走XML报文，否则为JSON接口的路径前缀（如 "api/mcs/v1"）
 */
public class CertUrlUtil {

    /**
     * Public, static and non-final, so any code can reassign it at runtime.
     */
    public static String JSONMODEL_PATH = "";
}
