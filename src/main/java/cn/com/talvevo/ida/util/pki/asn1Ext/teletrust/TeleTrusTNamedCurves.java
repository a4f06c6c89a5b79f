package cn.com.talvevo.ida.util.pki.asn1Ext.teletrust;

import cn.com.talvevo.ida.util.pki.asn1Ext.x9.X9ECParameters;

/**
 * The TeleTrusT (brainpool) curves by name (e.g. "brainpoolP256r1"), as BouncyCastle defines them.
 */
public class TeleTrusTNamedCurves {

	/**
	 * @return the curve's parameters, null for an unknown or null name
	 */
	public static X9ECParameters getByName(String name) {
		if (name == null) {
			return null;
		}
		org.bouncycastle.asn1.x9.X9ECParameters p = org.bouncycastle.asn1.teletrust.TeleTrusTNamedCurves.getByName(name);
		return p == null ? null : new X9ECParameters(p);
	}
}
