/*
 * Reads an SM2 key file, takes out the DER certificate, derives an SM4 key and IV from the
 * password, and decrypts the private scalar d. It accepts d only if d times the curve base point
 * equals the certificate's public key. Results land in per-thread slots, so getCert and getPrvKey
 * must be called on the same thread that parsed. Each parse, passing or failing, first empties
 * that thread's slots.
 */
package cn.com.talvevo.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * 国密SM2证书文件（.sm2，GM/T 0010的SM2密钥文件格式）解析<br>
 * <pre>
 * SM2PFX ::= SEQUENCE {
 *   version             INTEGER (1),
 *   encryptedPrivateKey SEQUENCE { contentType OID (1.2.156.10197.6.1.4.2.1),
 *                                  contentEncryptionAlgorithm AlgorithmIdentifier (SM4),
 *                                  encryptedContent OCTET STRING },
 *   certificate         SEQUENCE { contentType OID (1.2.156.10197.6.1.4.2.1),
 *                                  content OCTET STRING (DER证书) } }
 * </pre>
 * 口令经SM3的KDF（GM/T 0003，计数器从1起）派生32字节：前16字节为IV，后16字节为SM4密钥；私钥为32字节的d，
 * 用SM4-CBC、PKCS#7填充加密。解出的私钥须与证书公钥相符，否则视为口令错误。<br>
 * 解析结果按线程保存，由同一线程随后调用的getCert和getPrvKey读取。
 */
public class SMFileTool {

	/**
	 * Key from the most recent parse on any thread; it is reset at the start of every parse and
	 * copied into the calling thread's slot on success.
	 */
	private static JKey prvKey = null;

	private static final ThreadLocal<X509Cert> localCert = new ThreadLocal<X509Cert>();

	private static final ThreadLocal<JKey> localPrvKey = new ThreadLocal<JKey>();

	/**
	 * 解析SM2证书文件
	 * 
	 * @param path
	 *            文件路径
	 * @param pwd
	 *            口令
	 * @throws PKIException
	 *             读取失败、格式错误或口令错误
	 */
	public static void parseSMFile(String path, String pwd) throws PKIException {
		byte[] data;
		try {
			File f = new File(path);
			// The buffer is sized from the file length, and the loop keeps reading because a
			// single read may return fewer bytes than requested.
			data = new byte[(int) f.length()];
			FileInputStream in = new FileInputStream(f);
			try {
				int off = 0;
				while (off < data.length) {
					int n = in.read(data, off, data.length - off);
					if (n < 0) {
						break;
					}
					off += n;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Read failures use code 8195, apart from 8196, which is used for format and password
			// problems.
			throw new PKIException("8195", "SM2 file read failed", e);
		}
		parseSMFile(data, pwd);
	}

	/**
	 * 解析SM2证书文件内容
	 * 
	 * @param sm2File
	 *            文件内容（DER）
	 * @param pwd
	 *            口令
	 * @throws PKIException
	 *             格式错误或口令错误
	 */
	public static synchronized void parseSMFile(byte[] sm2File, String pwd) throws PKIException {
		prvKey = null;
		localCert.remove();
		localPrvKey.remove();
		X509Cert c;
		byte[] d;
		try {
			ASN1Sequence pfx = ASN1Sequence.getInstance(sm2File);
			ASN1Sequence encKey = ASN1Sequence.getInstance(pfx.getObjectAt(1));
			ASN1Sequence certInfo = ASN1Sequence.getInstance(pfx.getObjectAt(2));
			byte[] certBytes = ASN1OctetString.getInstance(certInfo.getObjectAt(1)).getOctets();
			c = new X509Cert(certBytes);

			// Derived bytes 0 to 15 become the CBC IV and bytes 16 to 31 the SM4 key.
			byte[] kiv = new byte[32];
			KDF2BytesGenerator kdf = new KDF2BytesGenerator(new SM3Digest());
			kdf.init(new KDFParameters(pwd.getBytes("UTF-8"), null));
			kdf.generateBytes(kiv, 0, 32);
			PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()));
			sm4.init(false, new ParametersWithIV(new KeyParameter(kiv, 16, 16), kiv, 0, 16));
			byte[] enc = ASN1OctetString.getInstance(encKey.getObjectAt(2)).getOctets();
			// len counts only real plaintext, so copyOf drops the spare room left by
			// getOutputSize; a 32-byte d padded to 48 encrypted bytes comes back as 32.
			byte[] out = new byte[sm4.getOutputSize(enc.length)];
			int len = sm4.processBytes(enc, 0, enc.length, out, 0);
			len += sm4.doFinal(out, len);
			d = Arrays.copyOf(out, len);

			byte[] certPub = Certificate.getInstance(certBytes).getSubjectPublicKeyInfo().getPublicKeyData()
					.getBytes();
			// Rebuilds d times G on sm2p256v1 in uncompressed form and compares it byte for byte
			// with the certificate's public key bits.
			byte[] pub = GMNamedCurves.getByName("sm2p256v1").getG().multiply(new BigInteger(1, d)).normalize()
					.getEncoded(false);
			if (!Arrays.equals(pub, certPub)) {
				throw new PKIException("8196", "SM2 file parsing failed: wrong password");
			}
			prvKey = Util.getPrvKey(d);
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8196", "SM2 file parsing failed: wrong password or bad file", e);
		}
		localCert.set(c);
		localPrvKey.set(prvKey);
	}

	/**
	 * 获取最近一次解析得到的证书
	 * 
	 * @return 证书
	 */
	public static X509Cert getCert() {
		return localCert.get();
	}

	/**
	 * 获取最近一次解析得到的私钥
	 * 
	 * @return SM2私钥
	 */
	public static JKey getPrvKey() {
		return localPrvKey.get();
	}
}
