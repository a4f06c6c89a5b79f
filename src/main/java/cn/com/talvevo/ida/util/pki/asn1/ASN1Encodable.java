package cn.com.talvevo.ida.util.pki.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * Base of every ASN.1 structure. A structure builds its primitive in toASN1Object(); encoding is done
 * by BouncyCastle. Two structures are equal when their primitives are.
 */
public abstract class ASN1Encodable implements DEREncodable {

	/**
	 * @return the primitive of this structure
	 */
	public abstract DERObject toASN1Object();

	public DERObject getDERObject() {
		return toASN1Object();
	}

	public ASN1Primitive toASN1Primitive() {
		return toASN1Object().toASN1Primitive();
	}

	/**
	 * @return the encoding, BER where the object is a BER one, DER otherwise
	 */
	public byte[] getEncoded() throws IOException {
		return toASN1Primitive().getEncoded();
	}

	/**
	 * @return the DER encoding, or null when the object cannot be encoded
	 */
	public byte[] getDEREncoded() {
		try {
			return toASN1Primitive().getEncoded(org.bouncycastle.asn1.ASN1Encoding.DER);
		} catch (IOException e) {
			return null;
		}
	}

	public int hashCode() {
		return toASN1Primitive().hashCode();
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof org.bouncycastle.asn1.ASN1Encodable)) {
			return false;
		}
		return toASN1Primitive().equals(((org.bouncycastle.asn1.ASN1Encodable) o).toASN1Primitive());
	}
}
