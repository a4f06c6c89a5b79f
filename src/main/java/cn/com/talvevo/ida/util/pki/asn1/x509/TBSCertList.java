package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * TBSCertList ::= SEQUENCE { version Version OPTIONAL, signature AlgorithmIdentifier, issuer Name,
 * thisUpdate Time, nextUpdate Time OPTIONAL, revokedCertificates SEQUENCE OF SEQUENCE {...} OPTIONAL,
 * crlExtensions [0] EXPLICIT Extensions OPTIONAL }. The sequence is kept as given, so a read list
 * encodes back to the bytes that were signed.
 */
public class TBSCertList extends ASN1Encodable {

	/**
	 * One revoked certificate: SEQUENCE { userCertificate INTEGER, revocationDate Time,
	 * crlEntryExtensions Extensions OPTIONAL }.
	 */
	public static class CRLEntry extends ASN1Encodable {

		private final ASN1Sequence seq;

		public CRLEntry(ASN1Sequence seq) {
			if (seq.size() < 2 || seq.size() > 3) {
				throw new IllegalArgumentException("Bad sequence size: " + seq.size());
			}
			this.seq = seq;
		}

		public DERInteger getUserCertificate() {
			return DERInteger.getInstance(seq.getObjectAt(0));
		}

		/**
		 * @return the entry extensions, null when absent
		 */
		public DERObject toASN1Object() {
			return seq;
		}
	}

	private final ASN1Sequence seq;
	private final org.bouncycastle.asn1.x509.TBSCertList bc;

	public TBSCertList(ASN1Sequence seq) {
		this.seq = seq;
		this.bc = org.bouncycastle.asn1.x509.TBSCertList.getInstance(seq.toASN1Primitive());
	}

	/**
	 * @throws IllegalArgumentException when obj is no TBSCertList
	 */
	public static TBSCertList getInstance(Object obj) {
		if (obj == null || obj instanceof TBSCertList) {
			return (TBSCertList) obj;
		}
		return new TBSCertList(ASN1Sequence.getInstance(obj));
	}

	/**
	 * @return the version number, 1 when the field is absent
	 */
	public int getVersion() {
		return bc.getVersionNumber();
	}

	public X509Name getIssuer() {
		return X509Name.getInstance(bc.getIssuer());
	}

	public Time getThisUpdate() {
		return Time.getInstance(bc.getThisUpdate());
	}

	/**
	 * @return the next update, null when absent
	 */
	public Time getNextUpdate() {
		return Time.getInstance(bc.getNextUpdate());
	}

	/**
	 * @return the revoked certificates, an empty array when there are none
	 */
	public CRLEntry[] getRevokedCertificates() {
		org.bouncycastle.asn1.x509.TBSCertList.CRLEntry[] entries = bc.getRevokedCertificates();
		CRLEntry[] r = new CRLEntry[entries.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = new CRLEntry(ASN1Sequence.getInstance(entries[i]));
		}
		return r;
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
