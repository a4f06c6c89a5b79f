/*
 * Holds key identifier bytes, either supplied or computed with SHA-1, and encodes them as an OCTET
 * STRING; the supplied array is cloned on the way in and on the way out.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.crypto.digests.SHA1Digest;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;

/**
 * SubjectKeyIdentifier ::= OCTET STRING
 */
public class SubjectKeyIdentifier extends ASN1Encodable {

	private final byte[] keyIdentifier;

	public SubjectKeyIdentifier(byte[] keyIdentifier) {
		this.keyIdentifier = keyIdentifier.clone();
	}

	/**
	 * The identifier of RFC 5280 4.2.1.2 method (1): the SHA-1 of the subjectPublicKey bits.
	 */
	public SubjectKeyIdentifier(SubjectPublicKeyInfo spki) {
		// Only the content of the subjectPublicKey bit string is hashed, not the whole
		// SubjectPublicKeyInfo, so the identifier is the 20-byte SHA-1 digest.
		byte[] key = spki.getPublicKeyData().getBytes();
		SHA1Digest digest = new SHA1Digest();
		digest.update(key, 0, key.length);
		keyIdentifier = new byte[digest.getDigestSize()];
		digest.doFinal(keyIdentifier, 0);
	}

	public byte[] getKeyIdentifier() {
		return keyIdentifier.clone();
	}

	public DERObject toASN1Object() {
		return new DEROctetString(keyIdentifier);
	}
}
