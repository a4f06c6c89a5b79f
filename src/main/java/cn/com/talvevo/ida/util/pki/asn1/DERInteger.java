/*
 * Holds an INTEGER as a BouncyCastle ASN1Integer built from an int, a BigInteger or content
 * octets. getInstance returns a wrapper or null unchanged and sends anything else through
 * DERObject.fromBC, which gives the asn1Ext subclass for integers.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;

/**
 * An INTEGER.
 */
public class DERInteger extends ASN1Object {

	public DERInteger(int value) {
		super(new ASN1Integer(value));
	}

	public DERInteger(BigInteger value) {
		super(new ASN1Integer(value));
	}

	/**
	 * @param bytes the two's-complement content octets
	 */
	public DERInteger(byte[] bytes) {
		super(new ASN1Integer(bytes));
	}

	public DERInteger(ASN1Integer value) {
		super(value);
	}

	/**
	 * @throws IllegalArgumentException when obj is no INTEGER
	 */
	public static DERInteger getInstance(Object obj) {
		if (obj == null || obj instanceof DERInteger) {
			return (DERInteger) obj;
		}
		return (DERInteger) fromBC(ASN1Integer.getInstance(obj));
	}

	public BigInteger getValue() {
		return ((ASN1Integer) primitive).getValue();
	}

	/**
	 * Reads the content octets as unsigned, so the single octet FF gives 255 where getValue gives
	 * -1.
	 */
	public BigInteger getPositiveValue() {
		return ((ASN1Integer) primitive).getPositiveValue();
	}
}
