package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * P7信封接收者信息, held by P7Param.
 */
public class p7recInfo {
}
