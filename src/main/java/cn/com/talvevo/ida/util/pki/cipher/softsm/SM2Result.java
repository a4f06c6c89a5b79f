package cn.com.talvevo.ida.util.pki.cipher.softsm;

import java.math.BigInteger;

/**
 * SM2签名结果: r and s of a signature; R is the value Sm2Verify computes for comparison with r.
 */
public class SM2Result {

	public BigInteger r;

	public BigInteger s;

	public BigInteger R;
}
