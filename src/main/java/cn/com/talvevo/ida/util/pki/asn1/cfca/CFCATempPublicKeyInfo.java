package cn.com.talvevo.ida.util.pki.asn1.cfca;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

/**
 * The temporary public key a CFCA SM2 request carries for the encryption key pair:
 * SEQUENCE { version INTEGER (1), publicKey OCTET STRING }.
 */
public class CFCATempPublicKeyInfo extends ASN1Encodable {

	private final DERInteger version;
	private final DEROctetString publicKey;

	/**
	 * @param publicKey the key in the CFCA layout (see CFCAUtil)
	 */
	public CFCATempPublicKeyInfo(byte[] publicKey) {
		this.version = new DERInteger(1);
		this.publicKey = new DEROctetString(publicKey);
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(publicKey);
		return new DERSequence(v);
	}
}
