/*
 * Reads a parsed CRL sequence kept as given. The constructor checks for three elements and parses
 * the TBSCertList once; the version, issuer and update-time getters delegate to it, while the
 * signature algorithm and value are parsed from the sequence on each call.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * CertificateList ::= SEQUENCE { tbsCertList TBSCertList, signatureAlgorithm AlgorithmIdentifier,
 * signatureValue BIT STRING }
 */
public class CertificateList extends ASN1Encodable {

	private final ASN1Sequence seq;
	private final TBSCertList tbsCertList;

	public CertificateList(ASN1Sequence seq) {
		// Checking the size before reading element 0 makes a short sequence fail with this message
		// rather than an index error.
		if (seq.size() != 3) {
			throw new IllegalArgumentException("sequence wrong size for CertificateList");
		}
		this.seq = seq;
		this.tbsCertList = TBSCertList.getInstance(seq.getObjectAt(0));
	}

	public TBSCertList getTBSCertList() {
		return tbsCertList;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
	}

	public DERBitString getSignature() {
		return DERBitString.getInstance(seq.getObjectAt(2));
	}

	public int getVersion() {
		return tbsCertList.getVersion();
	}

	public X509Name getIssuer() {
		return tbsCertList.getIssuer();
	}

	public Time getThisUpdate() {
		return tbsCertList.getThisUpdate();
	}

	public Time getNextUpdate() {
		return tbsCertList.getNextUpdate();
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
