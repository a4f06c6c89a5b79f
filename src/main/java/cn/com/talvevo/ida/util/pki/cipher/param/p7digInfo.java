package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * P7摘要信息, held by P7Param.
 */
public class p7digInfo {
}
