package cn.com.talvevo.ida.util.pki.asn1.x509;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERT61String;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.DERVisibleString;
import org.bouncycastle.asn1.x509.X509DefaultEntryConverter;

import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/**
 * A distinguished name (Name ::= SEQUENCE OF RelativeDistinguishedName). Parsing and writing of the
 * string form are BouncyCastle's X509Name.
 * <p>
 * setRules(Map) sets how attribute values are encoded: its keys are attribute OIDs, its values name
 * the string type (UTF8String, PrintableString, BMPString, TeletexString/T61String, IA5String,
 * or VisibleString; case is ignored). Attributes without a rule keep the default
 * (C, serialNumber and dnQualifier PrintableString, emailAddress and DC IA5String, all others
 * UTF8String). A name read from DER keeps its encoding unless a rule names one of its attributes.
 * A name built from a string starts with the DNRULES of pkitool.ini.
 * <p>
 * When PKIToolConfig.isReverseDN() (ReverseDN in pkitool.ini, true by default), the string form
 * lists the RDNs in the reverse of their encoded order, both when parsed and when written, so
 * "CN=name,O=org,C=CN" is encoded C first.
 */
public class X509Name extends ASN1Encodable {

	public static final DERObjectIdentifier C = oid(org.bouncycastle.asn1.x509.X509Name.C);

	/**
	 * Lower-case attribute names (cn, o, ou, c, l, st, e, emailaddress, dc, uid, serialnumber ...)
	 * to their OIDs.
	 */
	public static final Hashtable DefaultLookUp = new Hashtable();

	static {
		Hashtable bcLookUp = org.bouncycastle.asn1.x509.X509Name.DefaultLookUp;
		for (Enumeration e = bcLookUp.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			DefaultLookUp.put(key, oid((ASN1ObjectIdentifier) bcLookUp.get(key)));
		}
	}

	private org.bouncycastle.asn1.x509.X509Name bc;
	/** the string the name was built from, null when read from DER */
	private final String dirName;
	private final boolean reverse;

	/**
	 * @param dirName e.g. "CN=name,O=org,C=CN"
	 * @throws IllegalArgumentException when the string is no DN
	 */
	public X509Name(String dirName) {
		this.dirName = dirName;
		this.reverse = PKIToolConfig.isReverseDN();
		Map rules = PKIToolConfig.getDnRules();
		this.bc = new org.bouncycastle.asn1.x509.X509Name(reverse, org.bouncycastle.asn1.x509.X509Name.DefaultLookUp,
				dirName, new RulesConverter(rules == null || rules.isEmpty() ? null : rules));
	}

	public X509Name(ASN1Sequence seq) {
		this.dirName = null;
		this.reverse = PKIToolConfig.isReverseDN();
		this.bc = org.bouncycastle.asn1.x509.X509Name.getInstance(seq.toASN1Primitive());
	}

	/**
	 * @throws IllegalArgumentException when obj is no Name
	 */
	public static X509Name getInstance(Object obj) {
		if (obj == null || obj instanceof X509Name) {
			return (X509Name) obj;
		}
		return new X509Name(ASN1Sequence.getInstance(obj));
	}

	private static DERObjectIdentifier oid(ASN1ObjectIdentifier oid) {
		return (DERObjectIdentifier) DERObject.fromBC(oid);
	}

	/**
	 * Sets the value encodings (see the class comment) and re-encodes the name with them.
	 * 
	 * @param rules attribute OID to string type; null or empty restores the defaults of BouncyCastle
	 */
	public void setRules(Map rules) {
		boolean none = rules == null || rules.isEmpty();
		if (dirName == null && none) {
			return;
		}
		String src = dirName != null ? dirName : bc.toString(reverse, org.bouncycastle.asn1.x509.X509Name.DefaultSymbols);
		if (dirName == null) {
			boolean named = false;
			for (Object o : bc.getOIDs()) {
				named |= rules.get(oid((ASN1ObjectIdentifier) o)) != null;
			}
			if (!named) {
				return;
			}
		}
		bc = new org.bouncycastle.asn1.x509.X509Name(reverse, org.bouncycastle.asn1.x509.X509Name.DefaultLookUp, src,
				new RulesConverter(none ? null : rules));
	}

	/**
	 * @return the attribute OIDs, in the order of the encoding
	 */
	public Vector getOIDs() {
		Vector v = new Vector();
		for (Object o : bc.getOIDs()) {
			v.add(oid((ASN1ObjectIdentifier) o));
		}
		return v;
	}

	/**
	 * @return the attribute values as strings, in the order of getOIDs
	 */
	public Vector getValues() {
		return bc.getValues();
	}

	public DERObject toASN1Object() {
		return DERObject.fromBC(bc.toASN1Primitive());
	}

	public String toString() {
		return bc.toString(reverse, org.bouncycastle.asn1.x509.X509Name.DefaultSymbols);
	}

	/**
	 * Encodes each value by the rule for its attribute, else as BouncyCastle does by default.
	 */
	private static class RulesConverter extends X509DefaultEntryConverter {

		private final Map rules;

		RulesConverter(Map rules) {
			this.rules = rules;
		}

		public ASN1Primitive getConvertedValue(ASN1ObjectIdentifier oid, String value) {
			Object rule = rules == null ? null : rules.get(oid(oid));
			if (rule == null || (value.length() != 0 && value.charAt(0) == '#')) {
				return super.getConvertedValue(oid, value);
			}
			if (value.length() != 0 && value.charAt(0) == '\\') {
				value = value.substring(1);
			}
			String r = rule.toString().toLowerCase();
			if (r.contains("printable")) {
				return new DERPrintableString(value);
			} else if (r.contains("bmp")) {
				return new DERBMPString(value);
			} else if (r.contains("teletex") || r.contains("t61")) {
				return new DERT61String(value);
			} else if (r.contains("ia5")) {
				return new DERIA5String(value);
			} else if (r.contains("visible")) {
				return new DERVisibleString(value);
			} else if (r.contains("utf8")) {
				return new DERUTF8String(value);
			}
			return super.getConvertedValue(oid, value);
		}
	}
}
