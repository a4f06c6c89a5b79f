package cn.com.talvevo.ida.util.pki.asn1.cfca.util;

import java.util.Arrays;

import cn.com.talvevo.ida.util.pki.asn1.cfca.CFCATempPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;

/**
 * Conversions for CFCA certificate requests.
 */
public class CFCAUtil {

	/** the CFCA key header: algorithm 0x00B4 (SM2), then key length 256 bits as 0x00000100 */
	private static final byte[] HEADER = { 0x00, (byte) 0xB4, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00 };
	private static final int COORD_FIELD = 64;

	/**
	 * @param spki an SM2 public key (uncompressed point 04||X||Y)
	 * @return the temporary public key: the header, then X and Y each right-aligned in 64 bytes
	 * @throws IllegalArgumentException when the key is no uncompressed point
	 */
	public static CFCATempPublicKeyInfo paserSubjectPublicKeyInfo2CFCATempPublicKeyInfo(SubjectPublicKeyInfo spki) {
		byte[] point = spki.getPublicKeyData().getBytes();
		if (point.length < 3 || point[0] != 0x04 || (point.length - 1) % 2 != 0 || (point.length - 1) / 2 > COORD_FIELD) {
			throw new IllegalArgumentException("not an uncompressed EC public key");
		}
		int len = (point.length - 1) / 2;
		byte[] out = Arrays.copyOf(HEADER, HEADER.length + 2 * COORD_FIELD);
		System.arraycopy(point, 1, out, HEADER.length + COORD_FIELD - len, len);
		System.arraycopy(point, 1 + len, out, HEADER.length + 2 * COORD_FIELD - len, len);
		return new CFCATempPublicKeyInfo(out);
	}
}
