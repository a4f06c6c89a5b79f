package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

/**
 * RoleSyntax ::= SEQUENCE { roleAuthority [0] GeneralNames OPTIONAL, roleName [1] GeneralName }
 * (RFC 5755), the value of the role attribute 2.5.4.72.
 */
public class RoleSyntax extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.RoleSyntax bc;

	public RoleSyntax(DERSequence seq) {
		this.bc = org.bouncycastle.asn1.x509.RoleSyntax.getInstance(seq.toASN1Primitive());
	}

	/**
	 * @return the role authority names as strings, an empty array when absent
	 */
	public String[] getRoleAuthorityAsString() {
		return bc.getRoleAuthorityAsString();
	}

	/**
	 * @return the role name as a string
	 */
	public String getRoleNameAsString() {
		return bc.getRoleNameAsString();
	}

	public DERObject toASN1Object() {
		return DERObject.fromBC(bc.toASN1Primitive());
	}
}
