package cn.com.talvevo.ida.util.pki.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * An OBJECT IDENTIFIER. Identifiers are equal, and hash, by their value.
 */
public class DERObjectIdentifier extends ASN1Object {

	/**
	 * @param identifier the dotted form, e.g. "1.2.840.113549.1.1"
	 * @throws IllegalArgumentException when the string is no identifier
	 */
	public DERObjectIdentifier(String identifier) {
		super(new ASN1ObjectIdentifier(identifier));
	}

	public DERObjectIdentifier(ASN1ObjectIdentifier oid) {
		super(oid);
	}

	/**
	 * @throws IllegalArgumentException when obj is no identifier
	 */
	public static DERObjectIdentifier getInstance(Object obj) {
		if (obj == null || obj instanceof DERObjectIdentifier) {
			return (DERObjectIdentifier) obj;
		}
		return (DERObjectIdentifier) fromBC(ASN1ObjectIdentifier.getInstance(obj));
	}

	/**
	 * @return the dotted form
	 */
	public String getId() {
		return ((ASN1ObjectIdentifier) primitive).getId();
	}

	/**
	 * @param branchID the arcs to append, e.g. "1" or "2.3"
	 * @return this identifier followed by the given arcs
	 */
	public DERObjectIdentifier branch(String branchID) {
		return new DERObjectIdentifier(((ASN1ObjectIdentifier) primitive).branch(branchID));
	}

	public String toString() {
		return getId();
	}
}
