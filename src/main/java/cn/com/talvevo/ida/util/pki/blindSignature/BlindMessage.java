package cn.com.talvevo.ida.util.pki.blindSignature;

import java.math.BigInteger;

/**
 * 盲签名过程中的消息头部的描述
 */
public class BlindMessage {
	/** 签名公钥 */
	public byte[] publicKey;
	
	/** SM2签名方的随机点K */
	public byte[] K;
	
	/** SM2盲化后的r值 */
	public BigInteger r;
	
	/** SM2签名方返回的s值 */
	public BigInteger s;

	/** 类型 @see BlindType */
	public int type;

	/** RSA的盲化消息或盲签名值 */
	public BigInteger m;

	/**
	 * Only the type is set here. The other fields stay null until the step that fills them.
	 */
	public BlindMessage(int type) {
		this.type = type;
	}
}
