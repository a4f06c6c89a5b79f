/*
 * Gives the asn1 SubjectPublicKeyInfo a type in the asn1Ext package, with constructors that only
 * forward to the parent.
 */
package cn.com.talvevo.ida.util.pki.asn1Ext.x509;

import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1Ext.ASN1Sequence;

/**
 * The SubjectPublicKeyInfo of cn.com.talvevo.ida.util.pki.asn1.x509, under its asn1Ext name.
 */
public class SubjectPublicKeyInfo extends cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo {

	public SubjectPublicKeyInfo(AlgorithmIdentifier algId, byte[] publicKey) {
		super(algId, publicKey);
	}

	/**
	 * The asn1Ext sequence is passed through the asn1 ASN1Sequence.getInstance to get the sequence
	 * type the parent constructor takes.
	 */
	public SubjectPublicKeyInfo(ASN1Sequence seq) {
		super(cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence.getInstance(seq));
	}
}
