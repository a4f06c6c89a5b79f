/*
 * Every instance wraps BouncyCastle's single NULL, and fromBC returns the shared instance for any
 * parsed NULL.
 */
package cn.com.talvevo.ida.util.pki.asn1;

/**
 * The NULL value.
 */
public class DERNull extends ASN1Object {

	public static final DERNull instance = new DERNull();
	public DERNull() {
		super(org.bouncycastle.asn1.DERNull.INSTANCE);
	}
}
