package cn.com.talvevo.ida.util.pki.asn1Ext.x9;

/**
 * The domain parameters of a named curve. They are BouncyCastle's, so getCurve()/getG() give the
 * ECCurve/ECPoint org.bouncycastle.crypto works with.
 */
public class X9ECParameters extends org.bouncycastle.asn1.x9.X9ECParameters {

	public X9ECParameters(org.bouncycastle.asn1.x9.X9ECParameters p) {
		super(p.getCurve(), p.getBaseEntry(), p.getN(), p.getH(), p.getSeed());
	}
}
