/*
 * Reads an attribute certificate's validity period from a parsed two-element sequence, which
 * AttributeCertificateInfo supplies. The sequence is kept as given so it encodes back unchanged,
 * and each getter converts its element to a GeneralizedTime on every call.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * AttCertValidityPeriod ::= SEQUENCE { notBeforeTime GeneralizedTime, notAfterTime GeneralizedTime }
 */
public class AttCertValidityPeriod extends ASN1Encodable {

	private final ASN1Sequence seq;

	public AttCertValidityPeriod(ASN1Sequence seq) {
		// Only the size is checked here; the element types are checked only when a getter runs.
		if (seq.size() != 2) {
			throw new IllegalArgumentException("Bad sequence size: " + seq.size());
		}
		this.seq = seq;
	}

	public DERGeneralizedTime getNotBeforeTime() {
		return DERGeneralizedTime.getInstance(seq.getObjectAt(0));
	}

	public DERGeneralizedTime getNotAfterTime() {
		return DERGeneralizedTime.getInstance(seq.getObjectAt(1));
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
