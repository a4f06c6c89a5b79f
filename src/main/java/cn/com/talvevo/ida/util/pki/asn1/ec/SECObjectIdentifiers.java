package cn.com.talvevo.ida.util.pki.asn1.ec;

/**
 * The identifiers of cn.com.talvevo.ida.util.pki.asn1Ext.sec.SECObjectIdentifiers, under the asn1.ec name.
 */
public interface SECObjectIdentifiers extends cn.com.talvevo.ida.util.pki.asn1Ext.sec.SECObjectIdentifiers {
}
