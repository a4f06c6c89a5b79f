/*
 * Adapts an external security card to the Session interface, so card-held private keys are used
 * through the same calls as software keys. Initialize must run first: it checks the configured
 * hard type and key interface, loads the named option config, and opens the card with device
 * information and the configured PINs; Finalize closes it. Sign, signHash and decrypt look at each
 * key's bytes: if they name a key the card holds, the card does the work, otherwise the call goes
 * to JCrypto's soft session. Key-pair generation, dynamic-password calculation and certificate
 * objects go to the card; the remaining operations go straight to the soft session.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib;

import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.internation.LocalUtil;
import cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType.GetJitModelInfo;
import cn.com.talvevo.android.ida.util.pki.util.AndroidPKIException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.EnvkeyParam;
import cn.com.talvevo.mctk.log.config.MLog;

import org.bouncycastle.util.io.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 外部安全卡（安全模块，JCrypto 的 JHARD_ANDROID）会话。
 * 私钥在卡内：卡生成的私钥 JKey 只带其标识（CKID），用私钥的操作由卡完成；
 * 公钥、对称和摘要运算用软算法库完成。
 */
public class JExtCardLib implements Session {

	private static final String TAG = "JExtCardLib";

	/**
	 * Option config loaded by Initialize from optName; it can be replaced through setCfgTag.
	 */
	private PKIToolConfig cfgTag = null;

	/**
	 * The option name passed to Initialize and returned by getCfgTagName; null until Initialize
	 * gets past its checks.
	 */
	private String tag = null;

	/**
	 * 打开卡：KEY存储模式和key卡接口类型须已设置；卡用安全模块路径、包名、应用路径、设备ID和
	 * 设置的卡口令（及管理员口令）打开。
	 */
	public void Initialize(String optName) throws PKIException {
		// the safe model opens for its two hard types only, as spelled: JITMODEL and JITMODEL_CO
		if (!"JITMODEL".equals(PKIConstant.getJHardType()) && !"JITMODEL_CO".equals(PKIConstant.getJHardType())) {
			// Any other value, null included, is rejected before the option config is loaded or
			// the card is touched.
			throw new AndroidPKIException(AndroidPKIException.INIT_HARD_TYPE_EMPTY_CODE,
					AndroidPKIException.INIT_HARD_TYPE_EMPTY_MSG);
		}
		// Both null and "" fail here, again before anything is loaded.
		if (TextUtils.isEmpty(PKIConstant.getJKeyInterface())) {
			throw new AndroidPKIException(AndroidPKIException.INIT_KEY_TYPE_EMPTY_CODE,
					AndroidPKIException.INIT_KEY_TYPE_EMPTY_MSG);
		}
		// If LoadOpt throws, cfgTag and tag keep their previous values, since both are assigned
		// only after it returns.
		PKIToolConfig toolcfg = new PKIToolConfig();
		toolcfg.LoadOpt(optName);
		cfgTag = toolcfg;
		tag = optName;

		// [安全模块路径, 包名, 应用路径, 设备ID]
		List<String> info = GetJitModelInfo.get(PKIConstant.getAndroidContext());
		// Indexes 0 to 3 follow the order in the comment above, so the list needs at least four
		// entries; the card password and admin password come from PKIConstant.
		int ret = JITSafeModel.open(info.get(0), info.get(1), info.get(2), info.get(3),
				PKIConstant.getJHardPassword(), PKIConstant.getJAdminPassword());
		MLog.i(TAG, "Initialize " + PKIConstant.getJHardType() + " ret=" + ret);
		// A non-zero return means the card did not open; the config and tag set above stay in
		// place even then.
		if (ret != 0) {
			throw new AndroidPKIException(AndroidPKIException.INIT_AUTH_ERROR_CODE, LocalUtil.getDec("P0000011"));
		}
	}

	public void Finalize() {
		JITSafeModel.close();
	}

	/**
	 * 卡内私钥解密；keyMech 为私钥的算法，须与密钥类型一致（如 RSA 对 RSA_Private）。
	 */
	public byte[] decrypt(Mechanism mech, JKey key, byte[] data, Mechanism keyMech) throws PKIException {
		// Key types are prefix-matched against the mechanism type, e.g. key type "RSA_Private"
		// with mechanism type "RSA" passes, while an SM2 key with an RSA mechanism throws 8121
		// before any decryption.
		if (!key.getKeyType().startsWith(keyMech.getMechanismType())) {
			throw new PKIException("8121", "key type " + key.getKeyType() + " is not " + keyMech.getMechanismType());
		}
		return decrypt(mech, key, data);
	}

