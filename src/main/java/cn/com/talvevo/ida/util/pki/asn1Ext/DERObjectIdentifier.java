package cn.com.talvevo.ida.util.pki.asn1Ext;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * The DERObjectIdentifier of cn.com.talvevo.ida.util.pki.asn1, under its asn1Ext name; read
 * identifiers are of this class. It equals the asn1 identifier of the same value.
 */
public class DERObjectIdentifier extends cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier {

	public DERObjectIdentifier(String identifier) {
		super(identifier);
	}

	public DERObjectIdentifier(ASN1ObjectIdentifier oid) {
		super(oid);
	}

	public DERObjectIdentifier branch(String branchID) {
		return new DERObjectIdentifier(((ASN1ObjectIdentifier) primitive).branch(branchID));
	}
}
