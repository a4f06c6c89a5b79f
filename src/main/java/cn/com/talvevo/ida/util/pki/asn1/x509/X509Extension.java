package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;

/**
 * One extension of X509Extensions: its criticality and its DER-encoded value.
 */
public class X509Extension {

	private final boolean critical;
	private final ASN1OctetString value;

	public X509Extension(boolean critical, ASN1OctetString value) {
		this.critical = critical;
		this.value = value;
	}

	public boolean isCritical() {
		return critical;
	}

	public ASN1OctetString getValue() {
		return value;
	}
}
