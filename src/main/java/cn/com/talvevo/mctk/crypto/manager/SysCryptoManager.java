/*
 * Creates a symmetric key and cipher mechanism for a SysAlgEnum choice, and streams data through
 * the handler's session to encrypt or decrypt it. setHandler must run first, because every other
 * public method reaches the session through cryptoHandler. For CBC choices the mechanism carries a
 * freshly drawn random IV, so decryption needs that same mechanism as well as the key.
 */
package cn.com.talvevo.mctk.crypto.manager;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.mctk.common.manager.BaseManager;
import cn.com.talvevo.mctk.crypto.exception.PNXCryptoException;
import cn.com.talvevo.mctk.crypto.handler.ICryptoHandler;
import cn.com.talvevo.mctk.crypto.pojo.Mechanism2Key;
import cn.com.talvevo.mctk.crypto.util.SysAlgEnum;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * 对称算法流式加解密：生成对称密钥与算法（CBC 模式带随机向量），以处理器的会话加解密数据流
 */
public class SysCryptoManager extends BaseManager {

	/**
	 * Null until setHandler is called; createMechanism2Key, flowEncrypt and flowDecrypt all
	 * dereference it.
	 */
	private ICryptoHandler cryptoHandler;

	public void setHandler(ICryptoHandler cryptoHandler) {
		this.cryptoHandler = cryptoHandler;
	}

	/**
	 * 生成对称密钥与算法
	 */
	public Mechanism2Key createMechanism2Key(SysAlgEnum alg) throws PNXCryptoException {
		Mechanism2Key key = new Mechanism2Key();
		try {
			JKey jKey;
			String mode;
			// SM4 keys are generated with the length value 16 and no explicit key type, while AES
			// lengths come from getKeyLen and the key is typed SYMMETRY, the type flowDecrypt
			// rebuilds for AES.
			if (alg == SysAlgEnum.SM4_ECB || alg == SysAlgEnum.SM4_CBC) {
				jKey = cryptoHandler.getSession().generateKey(new Mechanism("SM4"), 16);
				mode = alg == SysAlgEnum.SM4_ECB ? "SM4_ECB" : "SM4_CBC";
			} else {
				jKey = cryptoHandler.getSession().generateKey(new Mechanism("AES"), getKeyLen(alg));
				jKey.setKeyType("SYMMETRY");
				// Example: AES192CBC gives the key length 192 and the mode "AES/CBC/PKCS7Padding".
				mode = alg.name().endsWith("ECB") ? "AES/ECB/PKCS7Padding" : "AES/CBC/PKCS7Padding";
			}
			Mechanism mech = new Mechanism(mode);
			if (alg.name().endsWith("CBC")) {
				// Sixteen bytes match the 128-bit block size of both SM4 and AES.
				byte[] iv = new byte[16];
				new SecureRandom().nextBytes(iv);
				CBCParam cbcParam = new CBCParam();
				cbcParam.setIv(iv);
				mech.setParam(cbcParam);
			}
			key.setjKey(jKey);
			key.setMech(mech);
		} catch (PKIException e) {
			MLog.e("createMechanism2Key", "PKIException", e);
			throw new PNXCryptoException("C0200031", e);
		}
		return key;
	}

	public long flowEncrypt(InputStream in, Mechanism mech, JKey key, OutputStream out) throws PKIException {
		return cryptoHandler.getSession().encrypt(mech, key, in, out);
	}

	/**
	 * @param key 对称密钥原文
	 */
	public long flowDecrypt(InputStream in, byte[] key, Mechanism mech, OutputStream out) throws PKIException {
		// The key type follows the mechanism string: "SM4_CBC" or "SM4_ECB" gives "SM4", and
		// either AES mode string gives "SYMMETRY".
		String keyType = mech.getMechanismType().startsWith("SM4") ? "SM4" : "SYMMETRY";
		return cryptoHandler.getSession().decrypt(mech, new JKey(keyType, key), in, out);
	}

	/**
	 * Reached only for AES choices; any value other than the 128 or 192 pairs falls through to
	 * 256.
	 */
	private int getKeyLen(SysAlgEnum alg) {
		if (alg == SysAlgEnum.AES128ECB || alg == SysAlgEnum.AES128CBC) {
			return 128;
		} else if (alg == SysAlgEnum.AES192ECB || alg == SysAlgEnum.AES192CBC) {
			return 192;
		}
		return 256;
	}
}
