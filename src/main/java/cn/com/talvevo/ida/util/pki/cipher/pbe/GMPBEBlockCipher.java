/*
 * Wraps the BouncyCastle JCE block cipher base around SM4 in CBC mode and adds password-based key
 * derivation with PBKDF2 over SM3. genPBEKey turns a password plus the salt and iteration count
 * from the mechanism's PBEParam into a derived key and IV, writes the IV back into the mechanism
 * and returns a key carrying those derived parameters. init, update and doFinal pass straight
 * through to the engine methods, and init and doFinal wrap any failure in a PKIException.
 */
package cn.com.talvevo.ida.util.pki.cipher.pbe;

import cn.com.talvevo.ida.exception.PKI30ExceptionMessage;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;

import java.security.Key;

import javax.crypto.Cipher;

import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.jcajce.provider.symmetric.util.BCPBEKey;
import org.bouncycastle.jcajce.provider.symmetric.util.BaseBlockCipher;

public class GMPBEBlockCipher extends BaseBlockCipher {

	public GMPBEBlockCipher() {
		super(new CBCBlockCipher(new SM4Engine()), 128);
	}

	public void init(boolean isEncrypt, Key cipherKey) throws PKIException {
		int opmode = isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		try {
			// No parameter spec is passed, so the key itself must supply what the engine needs, as
			// the key from genPBEKey does.
			engineInit(opmode, cipherKey, null);
		} catch (Exception e) {
			throw new PKIException(PKI30ExceptionMessage.PK30E0500, e);
		}
	}

	public byte[] update(byte[] source, int offset, int len) {
		return engineUpdate(source, offset, len);
	}

	public byte[] doFinal(byte[] source, int offset, int len)
			throws PKIException {
		try {
			return engineDoFinal(source, offset, len);
		} catch (Exception e) {
			throw new PKIException(PKI30ExceptionMessage.PK30E0501, e);
		}
	}

	public Key genPBEKey(char[] password, Mechanism mechanism) {
		PBEParam param = (PBEParam) mechanism.getParam();
		// The password chars are turned into UTF-8 bytes, so non-ASCII passwords derive the same
		// key on every platform.
		byte[] privateKey = PBEParametersGenerator
				.PKCS5PasswordToUTF8Bytes(password);
		PBEParametersGenerator gen = new PKCS5S2ParametersGenerator(
				new SM3Digest());
		// Salt and iteration count come only from the mechanism's PBEParam, so both sides must use
		// the same values to get the same key.
		gen.init(privateKey, param.getSalt(), param.getIterations());
		// Asks for 128 bits of key and 128 bits of IV, which match SM4's 16-byte key and block
		// sizes.
		ParametersWithIV params = (ParametersWithIV) gen
				.generateDerivedParameters(128, 128);
		// The derived IV is stored on the mechanism so the caller can read it back.
		mechanism.setExtParam(params.getIV());
		// The algorithm name is left null.
		return new BCPBEKey(null, params);
	}

}
