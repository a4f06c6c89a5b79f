package cn.com.talvevo.cryptolib;

import cn.com.talvevo.exception.PKIToolException;
import cn.com.talvevo.pkitool.crypto.params.KeyParameter;
import cn.com.talvevo.pkitool.crypto.params.ParametersWithLength;

import java.security.KeyPair;

/**
 * 密码库接口: key generation, signing and encryption by algorithm name, with keys in their
 * encoded forms (X.509 public keys, PKCS#8 private keys).
 */
public interface JCryptoLib {

	/**
	 * @param algorithm "XMSS", "Dilithium" or "KYBER"
	 * @param keyGenParams the algorithm's key generation parameters
	 */
	KeyPair generateKeyPair(String algorithm, Object keyGenParams) throws PKIToolException;

	/**
	 * Signs data; a stateful private key (XMSS) is written back into key.
	 */
	byte[] sign(String algorithm, KeyParameter key, byte[] data) throws PKIToolException;

	boolean verifySign(String algorithm, KeyParameter key, byte[] data, byte[] sign) throws PKIToolException;

	byte[] encrypt(String algorithm, ParametersWithLength key, byte[] data) throws PKIToolException;

	byte[] decrypt(String algorithm, ParametersWithLength key, byte[] data) throws PKIToolException;
}
