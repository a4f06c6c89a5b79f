package cn.com.talvevo.ida.util.pki.asn1.x509;

import java.math.BigInteger;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Object;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

/**
 * AttributeCertificate ::= SEQUENCE { acinfo AttributeCertificateInfo, signatureAlgorithm
 * AlgorithmIdentifier, signatureValue BIT STRING } (RFC 5755)
 */
public class AttributeCertificate extends ASN1Encodable {

	private final ASN1Sequence seq;
	private final AttributeCertificateInfo acinfo;

	/**
	 * @param encoded the DER certificate
	 * @throws PKIException 8550 when it is no attribute certificate
	 */
	public AttributeCertificate(byte[] encoded) throws PKIException {
		try {
			this.seq = ASN1Sequence.getInstance(ASN1Object.fromByteArray(encoded));
			if (seq.size() != 3) {
				throw new IllegalArgumentException("Bad sequence size: " + seq.size());
			}
			this.acinfo = AttributeCertificateInfo.getInstance(seq.getObjectAt(0));
			getSignatureAlgorithm();
			DERBitString.getInstance(seq.getObjectAt(2));
		} catch (Exception e) {
			throw new PKIException("8550", "Attribute certificate parsing failed", e);
		}
	}

	public AttributeCertificateInfo getAcinfo() {
		return acinfo;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
	}

	/**
	 * @return the signature value bytes
	 */
	public byte[] getSignature() {
		return DERBitString.getInstance(seq.getObjectAt(2)).getBytes();
	}

	/**
	 * @return the version number (2 for an RFC 5755 v2 certificate)
	 */
	public int getVersion() {
		return acinfo.getVersion().intValue() + 1;
	}

	public BigInteger getSerialNumber() {
		return acinfo.getSerialNumber();
	}

	/**
	 * Verifies the signature over the AttributeCertificateInfo as read.
	 * 
	 * @return whether the signature matches the key
	 * @throws PKIException 8150 for an unknown signature algorithm, 6 when the session fails
	 */
	public boolean verify(JKey key, Session session) throws PKIException {
		AlgorithmIdentifier sigAlg = getSignatureAlgorithm();
		Mechanism mechanism = PKIConstant.getMechanismByDERObjectIdentifier(sigAlg);
		if (mechanism == null) {
			throw new PKIException("8150", "Unsupported signature algorithm:" + sigAlg.getObjectId().getId());
		}
		try {
			return session.verifySign(mechanism, key, acinfo.getDEREncoded(), getSignature());
		} catch (Exception e) {
			throw new PKIException("6", "Verify signature failed operation", e);
		}
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