	/**
	 * 用私钥（非对称算法 asyMech）解出给分组算法 blockMech 用的对称密钥。
	 */
	public byte[] asyDecrypt(Mechanism asyMech, JKey key, byte[] data, Mechanism blockMech) throws PKIException {
		// Card or soft routing happens in the three-argument decrypt; the plaintext it returns is
		// handed back as the symmetric key.
		byte[] symKey = decrypt(asyMech, key, data);
		MLog.i(TAG, "asyDecrypt " + blockMech.getMechanismType() + " key length:" + symKey.length);
		return symKey;
	}

	/**
	 * 安全模块计算（动态口令）
	 */
	public byte[] safeModelCal(byte[] data) throws PKIException {
		// Goes to the card directly, with no key lookup and no soft fallback.
		return JITSafeModel.calculate(data);
	}

	public JKeyPair generateKeyPair(Mechanism mech, int keySize) throws PKIException {
		// The card returns a two-element array: the public key as a JKey and the card's identifier
		// string for the new private key.
		Object[] pubAndId = JITSafeModel.generateKeyPair(mech, keySize);
		JKey pubKey = (JKey) pubAndId[0];
		// The private JKey takes the public type with "_Public" swapped for "_Private" and carries
		// only the identifier bytes, never key material; cardKeyId later turns these bytes back
		// into the identifier, so both sides rely on the platform default charset.
		String type = pubKey.getKeyType().replace("_Public", "_Private");
		return new JKeyPair(pubKey, new JKey(type, ((String) pubAndId[1]).getBytes()));
	}

	public byte[] sign(Mechanism mech, JKey key, byte[] dataBlock) throws PKIException {
		// A card key identifier sends the signature to the card; any other key, null included, is
		// signed by the soft session.
		String ckid = cardKeyId(key);
		if (ckid != null) {
			return JITSafeModel.sign(ckid, mech, dataBlock);
		}
		return soft().sign(mech, key, dataBlock);
	}

	public byte[] sign(Mechanism mech, JKey key, InputStream inStream) throws PKIException {
		// For card keys the whole stream is read into memory and signed as one block, since the
		// card call takes a byte array; soft keys keep streaming.
		if (cardKeyId(key) != null) {
			return sign(mech, key, readAll(inStream));
		}
		return soft().sign(mech, key, inStream);
	}

	/**
	 * Same routing as sign, but the caller supplies an already computed hash.
	 */
	public byte[] signHash(Mechanism mech, JKey key, byte[] hash) throws PKIException {
		String ckid = cardKeyId(key);
		if (ckid != null) {
			return JITSafeModel.signHash(ckid, mech, hash);
		}
		return soft().signHash(mech, key, hash);
	}

	/**
	 * Card decryption for this class ends up here: the stream overloads, the keyMech overload and
	 * asyDecrypt all call this method for card keys.
	 */
	public byte[] decrypt(Mechanism mech, JKey key, byte[] cipheredText) throws PKIException {
		String ckid = cardKeyId(key);
		if (ckid != null) {
			return JITSafeModel.decrypt(ckid, mech, cipheredText);
		}
		return soft().decrypt(mech, key, cipheredText);
	}

	public byte[] decrypt(Mechanism mech, JKey key, InputStream inStream) throws PKIException {
		if (cardKeyId(key) != null) {
			return decrypt(mech, key, readAll(inStream));
		}
		return soft().decrypt(mech, key, inStream);
	}

	/**
	 * Card decryption buffers input and plaintext fully, writes the plaintext in one call and
	 * returns its length; a write failure becomes 8120, and outStream is neither flushed nor
	 * closed here.
	 */
	public long decrypt(Mechanism mech, JKey key, InputStream inStream, OutputStream outStream) throws PKIException {
		if (cardKeyId(key) != null) {
			byte[] plain = decrypt(mech, key, readAll(inStream));
			try {
				outStream.write(plain);
			} catch (IOException e) {
				throw new PKIException("8120", "decrypt output failed", e);
			}
			return plain.length;
		}
		return soft().decrypt(mech, key, inStream, outStream);
	}

