/*
 * Wraps a raw Ed25519 public key in a DER-encoded X.509 SubjectPublicKeyInfo that has the Ed25519
 * OID and no parameters.
 */
package cn.com.talvevo.ida.util.pki;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * EdDSA密钥格式转换
 */
public class EDDSAParser {

	/**
	 * 设备格式的ED25519公钥(35字节: 3字节BIT STRING头 + 32字节公钥)转为X.509公钥
	 */
	public static byte[] createED25519PubKey(byte[] keyBytes) throws PKIException {
		byte[] pub = new byte[32];
		// Only the last 32 bytes are kept, whatever precedes them. Input shorter than 32 bytes
		// throws ArrayIndexOutOfBoundsException here, before the try, so it does not come out as
		// PKIException.
		System.arraycopy(keyBytes, keyBytes.length - 32, pub, 0, 32);
		try {
			return new SubjectPublicKeyInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.101.112")), pub)
					.getEncoded(ASN1Encoding.DER);
		} catch (Exception e) {
			throw new PKIException("8137", "ED25519 public key conversion failed", e);
		}
	}
}
