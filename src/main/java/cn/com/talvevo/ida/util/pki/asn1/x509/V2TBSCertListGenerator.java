/*
 * Collects the fields of a version 2 CRL body on one wrapped BouncyCastle generator and returns
 * the result as this package's TBSCertList. Each setter turns its argument into its ASN.1
 * primitive and then into the matching BouncyCastle type before storing it, so the setters may run
 * in any order before generateTBSCertList.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1Integer;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * Builds a version 2 TBSCertList; the signature algorithm, issuer and this-update time are required.
 */
public class V2TBSCertListGenerator {

	private final org.bouncycastle.asn1.x509.V2TBSCertListGenerator gen = new org.bouncycastle.asn1.x509.V2TBSCertListGenerator();

	public void setSignature(AlgorithmIdentifier signature) {
		gen.setSignature(org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(signature.toASN1Primitive()));
	}

	public void setIssuer(X509Name issuer) {
		gen.setIssuer(org.bouncycastle.asn1.x500.X500Name.getInstance(issuer.toASN1Primitive()));
	}

	public void setThisUpdate(Time thisUpdate) {
		gen.setThisUpdate(org.bouncycastle.asn1.x509.Time.getInstance(thisUpdate.toASN1Primitive()));
	}

	public void setNextUpdate(Time nextUpdate) {
		gen.setNextUpdate(org.bouncycastle.asn1.x509.Time.getInstance(nextUpdate.toASN1Primitive()));
	}

	/**
	 * @param reason the CRLReason code; 0 (unspecified) adds no reason extension
	 */
	public void addCRLEntry(DERInteger userCertificate, Time revocationDate, int reason) {
		// The cast throws ClassCastException unless the integer's primitive is a BouncyCastle
		// ASN1Integer; entries accumulate in the order they are added.
		gen.addCRLEntry((ASN1Integer) userCertificate.toASN1Primitive(),
				org.bouncycastle.asn1.x509.Time.getInstance(revocationDate.toASN1Primitive()), reason);
	}

	public void setExtensions(X509Extensions extensions) {
		gen.setExtensions(org.bouncycastle.asn1.x509.Extensions.getInstance(extensions.toASN1Primitive()));
	}

	/**
	 * @throws IllegalStateException when a required field is not set
	 */
	public TBSCertList generateTBSCertList() {
		// TBSCertList.getInstance keeps the produced sequence as it is.
		return TBSCertList.getInstance(DERObject.fromBC(gen.generateTBSCertList().toASN1Primitive()));
	}
}