	/**
	 * 证书对象存于卡内容器
	 */
	public boolean createCertObject(byte[] certBytes, byte[] containerID, byte[] pwd) throws PKIException {
		// The container ID bytes become the card object name through the default charset; true is
		// returned whenever writeObject returns without throwing.
		JITSafeModel.writeObject(new String(containerID), certBytes);
		return true;
	}

	public boolean destroyCertObject(byte[] certBytes, byte[] containerID) throws PKIException {
		// The card object is picked by the container name alone, and the card's result is returned
		// as is.
		return JITSafeModel.deleteObject(new String(containerID));
	}

	public byte[] getCertObject(byte[] containerID) throws PKIException {
		return JITSafeModel.readObject(new String(containerID));
	}

	public PKIToolConfig getCfgTag() throws PKIException {
		return cfgTag;
	}

	public void setCfgTag(PKIToolConfig tag) throws PKIException {
		this.cfgTag = tag;
	}

	public String getCfgTagName() throws PKIException {
		return tag;
	}

	public long encrypt(Mechanism mech, JKey key, InputStream inStream, OutputStream outStream) throws PKIException {
		// Encryption is never routed to the card, whatever the key.
		return soft().encrypt(mech, key, inStream, outStream);
	}

	public byte[] encrypt(Mechanism mech, JKey key, InputStream inStream) throws PKIException {
		return soft().encrypt(mech, key, inStream);
	}

	public byte[] encrypt(Mechanism mech, JKey key, byte[] plainText) throws PKIException {
		return soft().encrypt(mech, key, plainText);
	}

	public boolean verifySign(Mechanism mech, JKey key, InputStream inStream, byte[] sigBytes) throws PKIException {
		// Signature verification always runs in the soft session.
		return soft().verifySign(mech, key, inStream, sigBytes);
	}

	public boolean verifySign(Mechanism mech, JKey key, byte[] dataBlock, byte[] sigBytes) throws PKIException {
		return soft().verifySign(mech, key, dataBlock, sigBytes);
	}

	public byte[] mac(Mechanism mech, JKey key, InputStream inStream) throws PKIException {
		return soft().mac(mech, key, inStream);
	}

	public byte[] mac(Mechanism mech, JKey key, byte[] dataBlock) throws PKIException {
		return soft().mac(mech, key, dataBlock);
	}

	public boolean verifyMac(Mechanism mech, JKey key, InputStream inStream, byte[] macBytes) throws PKIException {
		return soft().verifyMac(mech, key, inStream, macBytes);
	}

	public boolean verifyMac(Mechanism mech, JKey key, byte[] dataBlock, byte[] macBytes) throws PKIException {
		return soft().verifyMac(mech, key, dataBlock, macBytes);
	}

	public byte[] digest(Mechanism mech, InputStream inStream) throws PKIException {
		return soft().digest(mech, inStream);
	}

	public byte[] digest(Mechanism mech, byte[] dataBlock) throws PKIException {
		return soft().digest(mech, dataBlock);
	}

	public byte[] generateRandom(Mechanism mech, int length) throws PKIException {
		return soft().generateRandom(mech, length);
	}

	public JKey generateKey(Mechanism mech, int keyLength) throws PKIException {
		return soft().generateKey(mech, keyLength);
	}

	public EnvkeyParam generateKeyPair_ex(JKey cacode, Mechanism mech, int keySize, String recoverType, String md5) throws PKIException {
		return soft().generateKeyPair_ex(cacode, mech, keySize, recoverType, md5);
	}

	public JKey deriveKey(JKey mkey, Mechanism derivemech, int keyLength) throws PKIException {
		return soft().deriveKey(mkey, derivemech, keyLength);
	}

	public byte[] keyAgreement(Mechanism mech, JKey myprivkey, JKey peerpubkey, int keyLength) throws PKIException {
		return soft().keyAgreement(mech, myprivkey, peerpubkey, keyLength);
	}

	public JKey decryptPrvEnv(JKey priKey, byte[] encData) throws PKIException {
		return soft().decryptPrvEnv(priKey, encData);
	}

	public List WrapKeyEnc(JKey purKey, JKey priKey, Mechanism mech, Mechanism symAlg, byte[] ID) throws PKIException {
		return soft().WrapKeyEnc(purKey, priKey, mech, symAlg, ID);
	}

	public byte[] WrapPriKey(JKey purKey, JKey newpurKey, Mechanism mech, Mechanism symAlg, JKey priKey) throws PKIException {
		return soft().WrapPriKey(purKey, newpurKey, mech, symAlg, priKey);
	}

