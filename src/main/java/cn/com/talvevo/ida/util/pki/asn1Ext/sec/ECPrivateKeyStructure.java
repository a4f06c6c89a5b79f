package cn.com.talvevo.ida.util.pki.asn1Ext.sec;

import java.math.BigInteger;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1Ext.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1Ext.DERBitString;

/**
 * ECPrivateKey ::= SEQUENCE { version INTEGER { ecPrivkeyVer1(1) }, privateKey OCTET STRING,
 * parameters [0] ECParameters OPTIONAL, publicKey [1] BIT STRING OPTIONAL } (SEC 1 C.4)
 */
public class ECPrivateKeyStructure extends ASN1Encodable {

	private final cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence seq;

	public ECPrivateKeyStructure(ASN1Sequence seq) {
		this.seq = cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence.getInstance(seq);
	}

	/**
	 * @param key the private key octets, written as they are
	 * @param publicKey the public point, may be null
	 * @param parameters the curve OID, may be null
	 */
	public ECPrivateKeyStructure(DEROctetString key, cn.com.talvevo.ida.util.pki.asn1.DERBitString publicKey,
			DERObjectIdentifier parameters) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERInteger(1));
		v.add(key);
		if (parameters != null) {
			v.add(new DERTaggedObject(true, 0, parameters));
		}
		if (publicKey != null) {
			v.add(new DERTaggedObject(true, 1, publicKey));
		}
		this.seq = new DERSequence(v);
	}

	/**
	 * @return the private key as a positive integer
	 */
	public BigInteger getKey() {
		return new BigInteger(1, getByteKey());
	}

	/**
	 * @return the private key octets as written
	 */
	public byte[] getByteKey() {
		return ASN1OctetString.getInstance(seq.getObjectAt(1)).getOctets();
	}

	/**
	 * @return the public key, null when absent
	 */
	public DERBitString getPublicKey() {
		org.bouncycastle.asn1.ASN1BitString pub = org.bouncycastle.asn1.sec.ECPrivateKey
				.getInstance(seq.toASN1Primitive()).getPublicKey();
		return pub == null ? null : (DERBitString) DERObject.fromBC(pub);
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
