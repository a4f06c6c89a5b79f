package cn.com.talvevo.ida.util.pki.asn1.ec;

/**
 * The identifiers of cn.com.talvevo.ida.util.pki.asn1Ext.teletrust.TeleTrusTObjectIdentifiers, under the asn1.ec name.
 */
public interface TeleTrusTObjectIdentifiers extends cn.com.talvevo.ida.util.pki.asn1Ext.teletrust.TeleTrusTObjectIdentifiers {
}