	public boolean updateKeyPair(Mechanism mech, JKey oldKey, JKey newKey, int type) throws PKIException {
		return soft().updateKeyPair(mech, oldKey, newKey, type);
	}

	public byte[] WrapPriKey(JKey purKey, JKey purPubKey, Mechanism mech, Mechanism symAlg, JKey auk, JKey priKey) throws PKIException {
		return soft().WrapPriKey(purKey, purPubKey, mech, symAlg, auk, priKey);
	}

	public byte[] decryptFinal(JHandle handle, Mechanism mech, byte[] encData) throws PKIException {
		return soft().decryptFinal(handle, mech, encData);
	}

	public JHandle decryptInit(Mechanism mech, JKey key) throws PKIException {
		return soft().decryptInit(mech, key);
	}

	public byte[] decryptUpdate(JHandle session, Mechanism mech, byte[] encData) throws PKIException {
		return soft().decryptUpdate(session, mech, encData);
	}

	public byte[] encryptFinal(JHandle handle, Mechanism mech, byte[] plainText) throws PKIException {
		return soft().encryptFinal(handle, mech, plainText);
	}

	public JHandle encryptInit(Mechanism mech, JKey key) throws PKIException {
		return soft().encryptInit(mech, key);
	}

	public byte[] encryptUpdate(JHandle session, Mechanism mech, byte[] encData) throws PKIException {
		return soft().encryptUpdate(session, mech, encData);
	}

	public JHandle DigestInit(Mechanism mech) throws PKIException {
		return soft().DigestInit(mech);
	}

	public void DigestUpdate(JHandle handle, byte[] dataBlock) throws PKIException {
		soft().DigestUpdate(handle, dataBlock);
	}

	public byte[] DigestFinal(JHandle handle) throws PKIException {
		return soft().DigestFinal(handle);
	}

	public JHandle SignInit(Mechanism mech, JKey key) throws PKIException {
		return soft().SignInit(mech, key);
	}

	public void SignUpdate(JHandle handle, byte[] dataBlock) throws PKIException {
		soft().SignUpdate(handle, dataBlock);
	}

	public byte[] SignFinal(JHandle handle) throws PKIException {
		return soft().SignFinal(handle);
	}

	public byte[] SignFinal(JHandle handle, int withRecover) throws PKIException {
		return soft().SignFinal(handle, withRecover);
	}

	public JHandle VerifyInit(Mechanism mech, JKey key) throws PKIException {
		return soft().VerifyInit(mech, key);
	}

	public void VerifyUpdate(JHandle handle, byte[] dataBlock) throws PKIException {
		soft().VerifyUpdate(handle, dataBlock);
	}

	public boolean VerifyFinal(JHandle handle, byte[] sign) throws PKIException {
		return soft().VerifyFinal(handle, sign);
	}

	public boolean DestroyKeyPair(Mechanism mech) throws PKIException {
		return soft().DestroyKeyPair(mech);
	}

	public byte[] exportSymmetricKey(JKey key, JKey DK) throws PKIException {
		return soft().exportSymmetricKey(key, DK);
	}

	public boolean verifySignHash(Mechanism mech, JKey key, byte[] hash, byte[] sigBytes) throws PKIException {
		return soft().verifySignHash(mech, key, hash, sigBytes);
	}

	public JKey generatePBEKey(Mechanism pbeMech, char[] password) throws PKIException {
		return soft().generatePBEKey(pbeMech, password);
	}

	/**
	 * 卡内私钥的标识；不是卡内私钥时为null
	 */
	private String cardKeyId(JKey key) {
		// Null keys and keys without bytes count as soft keys.
		if (key == null || key.getKey() == null) {
			return null;
		}
		// A key counts as a card key when its bytes, read as a string, match an identifier the
		// card reports through hasKey; the card is asked on every routed call.
		String ckid = new String(key.getKey());
		return JITSafeModel.hasKey(ckid) ? ckid : null;
	}

	private byte[] readAll(InputStream in) throws PKIException {
		try {
			// An I/O error becomes PKIException 8120, the same code as the output failure in the
			// streaming decrypt.
			return Streams.readAll(in);
		} catch (IOException e) {
			throw new PKIException("8120", "read input failed", e);
		}
	}

	private Session soft() throws PKIException {
		// Fetched from JCrypto on each call rather than kept in a field.
		return JCrypto.getSoftSession();
	}
}
