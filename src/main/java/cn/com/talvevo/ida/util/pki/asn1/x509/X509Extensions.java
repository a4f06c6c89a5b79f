/*
 * Holds certificate or CRL extensions as a table from OID to X509Extension plus a vector of the
 * OIDs in order. Both constructors fill the two together; oids and toASN1Object walk the vector,
 * getExtension reads the table, and encoding rebuilds every Extension SEQUENCE from them rather
 * than keeping the bytes read.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

/**
 * Extensions ::= SEQUENCE OF Extension; Extension ::= SEQUENCE { extnID OBJECT IDENTIFIER, critical
 * BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }
 */
public class X509Extensions extends ASN1Encodable {

	public static final DERObjectIdentifier SubjectKeyIdentifier = new DERObjectIdentifier("2.5.29.14");
	public static final DERObjectIdentifier SubjectInformationAccess = new DERObjectIdentifier("1.3.6.1.5.5.7.1.11");

	/**
	 * Keyed by OID; when parsed input repeats an OID, put keeps only the last extension while
	 * ordering lists the OID twice, so oids and the encoding show that last value twice.
	 */
	private final Hashtable extensions = new Hashtable();
	private final Vector ordering = new Vector();

	public X509Extensions(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();
		while (e.hasMoreElements()) {
			ASN1Sequence s = ASN1Sequence.getInstance(e.nextElement());
			DERObjectIdentifier oid = DERObjectIdentifier.getInstance(s.getObjectAt(0));
			X509Extension ext;
			// A three-element entry carries the critical flag; a two-element one omits it and the
			// DEFAULT FALSE applies, so {oid, value} reads as non-critical.
			if (s.size() == 3) {
				ext = new X509Extension(DERBoolean.getInstance(s.getObjectAt(1)).isTrue(), ASN1OctetString.getInstance(s.getObjectAt(2)));
			} else if (s.size() == 2) {
				ext = new X509Extension(false, ASN1OctetString.getInstance(s.getObjectAt(1)));
			} else {
				throw new IllegalArgumentException("Bad sequence size: " + s.size());
			}
			extensions.put(oid, ext);
			ordering.add(oid);
		}
	}

	/**
	 * @param extensions DERObjectIdentifier to X509Extension; written in the table's key order
	 */
	public X509Extensions(Hashtable extensions) {
		// Hashtable key enumeration order is unspecified, so the encoded order need not match the
		// order the entries were put in.
		Enumeration e = extensions.keys();
		while (e.hasMoreElements()) {
			DERObjectIdentifier oid = DERObjectIdentifier.getInstance(e.nextElement());
			this.ordering.add(oid);
			this.extensions.put(oid, extensions.get(oid));
		}
	}

	/**
	 * @throws IllegalArgumentException when obj is no Extensions
	 */
	public static X509Extensions getInstance(Object obj) {
		if (obj == null || obj instanceof X509Extensions) {
			return (X509Extensions) obj;
		}
		// A tagged wrapper, such as the [3] EXPLICIT extensions field of a TBSCertificate, is
		// stripped and its content parsed.
		if (obj instanceof ASN1TaggedObject) {
			return getInstance(((ASN1TaggedObject) obj).getObject());
		}
		return new X509Extensions(ASN1Sequence.getInstance(obj));
	}

	/**
	 * @return the OIDs of the extensions, in their order
	 */
	public Enumeration oids() {
		return ordering.elements();
	}

	/**
	 * @return the extension, null when absent
	 */
	public X509Extension getExtension(DERObjectIdentifier oid) {
		return (X509Extension) extensions.get(oid);
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (int i = 0; i < ordering.size(); i++) {
			DERObjectIdentifier oid = (DERObjectIdentifier) ordering.get(i);
			X509Extension ext = (X509Extension) extensions.get(oid);
			ASN1EncodableVector s = new ASN1EncodableVector();
			s.add(oid);
			// FALSE is never written, since DER omits a value equal to its DEFAULT; an entry read
			// with an explicit FALSE encodes back without it.
			if (ext.isCritical()) {
				s.add(DERBoolean.TRUE);
			}
			s.add(ext.getValue());
			v.add(new DERSequence(s));
		}
		return new DERSequence(v);
	}
}
