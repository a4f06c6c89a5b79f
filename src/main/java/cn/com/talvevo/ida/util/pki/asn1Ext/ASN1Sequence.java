package cn.com.talvevo.ida.util.pki.asn1Ext;

import java.util.Enumeration;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;

/**
 * The asn1Ext view of a SEQUENCE; every cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence is one.
 */
public interface ASN1Sequence extends DERObject {

	DEREncodable getObjectAt(int index);

	Enumeration getObjects();

	int size();
}
