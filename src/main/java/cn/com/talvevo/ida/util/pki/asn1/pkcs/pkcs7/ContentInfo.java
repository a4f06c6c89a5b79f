/*
 * Builds the PKCS#7 ContentInfo wrapper for encoding only: the constructor stores a content type
 * identifier and an optional content, and toASN1Object assembles a fresh DER SEQUENCE from them on
 * each call.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;

/**
 * ContentInfo ::= SEQUENCE { contentType ContentType, content [0] EXPLICIT ANY DEFINED BY contentType
 * OPTIONAL } (PKCS#7)
 */
public class ContentInfo extends ASN1Encodable {

	private final DERObjectIdentifier contentType;
	private final DEREncodable content;

	/**
	 * @param content may be null for none
	 */
	public ContentInfo(DERObjectIdentifier contentType, DEREncodable content) {
		this.contentType = contentType;
		this.content = content;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(contentType);
		if (content != null) {
			// When the content is null, the sequence holds only the type; otherwise the content
			// goes under context tag [0], which the grammar above marks EXPLICIT.
			v.add(new DERTaggedObject(0, content));
		}
		return new DERSequence(v);
	}
}
