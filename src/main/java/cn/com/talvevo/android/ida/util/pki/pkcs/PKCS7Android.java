/*
 * Extends PKCS7 with a switch for skipping the recipient-certificate match when opening an
 * envelope, and with stream versions of envelope creation and opening. Both stream methods read
 * the whole input into memory, run the byte-array PKCS7 operation, then write and flush the result
 * and return its length.
 */
package cn.com.talvevo.android.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;

import org.bouncycastle.util.io.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Android端PKCS#7：可不匹配接收者证书解信封，并可从流生成/解开数字信封。
 */
public class PKCS7Android extends PKCS7 {

	public PKCS7Android(Session session) {
		super(session);
	}

	/**
	 * 设置解信封时是否不要求接收者证书与信封中的接收者信息匹配
	 */
	public void setIgnoreMatchCert(boolean ignoreMatchCert) {
		this.ignoreMatchCert = ignoreMatchCert;
	}

	/**
	 * 从输入流读原文生成数字信封，写入输出流
	 * 
	 * @return 写出的信封字节数
	 */
	public long genP7_Env_flow(P7Param envParam, InputStream in, OutputStream out) throws PKIException {
		return write(genP7_Env(read(in), envParam), out);
	}

	/**
	 * 从输入流读数字信封，用接收者私钥解开，原文写入输出流
	 * 
	 * @return 写出的原文字节数
	 */
	public long verifyP7Env_flow(p7recCertKey[] recCerts, Object obj, InputStream in, OutputStream out)
			throws PKIException {
		// load must come first: verifyP7Env takes no data argument and works on what has just been
		// loaded into this object.
		load(read(in));
		return write(verifyP7Env(recCerts, obj), out);
	}

	private static byte[] read(InputStream in) throws PKIException {
		try {
			return Streams.readAll(in);
		} catch (IOException e) {
			throw new PKIException("8180", "PKCS7 input read failed", e);
		}
	}

	/**
	 * The output stream is flushed but not closed; read and write failures share error code 8180.
	 */
	private static long write(byte[] data, OutputStream out) throws PKIException {
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			throw new PKIException("8180", "PKCS7 output write failed", e);
		}
		return data.length;
	}
}
