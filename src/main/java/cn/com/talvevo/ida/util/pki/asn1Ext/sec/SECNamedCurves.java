package cn.com.talvevo.ida.util.pki.asn1Ext.sec;

import cn.com.talvevo.ida.util.pki.asn1Ext.x9.X9ECParameters;

/**
 * The SEC 2 curves by name (e.g. "secp256r1"), as BouncyCastle defines them.
 */
public class SECNamedCurves {

	/**
	 * @return the curve's parameters, null for an unknown or null name
	 */
	public static X9ECParameters getByName(String name) {
		if (name == null) {
			return null;
		}
		org.bouncycastle.asn1.x9.X9ECParameters p = org.bouncycastle.asn1.sec.SECNamedCurves.getByName(name);
		return p == null ? null : new X9ECParameters(p);
	}
}
