/*
 * Exposes the pkcs8 PrivateKeyInfo under its asn1Ext name; the sequence constructor converts the
 * asn1Ext view to the asn1 ASN1Sequence the parent constructor takes, so sequences from either
 * package are accepted.
 */
package cn.com.talvevo.ida.util.pki.asn1Ext.pkcs;

import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1Ext.ASN1Sequence;

/**
 * The PrivateKeyInfo of cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs8, under its asn1Ext name.
 */
public class PrivateKeyInfo extends cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs8.PrivateKeyInfo {

	public PrivateKeyInfo(AlgorithmIdentifier algId, DERObject privateKey) {
		super(algId, privateKey);
	}

	public PrivateKeyInfo(ASN1Sequence seq) {
		super(cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence.getInstance(seq));
	}
}
