package cn.com.talvevo.ida.util.pki.blindSignature;

/**
 * 定义盲签名目前支持的算法类型
 */
public interface BlindType {
	/*
	 * RSA 的盲签名的类型定义
	 */
	int RSA = 1;

	/*
	 * 非对称加密的SM2 类型定义
	 */
	int SM2 = 2;
}
