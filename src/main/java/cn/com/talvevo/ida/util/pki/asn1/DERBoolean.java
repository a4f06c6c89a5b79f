/*
 * Wraps a BouncyCastle ASN1Boolean as a BOOLEAN. getInstance hands back a wrapper or null
 * unchanged and converts anything else through DERObject.fromBC, which gives a DERBoolean for any
 * ASN1Boolean.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import org.bouncycastle.asn1.ASN1Boolean;

/**
 * A BOOLEAN.
 */
public class DERBoolean extends ASN1Object {

	public static final DERBoolean TRUE = new DERBoolean(true);

	public DERBoolean(boolean value) {
		super(ASN1Boolean.getInstance(value));
	}

	/**
	 * Package-private so that fromBC can wrap a parsed boolean as it is.
	 */
	DERBoolean(ASN1Boolean value) {
		super(value);
	}

	/**
	 * @throws IllegalArgumentException when obj is no BOOLEAN
	 */
	public static DERBoolean getInstance(Object obj) {
		if (obj == null || obj instanceof DERBoolean) {
			return (DERBoolean) obj;
		}
		return (DERBoolean) fromBC(ASN1Boolean.getInstance(obj));
	}

	public boolean isTrue() {
		return ((ASN1Boolean) primitive).isTrue();
	}
}
