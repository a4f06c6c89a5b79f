package cn.com.talvevo.ida.util.pki.asn1.cms;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/**
 * The CMS Attribute, the same structure as the x509 one.
 */
public class Attribute extends cn.com.talvevo.ida.util.pki.asn1.x509.Attribute {

	public Attribute(DERObjectIdentifier attrType, ASN1Set attrValues) {
		super(attrType, attrValues);
	}

	public Attribute(ASN1Sequence seq) {
		super(seq);
	}
}
