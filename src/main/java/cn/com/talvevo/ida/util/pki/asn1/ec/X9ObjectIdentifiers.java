package cn.com.talvevo.ida.util.pki.asn1.ec;

/**
 * The identifiers of cn.com.talvevo.ida.util.pki.asn1Ext.x9.X9ObjectIdentifiers, under the asn1.ec name.
 */
public interface X9ObjectIdentifiers extends cn.com.talvevo.ida.util.pki.asn1Ext.x9.X9ObjectIdentifiers {
}
