/*
 * Encodes one AccessDescription for an information access extension. Unlike the other types here,
 * it is mutable: it is built empty and filled by two setters, and AuthorityInformationAccess
 * collects several of them into a sequence.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

/**
 * AccessDescription ::= SEQUENCE { accessMethod OBJECT IDENTIFIER, accessLocation GeneralName }
 */
public class AccessDescription extends ASN1Encodable {

	private DERObjectIdentifier accessMethod;
	private GeneralName accessLocation;

	/**
	 * An empty description, filled by the setters.
	 */
	public AccessDescription() {
	}

	public void setAccessMethod(DERObjectIdentifier accessMethod) {
		this.accessMethod = accessMethod;
	}

	public void setAccessLocation(GeneralName accessLocation) {
		this.accessLocation = accessLocation;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Both setters must have been called before encoding, because the method and location are
		// added in this order without any check.
		v.add(accessMethod);
		v.add(accessLocation);
		return new DERSequence(v);
	}
}
