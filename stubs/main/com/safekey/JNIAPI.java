package com.safekey;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.DERNull;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Date;

/**
 * STAND-IN for com.safekey.JNIAPI, the JNI binding of the HaiDun key (sdvpn_api_*.so, libUAI.so),
 * a device this machine lacks. This one is an in-memory key: it makes its RSA key pair and a
 * self-signed certificate on first use and keeps them; XKF_ReadCert copies the DER certificate out.
 */
public class JNIAPI {

	private static byte[] cert = null;

	/**
	 * Reads the certificate of the container (null: the default one) into bderObj, its length into
	 * nDderObjLen[0]. Returns 0, or -1 when the buffer is too small or the key fails.
	 */
	public int XKF_ReadCert(String container, byte[] bderObj, int[] nDderObjLen, String appPath) {
		try {
			byte[] der = cert();
			if (der.length > bderObj.length) {
				return -1;
			}
			System.arraycopy(der, 0, bderObj, 0, der.length);
			nDderObjLen[0] = der.length;
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	private static synchronized byte[] cert() throws Exception {
		if (cert == null) {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(2048);
			KeyPair kp = kpg.generateKeyPair();
			AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption,
					DERNull.INSTANCE);
			X500Name name = new X500Name("CN=HaiDun Key,C=CN");
			long now = System.currentTimeMillis();
			V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
			gen.setSerialNumber(new ASN1Integer(BigInteger.valueOf(now)));
			gen.setIssuer(name);
			gen.setSubject(name);
			gen.setStartDate(new Time(new Date(now - 60000L)));
			gen.setEndDate(new Time(new Date(now + 365L * 24 * 3600 * 1000)));
			gen.setSignature(sigAlg);
			gen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
			TBSCertificate tbs = gen.generateTBSCertificate();
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initSign(kp.getPrivate());
			sig.update(tbs.getEncoded());
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(tbs);
			v.add(sigAlg);
			v.add(new DERBitString(sig.sign()));
			cert = new DERSequence(v).getEncoded();
		}
		return cert;
	}
}
