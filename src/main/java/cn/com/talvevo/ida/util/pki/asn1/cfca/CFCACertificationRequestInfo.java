package cn.com.talvevo.ida.util.pki.asn1.cfca;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10.CertificationRequestInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

/**
 * The request info of a CFCA request: a PKCS#10 CertificationRequestInfo whose attributes start with
 * the challenge password (1.2.840.113549.1.9.7) and the temporary public key (1.2.840.113549.1.9.63),
 * followed by the caller's attributes.
 */
public class CFCACertificationRequestInfo extends CertificationRequestInfo {

	/** the attribute holding the temporary public key */
	public static final DERObjectIdentifier tempPublicKey = new DERObjectIdentifier("1.2.840.113549.1.9.63");

	/**
	 * @param attributes further attributes, may be null
	 */
	public CFCACertificationRequestInfo(X509Name subject, SubjectPublicKeyInfo pkInfo, String challengePassword,
			CFCATempPublicKeyInfo tempPublicKeyInfo, ASN1Set attributes) {
		super(subject, pkInfo, null);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_challengePassword, new DERSet(new DERPrintableString(challengePassword))));
		v.add(new Attribute(tempPublicKey, new DERSet(tempPublicKeyInfo)));
		if (attributes != null) {
			for (int i = 0; i < attributes.size(); i++) {
				v.add(attributes.getObjectAt(i));
			}
		}
		this.attributes = new DERSet(v, false);
	}
}
