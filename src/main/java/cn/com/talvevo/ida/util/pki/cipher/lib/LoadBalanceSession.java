/*
 * Spreads Session calls over a fixed set of underlying sessions. Each one-shot method picks a
 * session with getSession and forwards its arguments unchanged. Multi-step operations (encrypt,
 * decrypt, sign, verify, digest) pick a session at Init and store it in the returned JHandle.
 * Their Update and Final calls then go through handle.getSession(), so the whole operation stays
 * on one session. policy starts at 1 and nothing in the class changes it, so the round-robin
 * branch is the one taken. The config methods return null or ignore their argument.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.EnvkeyParam;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LoadBalanceSession implements Session {
	
	/**
	 * Filled by the constructor; must hold at least one session before any call. With an empty
	 * list, the round-robin modulo divides by zero and the random branch calls nextInt(0); both
	 * throw.
	 */
	private List<Session> sessionList = new ArrayList<Session>();
	
	/**
	 * SecureRandom is used only by the random selection branch.
	 */
	private Random random = new SecureRandom();
	
	/**
	 * 1 selects round-robin; any other value selects random choice.
	 */
	private int policy = 1;
	
	/**
	 * Next round-robin index; it is read and advanced only while holding the lock on this object.
	 */
	private int pos = 0;
	
	public LoadBalanceSession(Session... sessions) {
		// The sessions keep the order they were passed in, which sets the rotation order; passing
		// none leaves the list empty.
		Collections.addAll(sessionList, sessions);
	}

	private Session getSession() {
		if(policy == 1) {	//轮询
			// size is read before the lock is taken; the list is filled only in the constructor.
			int size = sessionList.size();
			int index;
			// Reading and advancing pos together under the lock gives concurrent callers distinct,
			// consecutive indexes.
			synchronized (this) {
				index = pos;
				pos = (pos + 1) % size;
			}
			// With three sessions, successive calls give indexes 0, 1, 2, 0.
			return sessionList.get(index);
		}else {	//随机
			int size = sessionList.size();
			// The draw covers [0, size*1024), a whole multiple of size, so the modulo spreads
			// evenly; with 3 sessions, each index gets 1024 of the 3072 values.
			int index = random.nextInt(sessionList.size() * 1024);
			return sessionList.get(index % size);
		}
	}

	public boolean updateKeyPair(Mechanism mechanism, JKey firstKey, JKey secondKey,
			int length) throws PKIException {
		// Each one-shot call chooses its session on its own, so successive calls rotate across
		// sessions. Nothing ties a key produced by one call to the session that produced it.
		return getSession().updateKeyPair(mechanism, firstKey, secondKey, length);
	}

	public byte[] digest(Mechanism mechanism, byte[] data) throws PKIException {
		return getSession().digest(mechanism, data);
	}

	public byte[] mac(Mechanism mechanism, JKey key, byte[] data)
			throws PKIException {
		return getSession().mac(mechanism, key, data);
	}

	public boolean verifyMac(Mechanism mechanism, JKey key, byte[] data, byte[] macValue)
			throws PKIException {
		return getSession().verifyMac(mechanism, key, data, macValue);
	}

	public byte[] sign(Mechanism mechanism, JKey key, byte[] data)
			throws PKIException {
		return getSession().sign(mechanism, key, data);
	}

	public boolean verifySign(Mechanism mechanism, JKey key, byte[] data,
			byte[] signature) throws PKIException {
		return getSession().verifySign(mechanism, key, data, signature);
	}

	public byte[] encrypt(Mechanism mechanism, JKey key, byte[] data)
			throws PKIException {
		return getSession().encrypt(mechanism, key, data);
	}

	public List WrapKeyEnc(JKey firstKey, JKey secondKey, Mechanism firstMechanism, Mechanism secondMechanism,
			byte[] data) throws PKIException {
		return getSession().WrapKeyEnc(firstKey, secondKey, firstMechanism, secondMechanism, data);
	}

	public byte[] decrypt(Mechanism mechanism, JKey key, byte[] data)
			throws PKIException {
		return getSession().decrypt(mechanism, key, data);
	}

	public JKey generateKey(Mechanism mechanism, int length) throws PKIException {
		return getSession().generateKey(mechanism, length);
	}

	public JKey deriveKey(JKey key, Mechanism mechanism, int length)
			throws PKIException {
		return getSession().deriveKey(key, mechanism, length);
	}

	public JKeyPair generateKeyPair(Mechanism mechanism, int length)
			throws PKIException {
		return getSession().generateKeyPair(mechanism, length);
	}

	public JKey generatePBEKey(Mechanism mechanism, char[] password) throws PKIException {
		return getSession().generatePBEKey(mechanism, password);
	}

	public byte[] generateRandom(Mechanism mechanism, int length) throws PKIException {
		return getSession().generateRandom(mechanism, length);
	}

	public boolean DestroyKeyPair(Mechanism mechanism) throws PKIException {
		// The destroy request reaches only the session chosen for this call.
		return getSession().DestroyKeyPair(mechanism);
	}

	public JHandle encryptInit(Mechanism mechanism, JKey key) throws PKIException {
		Session session = getSession();
		// The chosen session is stored in the handle so that the Update and Final calls reach the
		// same session that ran the Init.
		JHandle handle = session.encryptInit(mechanism, key);
		handle.setSession(session);
		return handle;
	}

	public byte[] encryptUpdate(JHandle handle, Mechanism mechanism, byte[] data)
			throws PKIException {
		// Routing uses the handle's session and not getSession, so Update and Final calls do not
		// advance the rotation. The handle must come from this class's encryptInit, or otherwise
		// carry a session.
		return handle.getSession().encryptUpdate(handle, mechanism, data);
	}

	public byte[] encryptFinal(JHandle handle, Mechanism mechanism, byte[] data)
			throws PKIException {
		return handle.getSession().encryptFinal(handle, mechanism, data);
	}

	public JHandle decryptInit(Mechanism mechanism, JKey key) throws PKIException {
		Session session = getSession();
		JHandle handle = session.decryptInit(mechanism, key);
		handle.setSession(session);
		return handle;
	}

	public byte[] decryptUpdate(JHandle handle, Mechanism mechanism, byte[] data)
			throws PKIException {
		// This has the same handle-based routing as encryptUpdate; the handle must come from
		// decryptInit here.
		return handle.getSession().decryptUpdate(handle, mechanism, data);
	}

	public byte[] decryptFinal(JHandle handle, Mechanism mechanism, byte[] data)
			throws PKIException {
		return handle.getSession().decryptFinal(handle, mechanism, data);
	}

	public byte[] digest(Mechanism mechanism, InputStream in) throws PKIException {
		return getSession().digest(mechanism, in);
	}

	public byte[] mac(Mechanism mechanism, JKey key, InputStream in)
			throws PKIException {
		return getSession().mac(mechanism, key, in);
	}

	public boolean verifyMac(Mechanism mechanism, JKey key, InputStream in,
			byte[] macValue) throws PKIException {
		return getSession().verifyMac(mechanism, key, in, macValue);
	}

	public byte[] sign(Mechanism mechanism, JKey key, InputStream in)
			throws PKIException {
		return getSession().sign(mechanism, key, in);
	}

	public boolean verifySign(Mechanism mechanism, JKey key, InputStream in,
			byte[] signature) throws PKIException {
		return getSession().verifySign(mechanism, key, in, signature);
	}

	public byte[] encrypt(Mechanism mechanism, JKey key, InputStream in)
			throws PKIException {
		return getSession().encrypt(mechanism, key, in);
	}

	public byte[] decrypt(Mechanism mechanism, JKey key, InputStream in)
			throws PKIException {
		return getSession().decrypt(mechanism, key, in);
	}

	public long encrypt(Mechanism mechanism, JKey key, InputStream in,
			OutputStream out) throws PKIException {
		// The whole stream is processed by the one session chosen for this call.
		return getSession().encrypt(mechanism, key, in, out);
	}

	public long decrypt(Mechanism mechanism, JKey key, InputStream in,
			OutputStream out) throws PKIException {
		return getSession().decrypt(mechanism, key, in, out);
	}

	public boolean createCertObject(byte[] certID, byte[] cert, byte[] enclevelName) throws PKIException {
		// The certificate object is created only on the session chosen here; later getCertObject
		// and destroyCertObject calls choose their own session in turn.
		return getSession().createCertObject(certID, cert, enclevelName);
	}

	public boolean destroyCertObject(byte[] certID, byte[] param)
			throws PKIException {
		return getSession().destroyCertObject(certID, param);
	}

	public byte[] getCertObject(byte[] certID) throws PKIException {
		return getSession().getCertObject(certID);
	}

	public PKIToolConfig getCfgTag() throws PKIException {
		// This class holds no configuration of its own, so both config getters return null.
		return null;
	}

	public String getCfgTagName() throws PKIException {
		return null;
	}

	/**
	 * The argument is ignored; the underlying sessions keep their own configuration.
	 */
	public void setCfgTag(PKIToolConfig cfgTag) throws PKIException {
		
	}

	public byte[] WrapPriKey(JKey firstKey, JKey secondKey, Mechanism firstMechanism,
			Mechanism secondMechanism, JKey priKey) throws PKIException {
		return getSession().WrapPriKey(firstKey, secondKey, firstMechanism, secondMechanism, priKey);
	}

	public byte[] WrapPriKey(JKey firstKey, JKey secondKey, Mechanism firstMechanism,
			Mechanism secondMechanism, JKey priKey, JKey extraKey) throws PKIException {
		return getSession().WrapPriKey(firstKey, secondKey, firstMechanism, secondMechanism, priKey, extraKey);
	}

	public JHandle SignInit(Mechanism mechanism, JKey key) throws PKIException {
		Session session = getSession();
		// Sign operations pin their session in the handle the same way encryptInit does.
		JHandle handle = session.SignInit(mechanism, key);
		handle.setSession(session);
		return handle;
	}

	public void SignUpdate(JHandle handle, byte[] data) throws PKIException {
		// This routes to the session stored at SignInit; a handle with no session set cannot be
		// routed.
		handle.getSession().SignUpdate(handle, data);
	}

	public byte[] SignFinal(JHandle handle) throws PKIException {
		return handle.getSession().SignFinal(handle);
	}

	public byte[] SignFinal(JHandle handle, int length) throws PKIException {
		return handle.getSession().SignFinal(handle, length);
	}

	public JHandle VerifyInit(Mechanism mechanism, JKey key) throws PKIException {
		Session session = getSession();
		// Verify operations are pinned to one session in the same way.
		JHandle handle = session.VerifyInit(mechanism, key);
		handle.setSession(session);
		return handle;
	}

	public void VerifyUpdate(JHandle handle, byte[] data) throws PKIException {
		handle.getSession().VerifyUpdate(handle, data);
	}

	public boolean VerifyFinal(JHandle handle, byte[] signature) throws PKIException {
		return handle.getSession().VerifyFinal(handle, signature);
	}

	public JHandle DigestInit(Mechanism mechanism) throws PKIException {
		Session session = getSession();
		// Streaming digests are pinned too, so every block of data is hashed by the same session.
		JHandle handle = session.DigestInit(mechanism);
		handle.setSession(session);
		return handle;
	}

	public void DigestUpdate(JHandle handle, byte[] data) throws PKIException {
		handle.getSession().DigestUpdate(handle, data);
	}

	public byte[] DigestFinal(JHandle handle) throws PKIException {
		return handle.getSession().DigestFinal(handle);
	}

	public byte[] signHash(Mechanism mechanism, JKey key, byte[] hash)
			throws PKIException {
		// signHash takes a precomputed hash and forwards it unchanged to one session.
		return getSession().signHash(mechanism, key, hash);
	}

	public boolean verifySignHash(Mechanism mechanism, JKey key, byte[] hash,
			byte[] signature) throws PKIException {
		return getSession().verifySignHash(mechanism, key, hash, signature);
	}

	public EnvkeyParam generateKeyPair_ex(JKey key, Mechanism mechanism, int length,
			String firstText, String secondText) throws PKIException {
		// The envelope result comes from whichever session is chosen for this call.
		return getSession().generateKeyPair_ex(key, mechanism, length, firstText, secondText);
	}

	public JKey decryptPrvEnv(JKey key, byte[] envelope) throws PKIException {
		return getSession().decryptPrvEnv(key, envelope);
	}

	public byte[] exportSymmetricKey(JKey key, JKey wrappingKey) throws PKIException {
		return getSession().exportSymmetricKey(key, wrappingKey);
	}

	public byte[] keyAgreement(Mechanism mechanism, JKey key, JKey otherKey, int length)
			throws PKIException {
		// The key agreement runs on one session, chosen like any other one-shot call.
		return getSession().keyAgreement(mechanism, key, otherKey, length);
	}


}
