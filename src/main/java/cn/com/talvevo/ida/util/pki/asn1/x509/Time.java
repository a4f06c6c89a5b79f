package cn.com.talvevo.ida.util.pki.asn1.x509;

import java.util.Date;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * Time ::= CHOICE { utcTime UTCTime, generalTime GeneralizedTime }; dates from 1950 to 2049 are
 * written as UTCTime, others as GeneralizedTime.
 */
public class Time extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.Time bc;

	public Time(Date date) {
		this.bc = new org.bouncycastle.asn1.x509.Time(date);
	}

	/**
	 * @param time a UTCTime or GeneralizedTime
	 */
	public Time(DERObject time) {
		this.bc = org.bouncycastle.asn1.x509.Time.getInstance(time.toASN1Primitive());
	}

	/**
	 * @throws IllegalArgumentException when obj is no time
	 */
	public static Time getInstance(Object obj) {
		if (obj == null || obj instanceof Time) {
			return (Time) obj;
		}
		return new Time(DERObject.fromBC(org.bouncycastle.asn1.x509.Time.getInstance(obj).toASN1Primitive()));
	}

	public Date getDate() {
		return bc.getDate();
	}

	public DERObject toASN1Object() {
		return DERObject.fromBC(bc.toASN1Primitive());
	}
}
