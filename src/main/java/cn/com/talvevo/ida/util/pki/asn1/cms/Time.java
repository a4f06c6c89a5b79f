package cn.com.talvevo.ida.util.pki.asn1.cms;

import java.util.Date;

import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * The CMS Time, the same CHOICE of UTCTime and GeneralizedTime as the x509 one.
 */
public class Time extends cn.com.talvevo.ida.util.pki.asn1.x509.Time {

	public Time(Date date) {
		super(date);
	}

	public Time(DERObject time) {
		super(time);
	}
}
