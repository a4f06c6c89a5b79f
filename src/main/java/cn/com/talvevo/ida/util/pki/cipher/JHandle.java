/*
 * Holds the state of one cryptographic operation so that a Session can carry it between calls: a
 * native handle number for hardware backends, or JCE Cipher, MessageDigest, Signature and Mac
 * objects, SM3 and SM4 software state, the mechanism and key in use, a symmetric data buffer and
 * the owning session. It does no work itself; a backend reads back whichever fields it set, and
 * the rest stay null or zero.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM4;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Sm4_Context;
import cn.com.talvevo.ida.util.pki.util.SymmBuffer;

import java.security.MessageDigest;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public class JHandle {
	/**
	 * Zero unless it is set, as with the no-argument constructor; this class gives its value no
	 * other meaning.
	 */
	private long hardLibHandle;
	private Cipher softLibHandle;
	private MessageDigest dig;
	private SM3Digest sm3;
	private Signature signature;
	private Mechanism mech;
	private JKey key;
	private Mac mac;

	/**
	 * Created together with the handle, so getBuffer returns a buffer unless setBuffer(null) has
	 * been called.
	 */
	private SymmBuffer buffer = new SymmBuffer();

	private Session session;

	private SM4 sm4;

	private Sm4_Context ctx;

	public JHandle() {

	}

	/**
	 * All other fields stay null, but the buffer is still created by its initializer.
	 */
	public JHandle(long hardLibHandle, Cipher softLibHandle) {
		this.hardLibHandle = hardLibHandle;
		this.softLibHandle = softLibHandle;
	}

	/**
	 * The SM4 engine, its context and the session are not set here and start null.
	 */
	public JHandle(long hardLibHandle, Cipher softLibHandle, SM3Digest sm3,
			MessageDigest dig, Signature signature, Mechanism mech, JKey key,
			Mac mac) {
		super();
		this.hardLibHandle = hardLibHandle;
		this.softLibHandle = softLibHandle;
		this.sm3 = sm3;
		this.dig = dig;
		this.signature = signature;
		this.mech = mech;
		this.key = key;
		this.mac = mac;
	}

	public long getHardLibHandle() {
		return hardLibHandle;
	}

	public Cipher getSoftLibHandle() {
		return softLibHandle;
	}

	public SM3Digest getSm3() {
		return sm3;
	}

	public void setSm3(SM3Digest sm3) {
		this.sm3 = sm3;
	}

	public MessageDigest getDig() {
		return dig;
	}

	public void setDig(MessageDigest dig) {
		this.dig = dig;
	}

	public Signature getSignature() {
		return signature;
	}

	public void setSignature(Signature signature) {
		this.signature = signature;
	}

	public Mechanism getMech() {
		return mech;
	}

	public void setMech(Mechanism mech) {
		this.mech = mech;
	}

	public JKey getKey() {
		return key;
	}

	public void setKey(JKey key) {
		this.key = key;
	}

	public Mac getMac() {
		return mac;
	}

	public void setMac(Mac mac) {
		this.mac = mac;
	}

	public SM4 getSm4() {
		return sm4;
	}

	public void setSm4(SM4 sm4) {
		this.sm4 = sm4;
	}

	public Sm4_Context getCtx() {
		return ctx;
	}

	public void setCtx(Sm4_Context ctx) {
		this.ctx = ctx;
	}

	public void setHardLibHandle(long hardLibHandle) {
		this.hardLibHandle = hardLibHandle;
	}

	public void setSoftLibHandle(Cipher softLibHandle) {
		this.softLibHandle = softLibHandle;
	}

	public SymmBuffer getBuffer() {
		return buffer;
	}

	public void setBuffer(SymmBuffer buffer) {
		this.buffer = buffer;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

}
