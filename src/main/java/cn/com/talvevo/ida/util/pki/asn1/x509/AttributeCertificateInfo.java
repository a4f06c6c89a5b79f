package cn.com.talvevo.ida.util.pki.asn1.x509;

import java.math.BigInteger;

import org.bouncycastle.asn1.x509.GeneralNames;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * AttributeCertificateInfo ::= SEQUENCE { version AttCertVersion (v2 = 1), holder Holder, issuer
 * AttCertIssuer, signature AlgorithmIdentifier, serialNumber INTEGER, attrCertValidityPeriod,
 * attributes SEQUENCE OF Attribute, issuerUniqueID UniqueIdentifier OPTIONAL, extensions OPTIONAL }
 * (RFC 5755). The sequence is kept as read, which is what the signature covers.
 */
public class AttributeCertificateInfo extends ASN1Encodable {

	/**
	 * The holder; its string form is its names: the entity names, else the issuer names of its
	 * base certificate ID (with the serial number), else the hex of its object digest.
	 */
	public static class Holder extends ASN1Encodable {

		private final org.bouncycastle.asn1.x509.Holder bc;

		Holder(org.bouncycastle.asn1.x509.Holder bc) {
			this.bc = bc;
		}

		public DERObject toASN1Object() {
			return DERObject.fromBC(bc.toASN1Primitive());
		}

		public String toString() {
			if (bc.getEntityName() != null) {
				return namesToString(bc.getEntityName());
			}
			if (bc.getBaseCertificateID() != null) {
				return namesToString(bc.getBaseCertificateID().getIssuer()) + ", serialNumber="
						+ bc.getBaseCertificateID().getSerial().getValue().toString(16).toUpperCase();
			}
			if (bc.getObjectDigestInfo() != null) {
				return org.bouncycastle.util.encoders.Hex.toHexString(bc.getObjectDigestInfo().getObjectDigest().getBytes());
			}
			return "";
		}
	}

	/**
	 * The issuer; its string form is its names (v1Form, or the issuerName of v2Form).
	 */
	public static class AttCertIssuer extends ASN1Encodable {

		private final org.bouncycastle.asn1.x509.AttCertIssuer bc;

		AttCertIssuer(org.bouncycastle.asn1.x509.AttCertIssuer bc) {
			this.bc = bc;
		}

		public DERObject toASN1Object() {
			return DERObject.fromBC(bc.toASN1Primitive());
		}

		public String toString() {
			org.bouncycastle.asn1.ASN1Encodable issuer = bc.getIssuer();
			if (issuer instanceof GeneralNames) {
				return namesToString((GeneralNames) issuer);
			}
			org.bouncycastle.asn1.x509.V2Form v2 = org.bouncycastle.asn1.x509.V2Form.getInstance(issuer);
			return v2.getIssuerName() == null ? "" : namesToString(v2.getIssuerName());
		}
	}

	private static String namesToString(GeneralNames names) {
		StringBuilder sb = new StringBuilder();
		for (org.bouncycastle.asn1.x509.GeneralName n : names.getNames()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(GeneralName.GeneralNameToString((cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject) DERObject.fromBC(n.toASN1Primitive())));
		}
		return sb.toString();
	}

	private final ASN1Sequence seq;
	private final org.bouncycastle.asn1.x509.AttributeCertificateInfo bc;

	public AttributeCertificateInfo(ASN1Sequence seq) {
		this.seq = seq;
		this.bc = org.bouncycastle.asn1.x509.AttributeCertificateInfo.getInstance(seq.toASN1Primitive());
	}

	public static AttributeCertificateInfo getInstance(Object obj) {
		if (obj == null || obj instanceof AttributeCertificateInfo) {
			return (AttributeCertificateInfo) obj;
		}
		return new AttributeCertificateInfo(ASN1Sequence.getInstance(obj));
	}

	/**
	 * @return the version field (1 for v2)
	 */
	public BigInteger getVersion() {
		return bc.getVersion().getValue();
	}

	public Holder getHolder() {
		return new Holder(bc.getHolder());
	}

	public AttCertIssuer getIssuer() {
		return new AttCertIssuer(bc.getIssuer());
	}

	public BigInteger getSerialNumber() {
		return bc.getSerialNumber().getValue();
	}

	public AttCertValidityPeriod getAttrCertValidityPeriod() {
		return new AttCertValidityPeriod(ASN1Sequence.getInstance(bc.getAttrCertValidityPeriod()));
	}

	public Attributes getAttributes() {
		return new Attributes(ASN1Sequence.getInstance(bc.getAttributes()));
	}

	/**
	 * @return the issuer unique ID, null when absent
	 */
	public DERBitString getIssuerUniqueID() {
		return bc.getIssuerUniqueID() == null ? null : DERBitString.getInstance(bc.getIssuerUniqueID());
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
