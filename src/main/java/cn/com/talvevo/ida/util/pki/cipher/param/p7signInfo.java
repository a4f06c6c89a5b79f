package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * P7签名信息, held by P7Param.
 */
public class p7signInfo {
}
