package cn.com.talvevo.android.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the secure card and its native library: libJITSafeModel.so (or the .so named by
 * [JITMODEL] SoFile in the INI assets), which JExtCardLib reaches on a device. This machine has
 * neither, so this class is an in-memory card: one per process, it keeps its private keys, PIN,
 * reset code, objects and OTP secret to itself (handing out only key identifiers, CKIDs) and does
 * its operations in software (the toolkit's soft session, BouncyCastle). Nothing survives the
 * process.
 */
public class JITSafeModel {

	private static boolean opened = false;

	private static Map<String, JKey> privateKeys = new HashMap<String, JKey>();

	private static Map<String, byte[]> objects = new HashMap<String, byte[]>();

	/** PIN of the card; the first open sets it */
	private static String pin = null;

	/** administrator PIN of the card; the first open sets it */
	private static String adminPin = null;

	private static String resetCode = null;

	/** secret the card computes its one-time codes with */
	private static byte[] otpSecret = null;

	/**
	 * Opens the card for the model/app paths and device; a card that has a PIN refuses another.
	 * Returns 0, or -1 for a wrong PIN.
	 */
	public static synchronized int open(String modelPath, String pkgName, String appPath,
			String devId, String password, String adminPassword) {
		if (pin == null) {
			pin = password;
			adminPin = adminPassword;
		} else if (!pin.equals(password)) {
			return -1;
		}
		if (otpSecret == null) {
			otpSecret = new byte[16];
			new SecureRandom().nextBytes(otpSecret);
		}
		opened = true;
		return 0;
	}

	public static synchronized void close() {
		opened = false;
	}

	/** Generates a key pair in the card: the public key and the CKID of the private key. */
	public static synchronized Object[] generateKeyPair(Mechanism mech, int keySize) throws PKIException {
		checkOpen();
		JKeyPair pair = engine().generateKeyPair(mech, keySize);
		String ckid = UUID.randomUUID().toString().replace("-", "");
		privateKeys.put(ckid, pair.getPrivateKey());
		return new Object[] { pair.getPublicKey(), ckid };
	}

	public static synchronized boolean hasKey(String ckid) {
		return privateKeys.containsKey(ckid);
	}

	public static synchronized void destroyKey(String ckid) {
		privateKeys.remove(ckid);
	}

	public static synchronized byte[] sign(String ckid, Mechanism mech, byte[] data) throws PKIException {
		return engine().sign(mech, privateKey(ckid), data);
	}

	public static synchronized byte[] signHash(String ckid, Mechanism mech, byte[] hash) throws PKIException {
		return engine().signHash(mech, privateKey(ckid), hash);
	}

	public static synchronized byte[] decrypt(String ckid, Mechanism mech, byte[] data) throws PKIException {
		return engine().decrypt(mech, privateKey(ckid), data);
	}

	public static synchronized void writeObject(String id, byte[] data) throws PKIException {
		checkOpen();
		objects.put(id, data.clone());
	}

	public static synchronized byte[] readObject(String id) throws PKIException {
		checkOpen();
		byte[] data = objects.get(id);
		return data == null ? null : data.clone();
	}

	public static synchronized boolean deleteObject(String id) throws PKIException {
		checkOpen();
		return objects.remove(id) != null;
	}

	/**
	 * One-time code over data: SM3 of the data, encrypted with SM4 under the card's secret, the
	 * first 8 bytes as an unsigned decimal number in ASCII digits.
	 */
	public static synchronized byte[] calculate(byte[] data) throws PKIException {
		checkOpen();
		SM3Digest sm3 = new SM3Digest();
		byte[] hash = new byte[sm3.getDigestSize()];
		sm3.update(data, 0, data.length);
		sm3.doFinal(hash, 0);
		SM4Engine sm4 = new SM4Engine();
		sm4.init(true, new KeyParameter(otpSecret));
		byte[] block = new byte[16];
		sm4.processBlock(hash, 0, block, 0);
		byte[] first = new byte[8];
		System.arraycopy(block, 0, first, 0, 8);
		return new BigInteger(1, first).toString().getBytes();
	}

	/**
	 * Issues a reset code for the request ({"userCode":..,"pluginId":..}); on a device the
	 * co-signing server mails it to the user. Returns the code (the mail).
	 */
	public static synchronized String applyResetCode(String request) throws PKIException {
		checkOpen();
		byte[] code = new byte[4];
		new SecureRandom().nextBytes(code);
		resetCode = String.format("%08d", new BigInteger(1, code).mod(BigInteger.valueOf(100000000L)));
		return resetCode;
	}

	/** Sets a new PIN when the code matches the one issued; a code is used once. */
	public static synchronized boolean resetPin(String code, String newPin) throws PKIException {
		checkOpen();
		if (resetCode == null || !resetCode.equals(code)) {
			return false;
		}
		resetCode = null;
		pin = newPin;
		return true;
	}

	/** Sets a new PIN when the administrator PIN is the card's. */
	public static synchronized boolean unblockPin(String adminPassword, String newPin) throws PKIException {
		checkOpen();
		if (adminPin == null ? adminPassword != null : !adminPin.equals(adminPassword)) {
			return false;
		}
		pin = newPin;
		return true;
	}

	private static JKey privateKey(String ckid) throws PKIException {
		checkOpen();
		JKey key = privateKeys.get(ckid);
		if (key == null) {
			throw new PKIException("8150", "no such key in card: " + ckid);
		}
		return key;
	}

	private static void checkOpen() throws PKIException {
		if (!opened) {
			throw new PKIException("8150", "card not opened");
		}
	}

	private static Session engine() throws PKIException {
		return JCrypto.getSoftSession();
	}
}
