package cn.com.talvevo.stubs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the certificate authority of the SDK's servers (the CA gateway, cert server, licence server).
 * Its RSA root key and root certificate were made once and are kept in stubs/ca/ (root.key.der: PKCS#8 DER,
 * root.cer: X.509 DER, "C=CN, O=Stand-in Test CA, CN=Stand-in Root CA", valid 2020-2049); the same root
 * certificate ships with the SDK as src/main/assets/jitcert/standin_root.cer and src/main/assets/RSA_TWO.cer.
 * It issues certificates with BouncyCastle (SHA256withRSA): TLS server certificates for StandInServer, and
 * certificates over any SubjectPublicKeyInfo (RSA or SM2, e.g. taken from a P10). {@link #createOther} makes a
 * throw-away CA in memory, for certificates that chain elsewhere.
 */
public class StandInCA {

	private static final AlgorithmIdentifier SHA256_RSA = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
	private static final long DAY = 24L * 3600 * 1000;
	private static final SecureRandom RANDOM = new SecureRandom();
	private static StandInCA instance;

	private final PrivateKey key;
	private final X509Certificate root;

	private StandInCA(PrivateKey key, X509Certificate root) {
		this.key = key;
		this.root = root;
	}

	/** The committed stand-in CA (stubs/ca/). */
	public static synchronized StandInCA get() {
		if (instance == null) {
			try {
				File dir = caDir();
				PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
						new PKCS8EncodedKeySpec(Files.readAllBytes(new File(dir, "root.key.der").toPath())));
				instance = new StandInCA(key, toX509(Files.readAllBytes(new File(dir, "root.cer").toPath())));
			} catch (Exception e) {
				throw new IllegalStateException("stand-in CA not loadable from stubs/ca", e);
			}
		}
		return instance;
	}

	/** A fresh self-signed CA in memory only (not shipped in the assets): its certificates chain elsewhere. */
	public static StandInCA createOther(String cn) {
		try {
			KeyPair kp = rsaKeyPair();
			X500Name name = new X500Name("C=CN,O=Other Test CA,CN=" + cn);
			byte[] der = sign(kp.getPrivate(), name, name, SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()),
					new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + 3650 * DAY), true);
			return new StandInCA(kp.getPrivate(), toX509(der));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public X509Certificate getRootCert() {
		return root;
	}

	public byte[] getRootCertDer() {
		try {
			return root.getEncoded();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Issues an end-entity certificate (DER) for a public key given as SubjectPublicKeyInfo DER (RSA or SM2).
	 * @param subject DN such as "CN=user,O=Test"
	 */
	public byte[] issue(String subject, byte[] subjectPublicKeyInfo, Date notBefore, Date notAfter) {
		try {
			return sign(key, X500Name.getInstance(root.getSubjectX500Principal().getEncoded()), new X500Name(subject),
					SubjectPublicKeyInfo.getInstance(subjectPublicKeyInfo), notBefore, notAfter, false);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** As {@link #issue(String, byte[], Date, Date)}, valid from yesterday for ten years. */
	public byte[] issue(String subject, byte[] subjectPublicKeyInfo) {
		long now = System.currentTimeMillis();
		return issue(subject, subjectPublicKeyInfo, new Date(now - DAY), new Date(now + 3650 * DAY));
	}

	/** An SSLContext for a TLS server on 127.0.0.1/localhost, its certificate from this CA, valid yesterday to a year on. */
	public SSLContext serverContext() {
		long now = System.currentTimeMillis();
		return serverContext(new Date(now - DAY), new Date(now + 365 * DAY));
	}

	/** An SSLContext for a TLS server on 127.0.0.1/localhost with the given validity (e.g. expired). */
	public SSLContext serverContext(Date notBefore, Date notAfter) {
		try {
			KeyPair kp = rsaKeyPair();
			X509Certificate cert = toX509(issue("C=CN,O=Stand-in Test CA,CN=127.0.0.1", kp.getPublic().getEncoded(), notBefore, notAfter));
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(null, null);
			char[] pwd = "standin".toCharArray();
			ks.setKeyEntry("server", kp.getPrivate(), pwd, new java.security.cert.Certificate[] {cert, root});
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pwd);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A degenerate PKCS#7 SignedData (a "P7B") carrying the given DER certificates. */
	public static byte[] toP7b(byte[]... certs) {
		try {
			ASN1EncodableVector v = new ASN1EncodableVector();
			for (byte[] c : certs) {
				v.add(Certificate.getInstance(c));
			}
			SignedData sd = new SignedData(new ASN1Integer(1), new DERSet(), new ContentInfo(PKCSObjectIdentifiers.data, null),
					new DERSet(v), (ASN1Set) null, new DERSet());
			return new ContentInfo(PKCSObjectIdentifiers.signedData, sd).getEncoded("DER");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Parses a DER certificate (with BouncyCastle's factory when the JDK does not know the key, e.g. SM2). */
	public static X509Certificate toX509(byte[] der) {
		try {
			X509Certificate c = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
			c.getPublicKey();
			return c;
		} catch (Exception e) {
			try {
				return (X509Certificate) CertificateFactory.getInstance("X.509", new BouncyCastleProvider())
						.generateCertificate(new ByteArrayInputStream(der));
			} catch (Exception e2) {
				throw new IllegalStateException(e2);
			}
		}
	}

	private static KeyPair rsaKeyPair() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048, RANDOM);
		return g.generateKeyPair();
	}

	private static byte[] sign(PrivateKey signer, X500Name issuer, X500Name subject, SubjectPublicKeyInfo spki,
			Date notBefore, Date notAfter, boolean ca) throws Exception {
		V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
		gen.setSerialNumber(new ASN1Integer(new BigInteger(64, RANDOM).add(BigInteger.ONE)));
		gen.setSignature(SHA256_RSA);
		gen.setIssuer(issuer);
		gen.setSubject(subject);
		gen.setStartDate(new Time(notBefore));
		gen.setEndDate(new Time(notAfter));
		gen.setSubjectPublicKeyInfo(spki);
		ExtensionsGenerator ext = new ExtensionsGenerator();
		ext.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
		if (ca) {
			ext.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		} else {
			ext.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
			ext.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
					new GeneralName(GeneralName.iPAddress, new DEROctetString(InetAddress.getByName("127.0.0.1").getAddress())),
					new GeneralName(GeneralName.dNSName, "localhost")}));
		}
		gen.setExtensions(ext.generate());
		TBSCertificate tbs = gen.generateTBSCertificate();
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(signer);
		s.update(tbs.getEncoded("DER"));
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbs);
		v.add(SHA256_RSA);
		v.add(new DERBitString(s.sign()));
		return new DERSequence(v).getEncoded("DER");
	}

	private static File caDir() {
		String set = System.getProperty("standin.ca.dir");
		if (set != null) {
			return new File(set);
		}
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File ca = new File(d, "stubs/ca");
			if (new File(ca, "root.cer").isFile()) {
				return ca;
			}
		}
		throw new IllegalStateException("stubs/ca not found above " + System.getProperty("user.dir"));
	}
}
