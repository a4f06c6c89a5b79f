package cn.com.talvevo.ida.util.pki.asn1Ext;

/**
 * The vector of cn.com.talvevo.ida.util.pki.asn1, under its asn1Ext name.
 */
public class ASN1EncodableVector extends cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector {
}
