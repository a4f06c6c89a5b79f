/*
 * Gives the asn1 AlgorithmIdentifier a type in the asn1Ext package, adding only a constructor that
 * forwards the identifier and parameters to its parent.
 */
package cn.com.talvevo.ida.util.pki.asn1Ext.x509;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/**
 * The AlgorithmIdentifier of cn.com.talvevo.ida.util.pki.asn1.x509, under its asn1Ext name.
 */
public class AlgorithmIdentifier extends cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier {

	public AlgorithmIdentifier(DERObjectIdentifier objectId, DEREncodable parameters) {
		super(objectId, parameters);
	}
}
