package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * GeneralName ::= CHOICE { otherName [0], rfc822Name [1] IA5String, dNSName [2] IA5String,
 * x400Address [3], directoryName [4] Name, ediPartyName [5], uniformResourceIdentifier [6]
 * IA5String, iPAddress [7] OCTET STRING, registeredID [8] OBJECT IDENTIFIER }
 */
public class GeneralName extends ASN1Encodable {

	private static final int otherName = 0;
	private static final int x400Address = 3;
	private static final int directoryName = 4;
	private static final int ediPartyName = 5;
	private static final int iPAddress = 7;

	private final org.bouncycastle.asn1.x509.GeneralName bc;

	/**
	 * @param name the value, e.g. a DERIA5String for tag 6
	 * @param tag the CHOICE tag
	 */
	public GeneralName(DEREncodable name, int tag) {
		this.bc = new org.bouncycastle.asn1.x509.GeneralName(tag, name.toASN1Primitive());
	}

	public GeneralName(X509Name dirName) {
		this(dirName, directoryName);
	}

	/**
	 * @param name a tagged GeneralName
	 * @return its value as a string: the text of a string name, the DN of a directory name, the
	 *         dotted form of a registered ID, the address of an IP address
	 */
	public static String GeneralNameToString(ASN1TaggedObject name) {
		org.bouncycastle.asn1.x509.GeneralName gn = org.bouncycastle.asn1.x509.GeneralName.getInstance(name.toASN1Primitive());
		switch (gn.getTagNo()) {
		case directoryName:
			return X509Name.getInstance(gn.getName()).toString();
		case iPAddress: {
			byte[] a = org.bouncycastle.asn1.ASN1OctetString.getInstance(gn.getName()).getOctets();
			try {
				return java.net.InetAddress.getByAddress(a).getHostAddress();
			} catch (java.net.UnknownHostException e) {
				return org.bouncycastle.util.encoders.Hex.toHexString(a);
			}
		}
		case otherName:
		case x400Address:
		case ediPartyName:
			return DERObject.fromBC(gn.getName()).toString();
		default:
			return gn.getName() instanceof org.bouncycastle.asn1.ASN1String
					? ((org.bouncycastle.asn1.ASN1String) gn.getName()).getString()
					: gn.getName().toString();
		}
	}

	public DERObject toASN1Object() {
		return DERObject.fromBC(bc.toASN1Primitive());
	}
}
