package cn.com.talvevo.ida.util.pki.asn1Ext;

/**
 * The DEROctetString of cn.com.talvevo.ida.util.pki.asn1, under its asn1Ext name; read octet strings
 * are of this class.
 */
public class DEROctetString extends cn.com.talvevo.ida.util.pki.asn1.DEROctetString {

	public DEROctetString(byte[] octets) {
		super(octets);
	}

	public DEROctetString(org.bouncycastle.asn1.ASN1OctetString value) {
		super(value);
	}
}
