package cn.com.talvevo.mctk.crypto.util;

/**
 * 对称算法：SM4 与 AES（128/192/256 位）的 ECB、CBC 模式
 */
public enum SysAlgEnum {
	SM4_ECB, SM4_CBC, AES128ECB, AES192ECB, AES256ECB, AES128CBC, AES192CBC, AES256CBC
}
