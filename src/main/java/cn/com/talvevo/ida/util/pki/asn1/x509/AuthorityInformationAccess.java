/*
 * Encodes an information access extension value by copying a vector of AccessDescriptions into an
 * array and emitting them, in vector order, as a DER SEQUENCE.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import java.util.Vector;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

/**
 * AuthorityInfoAccessSyntax (and SubjectInfoAccessSyntax) ::= SEQUENCE SIZE (1..MAX) OF
 * AccessDescription
 */
public class AuthorityInformationAccess extends ASN1Encodable {

	private final AccessDescription[] descriptions;

	/**
	 * @param descriptions the AccessDescriptions, in order
	 */
	public AuthorityInformationAccess(Vector descriptions) {
		this.descriptions = new AccessDescription[descriptions.size()];
		for (int i = 0; i < this.descriptions.length; i++) {
			// Each element must be an AccessDescription, or the cast throws ClassCastException;
			// later changes to the vector don't reach this copy.
			this.descriptions[i] = (AccessDescription) descriptions.get(i);
		}
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (AccessDescription d : descriptions) {
			v.add(d);
		}
		return new DERSequence(v);
	}
}
