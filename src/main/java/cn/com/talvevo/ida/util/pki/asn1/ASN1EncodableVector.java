package cn.com.talvevo.ida.util.pki.asn1;

/**
 * The vector callers build SEQUENCEs and SETs from.
 */
public class ASN1EncodableVector extends DEREncodableVector {
}
