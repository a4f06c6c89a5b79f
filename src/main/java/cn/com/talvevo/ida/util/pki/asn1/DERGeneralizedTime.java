/*
 * Wraps an existing BouncyCastle GeneralizedTime; the only constructor is package-private, so
 * callers get instances through getInstance or DERObject.fromBC.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1GeneralizedTime;

/**
 * A GeneralizedTime.
 */
public class DERGeneralizedTime extends ASN1Object {

	DERGeneralizedTime(ASN1GeneralizedTime value) {
		super(value);
	}

	/**
	 * @throws IllegalArgumentException when obj is no GeneralizedTime
	 */
	public static DERGeneralizedTime getInstance(Object obj) {
		if (obj == null || obj instanceof DERGeneralizedTime) {
			return (DERGeneralizedTime) obj;
		}
		return (DERGeneralizedTime) fromBC(ASN1GeneralizedTime.getInstance(obj));
	}

	/**
	 * BouncyCastle parses the stored time text on each call, and a ParseException from that parse
	 * reaches the caller.
	 */
	public Date getDate() throws ParseException {
		return ((ASN1GeneralizedTime) primitive).getDate();
	}
}
