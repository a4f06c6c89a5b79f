/*
 * Encodes a PKCS#7 IssuerAndSerialNumber, which names a certificate by its issuer's distinguished
 * name and serial number and is nested inside SignerInfo; each toASN1Object call places the two
 * stored values in a new DER SEQUENCE, with the issuer first as the grammar fixes.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

/**
 * IssuerAndSerialNumber ::= SEQUENCE { issuer Name, serialNumber CertificateSerialNumber }
 */
public class IssuerAndSerialNumber extends ASN1Encodable {

	private final X509Name name;
	private final DERInteger certSerialNumber;

	public IssuerAndSerialNumber(X509Name name, DERInteger certSerialNumber) {
		this.name = name;
		this.certSerialNumber = certSerialNumber;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(name);
		v.add(certSerialNumber);
		return new DERSequence(v);
	}
}
