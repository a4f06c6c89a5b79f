package cn.com.talvevo.ida.util.pki.tsp;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * TSTInfo, the content of a time-stamp token (RFC 3161), as carried by a P7Param.
 */
public class TSTInfo extends ASN1Encodable {

	private final ASN1Sequence seq;

	public TSTInfo(ASN1Sequence seq) {
		this.seq = seq;
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
