/*
 * Parses distinguished-name strings into an X509Name and renders them back in normalized text,
 * applying a rules map to the parsed name when one has been set. The parsed name lives in one
 * field: DNConvert, convertSun and equals(String) replace it on each call, and tostring and
 * getDNInfo read whatever was parsed last. A tool built with the no-argument constructor has no
 * name until a replacing method runs, so getDNInfo and tostring return null before that.
 */
package cn.com.talvevo.ida.util.pki.cert.dn;

import cn.com.talvevo.ida.util.pki.asn1.DEROutputStream;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

public class DNTool {

	private X509Name x509 = null;
	private HashMap dnrules = null;

	public DNTool() {

	}

	public DNTool(String dn) {
		String tmp = dn.trim();
		x509 = new X509Name(tmp);
		if (dnrules != null)
			x509.setRules(dnrules);
	}

	/**
	 * The map must be a HashMap, or the cast throws ClassCastException; it is kept by reference
	 * and applied on later calls.
	 */
	public void setRules(Map dnrules) {
		this.dnrules = (HashMap) dnrules;
	}

	/**
	 * Any parse failure, including a null dn, becomes false rather than an exception; the parsed
	 * name is discarded and the stored name is left as it was.
	 */
	public boolean dnCheck(String dn) throws Exception {
		try {
			X509Name tmp = new X509Name(dn.trim());
			if (dnrules != null)
				tmp.setRules(dnrules);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public List getDNInfo(String oid) {

		if (x509 == null)
			return null;
		List attr = new ArrayList();
		oid = oid.toUpperCase();
		if (dnrules != null)
			x509.setRules(dnrules);

		Vector values = x509.getValues();
		Vector oids = x509.getOIDs();
		// The attribute name is lowercased to form the DefaultLookUp key, so "CN" and "cn" resolve
		// alike; an unknown name returns null rather than an empty list.
		Object tmp = X509Name.DefaultLookUp.get(oid.toLowerCase());
		if (tmp == null)
			return null;

		// Every RDN whose OID matches is collected, so a name with two OU values returns both, in
		// parsed order.
		for (int i = 0; i != oids.size(); i++) {
			if (tmp.equals(oids.get(i)))
				attr.add((String) values.elementAt(i));
		}
		return attr;
	}

	public String dnSort(String dn) throws Exception {
		return DNConvert(dn);
	}

	public String DNConvert(String dn) throws Exception {
		X509Name tmp = new X509Name(dn.trim());
		x509 = tmp;
		if (dnrules != null)
			tmp.setRules(dnrules);
		if (dnrules != null)
			x509.setRules(dnrules);
		return tmp.toString().trim();
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DNTool))
			return false;
		boolean flag = false;
		flag = equals(((DNTool) o).tostring());
		return flag;
	}

	/**
	 * The argument is parsed and becomes this tool's stored name; a dn that fails to parse prints
	 * a stack trace and yields false.
	 */
	public boolean equals(String dn) {
		// DNConvert replaces x509, so the current DN is taken first
		String self = tostring();
		String normOut = null;
		try {
			normOut = DNConvert(dn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return normOut != null && normOut.equals(self);
	}

	public String tostring() {
		if (x509 == null)
			return null;
		if (dnrules != null)
			x509.setRules(dnrules);
		return x509.toString().trim();
	}

	/**
	 * Like DNConvert this replaces the stored name, but the text comes from X500Principal after
	 * DER-encoding the parsed name, so it follows the JDK's formatting rather than X509Name's.
	 */
	public String convertSun(String dn) throws Exception {

		X509Name tmp = new X509Name(dn.trim());
		x509 = tmp;
		if (dnrules != null) {
			tmp.setRules(dnrules);
			x509.setRules(dnrules);
		}
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		DEROutputStream dOut = new DEROutputStream(bOut);
		dOut.writeObject(tmp.getDERObject());
		byte[] bytes = bOut.toByteArray();
		dOut.close();

		X500Principal x500p = new X500Principal(bytes);

		return x500p.toString().trim();

	}
}
