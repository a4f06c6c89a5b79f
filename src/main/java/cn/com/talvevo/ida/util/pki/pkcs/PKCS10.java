/*
 * Builds signed PKCS#10 certification requests from a subject string and a key pair, and parses
 * incoming requests, checking their signatures when configured to. Each generate method stores the
 * subject, public key and attributes on the instance, DER-encodes the request info, signs those
 * bytes through the session, and wraps info, algorithm identifier and signature together. Loading
 * accepts PEM, Base64 or raw DER, decodes a CertificationRequest, decides whether to verify it,
 * then stores its key, subject and attributes. The getters return whatever the most recent
 * generate or load call left, so one instance describes one request at a time.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.cfca.CFCACertificationRequestInfo;
import cn.com.talvevo.ida.util.pki.asn1.cfca.CFCATempPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.cfca.util.CFCAUtil;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10.CertificationRequest;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10.CertificationRequestInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.util.Enumeration;
import java.util.HashMap;

public class PKCS10
{
	public final static String SHA1_RSA = "SHA1withRSAEncryption";
	public final static String MD5_RSA = "MD5withRSAEncryption";
	public final static String MD2_RSA = "MD2withRSAEncryption";
	public final static String SHA1_DSA = "SHA1withDSA";
	public final static String SHA256_RSA = "SHA256withRSAEncryption";
	public final static String SHA384_RSA = "SHA384withRSAEncryption";
	public final static String SHA512_RSA = "SHA512withRSAEncryption";
	public final static String SHA1_EC_DSA = "SHA1withECDSA";
	public final static String SHA224_EC_DSA = "SHA224withECDSA";
	public final static String SHA256_EC_DSA = "SHA256withECDSA";
	public final static String ED25519 = "ED25519";
	public final static String ED448 = "ED448";
	public static boolean LoadedConfigFile;

	private String subject = null;
	private X509Name x509Name = null;
	private JKey pubKey = null;
	private ASN1Set attributes = null;
	private Session session = null;
	private boolean needVerify = false;
	private X509Name xSub = null;
	private Exception sessionError = null;

	/**
	 * Uses the given session, otherwise opens one from the JCrypto singleton; a failure to open is
	 * stored instead of thrown, so construction still succeeds and the error only appears later as
	 * the cause of the exception from requireSession.
	 */
	public PKCS10(Session session)
	{
		if (session != null)
		{
			this.session = session;
		}
		else
		{
			try
			{
				this.session = JCrypto.getInstance().openSession("JSOFT_LIB");
			}
			catch (Exception e)
			{
				this.sessionError = e;
			}
		}
	}

	/**
	 * Every signing or verifying path goes through here, passing its own error code ("8173" when
	 * generating, "8174" when loading) so a missing session is reported under that operation's
	 * code.
	 */
	private Session requireSession(String code) throws PKIException {
		if (this.session == null) {
			throw new PKIException(code, "Cryptographic session is not available", this.sessionError);
		}
		return this.session;
	}

	/**
	 * Accepts either a classical or a PQC signing mechanism; the named algorithm must also map to
	 * an AlgorithmIdentifier, or generation fails with "8173".
	 */
	public CertificationRequest generateCertificationRequest(String signatureAlgorithm, String subject, JKey pubKey, ASN1Set attributes, JKey priKey) throws PKIException {
		Mechanism mech = new Mechanism(signatureAlgorithm);
		if (!mech.isSignabled() && !mech.isPQCSignabled()) {
			throw new PKIException("8150", "Unsupported signature algorithm: " + signatureAlgorithm);
		}
		// These fields are overwritten before the null checks below, so a call that throws still
		// changes what getSubject, getPubKey and getAttributes return.
		this.subject = subject;
		this.pubKey = pubKey;
		this.attributes = attributes;
		X509Name _x509Name = new X509Name(subject);
		AlgorithmIdentifier aid = PKIConstant.getSignAlgorithmIdentifier(signatureAlgorithm);
		if (aid == null) throw new PKIException("8173", "Failed to generate P10 application Unsupported signature algorithm " + signatureAlgorithm);
		if (subject == null) throw new PKIException("8173", "Failed to generate P10 application Subject information must not be empty");
		if (pubKey == null) throw new PKIException("8173", "Failed to generate P10 application Public key must not be empty");
		if (priKey == null) throw new PKIException("8173", "Failed to generate P10 application The signature private key must not be empty");
		SubjectPublicKeyInfo _spki = Parser.key2SPKI(pubKey);
		CertificationRequestInfo certificationRequestInfo = new CertificationRequestInfo(_x509Name, _spki, attributes);
		// The exact DER bytes of the request info are what gets signed, and the same info object
		// goes into the returned request.
		byte[] data = Parser.writeDERObj2Bytes(certificationRequestInfo.getDERObject());
		byte[] encSignatureValue = requireSession("8173").sign(mech, priKey, data);
		DERBitString signatureValue = new DERBitString(encSignatureValue);
		return new CertificationRequest(certificationRequestInfo, aid, signatureValue);
	}

	public byte[] generateCertificationRequestData_DER(String signatureAlgorithm, String subject, JKey pubKey, ASN1Set attributes, JKey priKey) throws PKIException {
		// Same request as generateCertificationRequest, returned as its complete DER encoding.
		return Parser.writeDERObj2Bytes(generateCertificationRequest(signatureAlgorithm, subject, pubKey, attributes, priKey).getDERObject());
	}

	public byte[] generateCertificationRequestData_B64(String signatureAlgorithm, String subject, JKey pubKey, ASN1Set attributes, JKey priKey) throws PKIException {
		// Same DER bytes as the _DER variant, Base64-encoded.
		return Base64.encode(Parser.writeDERObj2Bytes(generateCertificationRequest(signatureAlgorithm, subject, pubKey, attributes, priKey).getDERObject()));
	}

	public void load(CertificationRequest certificationReq) throws PKIException {
		// "auto" matches neither "true" nor "false", so the session configuration decides whether
		// the signature is checked.
		load(certificationReq, "auto");
	}

	/**
	 * The signature algorithm must map to a Mechanism or loading fails with "8173". Verification
	 * mode: "true" or "false" (any case) forces it; any other value uses the session's config tag
	 * when one exists, else verifies. For example "FALSE" sets needVerify to false without
	 * touching the session, so such a load works even when the session failed to open.
	 */
	public void load(CertificationRequest certificationReq, String verifyP10Signature) throws PKIException {
		AlgorithmIdentifier signatureAlgorithm = certificationReq.getSignatureAlgorithm();
		Mechanism mechanism = PKIConstant.getMechanismByDERObjectIdentifier(signatureAlgorithm);
		if (mechanism == null) throw new PKIException("8173", "Failed to generate P10 application Unsupported signature algorithm " + signatureAlgorithm.getObjectId().toString()); 
		DERBitString signatureValue = certificationReq.getSignature();
		byte[] signBytes = signatureValue.getBytes();
		CertificationRequestInfo certificationRequestInfo = certificationReq.getCertificationRequestInfo();
		// The checked bytes come from getVerifyDERObject of the parsed info, not from
		// getDERObject.
		byte[] data = Parser.writeDERObj2Bytes(certificationRequestInfo.getVerifyDERObject());
		// The public key is replaced before verification, so a load that fails the signature check
		// still leaves the new key in place.
		this.pubKey = Parser.SPKI2Key(certificationRequestInfo.getSubjectPublicKeyInfo());
		if ("false".equalsIgnoreCase(verifyP10Signature)) {
			this.needVerify = false;
		} else if ("true".equalsIgnoreCase(verifyP10Signature)) {
			this.needVerify = true;
		} else if (requireSession("8174").getCfgTag() != null) {
			this.needVerify = this.session.getCfgTag().isVerifyP10Signature();
		} else {
			this.needVerify = true;
		} 
		if (this.needVerify && !requireSession("8174").verifySign(mechanism, this.pubKey, data, signBytes)) {
			throw new PKIException("8174", "parsing P10 application failed signature verification failed");
		} 
		// xSub is kept for checkSubRules; x509Name is given an empty rules map before
		// getX509NameSubject hands it out, and the subject string comes from a separate
		// getSubject() call.
		this.xSub = certificationRequestInfo.getSubject();
		this.x509Name = certificationRequestInfo.getSubject();
		this.x509Name.setRules(new HashMap<>());
		this.subject = certificationRequestInfo.getSubject().toString();
		this.attributes = certificationRequestInfo.getAttributes();
	}

	public void load(byte[] data) throws PKIException {
		load(data, "auto");
	}

	/**
	 * PEM armour is stripped first, then Base64 is decoded if the bytes look like Base64, leaving
	 * DER. Any failure, including an empty array (indexing data[0] throws and is caught), becomes
	 * a "8174" exception with a generic cause; the original exception is not attached.
	 */
	public void load(byte[] data, String verifyP10Signature) throws PKIException {
		data = Parser.decodePem(data);
		if (Parser.isBase64Encode(data)) {
			data = Base64.decode(data);
		}
		CertificationRequest certificationReq;
		try {
			// a DER-encoded request must start with a SEQUENCE tag
			if (data[0] != 48) {
				throw new Exception();
			}
			ASN1Sequence pkcs10Sequence = (ASN1Sequence)Parser.writeBytes2DERObj(data);
			certificationReq = new CertificationRequest(pkcs10Sequence);
		} catch (Exception e) {
			throw new PKIException("8174", "parsing P10 application failed", new Exception("The PKCS10 CertificationRequest content error."));
		} 
		load(certificationReq, verifyP10Signature);
	}

	/**
	 * Differs from generateCertificationRequest in accepting only classical signing mechanisms and
	 * in signing an alternate request-info structure that also carries a temporary key info
	 * derived from the subject public key info plus a fixed string argument.
	 */
	public CertificationRequest generateCFCACertificationRequest(String signatureAlgorithm, String subject, JKey pubKey, ASN1Set attributes, JKey priKey) throws PKIException {
		Mechanism mech = new Mechanism(signatureAlgorithm);
		if (!mech.isSignabled()) {
			throw new PKIException("8150", "Unsupported signature algorithm: " + signatureAlgorithm);
		}
		this.subject = subject;
		this.pubKey = pubKey;
		this.attributes = attributes;
		X509Name _x509Name = new X509Name(subject);
		AlgorithmIdentifier aid = PKIConstant.getSignAlgorithmIdentifier(signatureAlgorithm);
		if (aid == null) throw new PKIException("8173", "Failed to generate P10 application Unsupported signature algorithm " + signatureAlgorithm);
		if (subject == null) throw new PKIException("8173", "Failed to generate P10 application Subject information must not be empty");
		if (pubKey == null) throw new PKIException("8173", "Failed to generate P10 application Public key must not be empty");
		if (priKey == null) throw new PKIException("8173", "Failed to generate P10 application The signature private key must not be empty");
		SubjectPublicKeyInfo _spki = Parser.key2SPKI(pubKey);
		CFCATempPublicKeyInfo _temppki = CFCAUtil.paserSubjectPublicKeyInfo2CFCATempPublicKeyInfo(_spki);
		CFCACertificationRequestInfo certificationRequestInfo = new CFCACertificationRequestInfo(_x509Name, _spki, "111111", _temppki, attributes);
		byte[] data = Parser.writeDERObj2Bytes(certificationRequestInfo.getDERObject());
		byte[] encSignatureValue = requireSession("8173").sign(mech, priKey, data);
		DERBitString signatureValue = new DERBitString(encSignatureValue);
		return new CertificationRequest(certificationRequestInfo, aid, signatureValue);
	}

	public byte[] generateCFCACertificationRequestData_DER(String signatureAlgorithm, String subject, JKey pubKey, ASN1Set attributes, JKey priKey) throws PKIException {
		CertificationRequest pkcs10;
		// DER encoding of the request built by generateCFCACertificationRequest.
		pkcs10 = generateCFCACertificationRequest(signatureAlgorithm, subject, pubKey, attributes, priKey);
		return Parser.writeDERObj2Bytes(pkcs10.getDERObject());
	}

	public byte[] generateCFCACertificationRequestData_B64(String signatureAlgorithm, String subject, JKey pubKey, ASN1Set attributes, JKey priKey) throws PKIException {
		CertificationRequest pkcs10;
		// Base64 of the same DER bytes as the _DER variant.
		pkcs10 = generateCFCACertificationRequest(signatureAlgorithm, subject, pubKey, attributes, priKey);
		return Base64.encode(Parser.writeDERObj2Bytes(pkcs10.getDERObject()));
	}

	public ASN1Set getAttributes() {
		return this.attributes;
	}

	/**
	 * Scans the attributes for a sequence of at least two elements whose first is the
	 * extensionRequest OID, then builds X509Extensions from the first value in its set. Returns
	 * null when there are no attributes or no attribute matches; elements that are not sequences,
	 * or shorter than two, are skipped.
	 */
	public X509Extensions getX509Extensions() {
		if (this.attributes == null) {
			return null;
		}
		Enumeration e = this.attributes.getObjects();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (!(o instanceof DERSequence)) {
				continue;
			}
			DERSequence attribute = (DERSequence)o;
			if (attribute.size() < 2) {
				continue;
			} 
			DERObjectIdentifier oid = (DERObjectIdentifier)attribute.getObjectAt(0);
			if (PKCSObjectIdentifiers.pkcs_9_at_extensionRequest.equals(oid)) {
				ASN1Set values = (ASN1Set)((DERSet)attribute.getObjectAt(1));
				Enumeration ee = values.getObjects();
				return X509Extensions.getInstance(ee.nextElement());
			} 
		} 
		return null;
	}

	public X509Name getX509NameSubject() {
		// After a load this is the parsed name; otherwise a new X509Name is built from the stored
		// subject string on every call.
		return (this.x509Name == null) ? new X509Name(this.subject) : this.x509Name;
	}

	public JKey getPubKey() {
		return this.pubKey;
	}

	public String getSubject() {
		return this.subject;
	}

	// Country values must be PrintableString, all other subject values UTF8String
	public boolean checkSubRules() throws Exception {
		// xSub is set only by load, so this must follow a successful load. Every attribute in
		// every RDN set is checked and the first mismatch returns false: a C value as
		// PrintableString with an O value as UTF8String passes, while that O encoded as
		// PrintableString fails.
		ASN1Sequence _seq = (ASN1Sequence)this.xSub.getDERObject();
		Enumeration enum1 = _seq.getObjects();
		while (enum1.hasMoreElements()) {
			ASN1Set asn1Set = (ASN1Set)enum1.nextElement();
			for (int j = 0; j < asn1Set.size(); j++) {
				ASN1Sequence sequence = (ASN1Sequence)asn1Set.getObjectAt(j);
				if (X509Name.C.equals(sequence.getObjectAt(0))) {
					if (!(sequence.getObjectAt(1) instanceof DERPrintableString)) {
						return false;
					} 
				} else {
					if (!(sequence.getObjectAt(1) instanceof DERUTF8String)) {
						return false;
					} 
				}
			}
		}
		return true;
	}
}
