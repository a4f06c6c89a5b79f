package cn.com.talvevo.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the SDK's certificate servers, which this machine lacks: the RA/UMS certificate gateway (XML
 * service names and the JSON "api/mcs/v1" endpoints), the UIAS server (mbl/toApply.do, mbl/applyAndDownload.do)
 * and the PIN unlock server (api/JabQueryService/v1/jab/unlockApply), all on one {@link StandInServer}.
 * It does the real work: hands out identifiers (auth codes, delivered out of band: {@link #identifierFor}),
 * checks the P10 signature and issues the certificate with {@link StandInCA} (and, in double-certificate mode,
 * an SM2 encryption certificate whose private key is enveloped to the signing key), keeps what it issued,
 * renews against a signed random, revokes and lists, hands out UMS temporary SM2 keys and checks the encrypted
 * UMS fields, and computes the unlock token hex(HMAC-SHA256(key = SM3(code), deviceId)).
 * Errors answer errCode (XML head errCode) other than "0".
 */
public class CertServerStandIn {

	/** A certificate the server issued. */
	public static class Issued {
		public final String sn;
		public final String uniqueSign;
		public final String subject;
		public final byte[] der;
		public volatile boolean revoked;
		public volatile String revokeReason;

		Issued(String sn, String uniqueSign, String subject, byte[] der) {
			this.sn = sn;
			this.uniqueSign = uniqueSign;
			this.subject = subject;
			this.der = der;
		}
	}

	/** Error codes answered by the stand-in. */
	public static final String ERR_IDENTIFIER = "20001";
	public static final String ERR_P10 = "20002";
	public static final String ERR_CERT = "20003";
	public static final String ERR_SIGN = "20004";
	public static final String ERR_PARAM = "20005";

	private static final Provider BC = new BouncyCastleProvider();
	private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
	private static final ECDomainParameters SM2_DOMAIN = new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1, SM2_CURVE);

	private static final Map<String, String> XML_SERVICES = new LinkedHashMap<String, String>();

	static {
		XML_SERVICES.put("CERTMAKEBYIDENTIFIER", "cert_make_by_identifier");
		XML_SERVICES.put("APPLYUSERCERT", "cert_apply");
		XML_SERVICES.put("ACHIEVEIDENTIFIER", "archive_identifier");
		XML_SERVICES.put("GETRANDOM", "get_random");
		XML_SERVICES.put("CERTUPDATE", "cert_update_apply_and_down");
		XML_SERVICES.put("GETTEMPDATA", "get_public_key");
	}

	private final StandInServer server;
	private final StandInCA ca = StandInCA.get();
	private final SecureRandom random = new SecureRandom();
	private final Gson gson = new Gson();

	private final Map<String, String> identifiers = new ConcurrentHashMap<String, String>();
	private final Map<String, String> lastIdentifier = new ConcurrentHashMap<String, String>();
	private final Map<String, Issued> issued = new ConcurrentHashMap<String, Issued>();
	private final Map<String, String> randoms = new ConcurrentHashMap<String, String>();
	private final Map<String, ECPrivateKeyParameters> tempKeys = new ConcurrentHashMap<String, ECPrivateKeyParameters>();
	private final Map<String, String> unlockCodes = new ConcurrentHashMap<String, String>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private volatile boolean doubleCert;

	/**
	 * An HTTPS stand-in (the SDK sends these requests in mode 1, https). It answers the XML service names, the
	 * JSON endpoints under any prefix ("api/..." or none, then the URL has "//"), UIAS ("mbl/...") and unlock.
	 */
	public CertServerStandIn() {
		server = StandInServer.https();
		StandInServer.Handler handler = new StandInServer.Handler() {
			@Override
			public StandInServer.Reply handle(StandInServer.Request request) throws Exception {
				return dispatch(request);
			}
		};
		for (String path : XML_SERVICES.keySet()) {
			server.route(path, handler);
		}
		for (String path : new String[]{"api", "mbl", "cert_status_update", "cert_query_by_uniqueSign", "//"}) {
			server.route(path, handler);
		}
	}

	public CertServerStandIn start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop();
	}

	public String host() {
		return server.host();
	}

	public String port() {
		return String.valueOf(server.port());
	}

	public StandInServer server() {
		return server;
	}

	/** Also issue an SM2 encryption certificate with its enveloped private key. */
	public CertServerStandIn setDoubleCert(boolean doubleCert) {
		this.doubleCert = doubleCert;
		return this;
	}

	/** The last identifier (auth code) handed out for a uniqueSign, as sent to the user out of band. */
	public String identifierFor(String uniqueSign) {
		return lastIdentifier.get(uniqueSign);
	}

	/** The unlock code sent out of band for a device. */
	public String unlockCode(String deviceId) {
		return unlockCodes.get(deviceId);
	}

	/** The SMS code sent for a UIAS user. */
	public String smsCode(String userCode) {
		return smsCodes.get(userCode);
	}

	public Issued issued(String sn) {
		return issued.get(sn.toUpperCase());
	}

	public List<Issued> issued() {
		return new ArrayList<Issued>(issued.values());
	}

	/**
	 * Issues for a P10 outside the identifier flow (offline enrolment): the answer fields p7b and, in
	 * double-certificate mode, doubleP7b, doubleEncryptedPrivateKey and sessionKeyAlg.
	 */
	public Map<String, Object> issueForP10(String uniqueSign, String p10) throws Exception {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		answerCert(issue(uniqueSign, parseP10(p10)), out);
		return out;
	}

	private StandInServer.Reply dispatch(StandInServer.Request request) throws Exception {
		String path = request.path.replaceAll("^/+", "");
		String endpoint = path.substring(path.lastIndexOf('/') + 1);
		boolean xml = XML_SERVICES.containsKey(endpoint);
		Map<String, Object> in;
		if (xml) {
			String service = request.header("Service-Type");
			endpoint = XML_SERVICES.get(service == null ? endpoint : service);
			in = parseXml(request.body);
		} else {
			in = parseJson(request.bodyString());
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		String[] error = null;
		try {
			if (path.startsWith("api/JabQueryService/v1/jab/unlockApply")) {
				return unlockApply(in);
			} else if (path.equals("mbl/toApply.do")) {
				smsApply(in);
			} else if (path.equals("mbl/applyAndDownload.do")) {
				uiasApplyAndDownload(in, out);
			} else if ("archive_identifier".equals(endpoint) || "cert_apply".equals(endpoint)) {
				achieveIdentifier(in);
			} else if ("cert_make_by_identifier".equals(endpoint)) {
				makeByIdentifier(in, out);
			} else if ("get_random".equals(endpoint)) {
				getRandom(in, out);
			} else if ("cert_update_apply_and_down".equals(endpoint)) {
				update(in, out);
			} else if ("cert_status_update".equals(endpoint)) {
				revoke(in);
			} else if ("cert_query_by_uniqueSign".equals(endpoint)) {
				query(in, out);
			} else if ("get_public_key".equals(endpoint)) {
				publicKey(out);
			} else {
				return StandInServer.Reply.status(404, "no such service: " + path);
			}
		} catch (ServerError e) {
			error = new String[]{e.code, e.getMessage()};
		}
		return xml ? xmlReply(error, out) : jsonReply(error, out);
	}

	// ---- jobs -------------------------------------------------------------------------------------------

	private void achieveIdentifier(Map<String, Object> in) throws Exception {
		String uniqueSign = str(in, "uniqueSign");
		if (in.containsKey("tempId")) {
			uniqueSign = openUms(in);
		}
		if (uniqueSign == null || uniqueSign.isEmpty()) {
			throw new ServerError(ERR_PARAM, "uniqueSign is empty");
		}
		String identifier = String.valueOf(10000000 + random.nextInt(90000000));
		identifiers.put(identifier, uniqueSign);
		lastIdentifier.put(uniqueSign, identifier);
	}

	/** UMS fields: key = SM2(temp key, sm4 key), uniqueSign = SM4(identity), sign = HMAC-SM3 over the fields. */
	private String openUms(Map<String, Object> in) throws Exception {
		ECPrivateKeyParameters temp = tempKeys.get(str(in, "tempId"));
		if (temp == null) {
			throw new ServerError(ERR_PARAM, "unknown tempId");
		}
		SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
		sm2.init(false, temp);
		byte[] enc = Base64.decode(str(in, "key"));
		byte[] key = sm2.processBlock(enc, 0, enc.length);
		Cipher sm4 = Cipher.getInstance("SM4/ECB/PKCS7Padding", BC);
		sm4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "SM4"));
		String identity = new String(sm4.doFinal(Base64.decode(str(in, "uniqueSign"))), StandardCharsets.UTF_8);
		HMac mac = new HMac(new SM3Digest());
		mac.init(new KeyParameter(key));
		byte[] text = (str(in, "telNumber") + "|" + identity + "|" + str(in, "certType") + "|" + str(in, "deviceID"))
				.getBytes(StandardCharsets.UTF_8);
		mac.update(text, 0, text.length);
		byte[] sign = new byte[mac.getMacSize()];
		mac.doFinal(sign, 0);
		if (!Arrays.equals(sign, Base64.decode(str(in, "sign")))) {
			throw new ServerError(ERR_SIGN, "sign does not match");
		}
		return identity;
	}

	private void makeByIdentifier(Map<String, Object> in, Map<String, Object> out) throws Exception {
		String uniqueSign = identifiers.remove(String.valueOf(str(in, "identifier")));
		if (uniqueSign == null) {
			throw new ServerError(ERR_IDENTIFIER, "unknown identifier");
		}
		P10 p10 = parseP10(str(in, "p10"));
		// named after the applicant the identifier was given for (the P10's CN is the identifier)
		p10.subject = "C=CN,CN=" + uniqueSign;
		answerCert(issue(uniqueSign, p10), out);
	}

	private void getRandom(Map<String, Object> in, Map<String, Object> out) throws ServerError {
		Issued cert = liveCert(str(in, "certSn"));
		String r = Hex.toHexString(BigIntegers.asUnsignedByteArray(new BigInteger(64, random)));
		randoms.put(cert.sn, r);
		out.put("random", r);
	}

	/**
	 * RA: signData is a PKCS#7 of the random signed by the old certificate. UMS (it sends the applicant): the old
	 * certificate's serial number is certSN (JSON) or signData (XML).
	 */
	private void update(Map<String, Object> in, Map<String, Object> out) throws Exception {
		Issued old;
		if (in.containsKey("applicant")) {
			old = liveCert(str(in, in.containsKey("certSN") ? "certSN" : "signData"));
		} else {
			old = checkSignedRandom(Base64.decode(String.valueOf(str(in, "signData"))));
		}
		// named as the renewed certificate (the P10's CN is the random)
		P10 p10 = parseP10(str(in, "p10"));
		p10.subject = old.subject;
		answerCert(issue(old.uniqueSign, p10), out);
	}

	private Issued checkSignedRandom(byte[] p7) throws Exception {
		SignedData sd = SignedData.getInstance(ContentInfo.getInstance(p7).getContent());
		SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
		String sn = si.getIssuerAndSerialNumber().getCertificateSerialNumber().getValue().toString(16).toUpperCase();
		Issued old = liveCert(sn);
		String expected = randoms.remove(old.sn);
		byte[] content = ASN1OctetString.getInstance(sd.getContentInfo().getContent()).getOctets();
		if (expected == null || !expected.equals(new String(content, StandardCharsets.UTF_8))) {
			throw new ServerError(ERR_SIGN, "random does not match");
		}
		X509EncodedKeySpec spec = new X509EncodedKeySpec(Certificate.getInstance(old.der).getSubjectPublicKeyInfo().getEncoded());
		boolean sm2 = isSm2(Certificate.getInstance(old.der).getSubjectPublicKeyInfo());
		PublicKey pub = KeyFactory.getInstance(sm2 ? "EC" : "RSA", BC).generatePublic(spec);
		Signature sig = Signature.getInstance(sm2 ? "SM3withSM2" : "SHA1withRSA", BC);
		sig.initVerify(pub);
		if (si.getAuthenticatedAttributes() != null) {
			sig.update(si.getAuthenticatedAttributes().getEncoded("DER"));
		} else {
			sig.update(content);
		}
		if (!sig.verify(si.getEncryptedDigest().getOctets())) {
			throw new ServerError(ERR_SIGN, "signature does not verify");
		}
		return old;
	}

	/** RA sends the serial number as signData, UMS as certSN. */
	private void revoke(Map<String, Object> in) throws ServerError {
		String sn = str(in, "certSN");
		Issued cert = liveCert(sn != null ? sn : str(in, "signData"));
		cert.revoked = true;
		cert.revokeReason = str(in, "reason");
	}

	/** Answers both the RA shape (data[].certInfo) and the UMS shape (data[].certList[]). */
	private void query(Map<String, Object> in, Map<String, Object> out) {
		String uniqueSign = str(in, "uniqueSign");
		List<Object> data = new ArrayList<Object>();
		for (Issued c : issued.values()) {
			if (c.uniqueSign.equals(uniqueSign) && !c.revoked) {
				Map<String, String> info = new LinkedHashMap<String, String>();
				info.put("certSN", c.sn);
				info.put("subject", c.subject);
				Map<String, Object> entry = new LinkedHashMap<String, Object>();
				entry.put("certInfo", info);
				entry.put("certList", Arrays.asList(info));
				data.add(entry);
			}
		}
		out.put("data", data);
	}

	private void publicKey(Map<String, Object> out) throws Exception {
		AsymmetricCipherKeyPair kp = sm2KeyPair();
		String tempId = Hex.toHexString(BigIntegers.asUnsignedByteArray(new BigInteger(64, random)));
		tempKeys.put(tempId, (ECPrivateKeyParameters) kp.getPrivate());
		out.put("tempId", tempId);
		out.put("tempData", Base64.toBase64String(
				SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(kp.getPublic()).getEncoded()));
	}

	private void smsApply(Map<String, Object> in) throws ServerError {
		String userCode = str(in, "uniqueSign");
		if (userCode == null || userCode.isEmpty()) {
			throw new ServerError(ERR_PARAM, "uniqueSign is empty");
		}
		smsCodes.put(userCode, String.valueOf(100000 + random.nextInt(900000)));
	}

	private void uiasApplyAndDownload(Map<String, Object> in, Map<String, Object> out) throws Exception {
		String userCode = str(in, "uniqueSign");
		if (!smsCodes.containsKey(String.valueOf(userCode))) {
			throw new ServerError(ERR_IDENTIFIER, "no application for " + userCode);
		}
		answerCert(issue(userCode, parseP10(str(in, "p10"))), out);
	}

	private StandInServer.Reply unlockApply(Map<String, Object> in) throws Exception {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		String deviceId = str(in, "deviceId");
		if (deviceId == null || str(in, "applyCode") == null) {
			out.put("code", ERR_PARAM);
			out.put("message", "deviceId and applyCode are required");
			return StandInServer.Reply.ok(gson.toJson(out));
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		unlockCodes.put(deviceId, code);
		SM3Digest sm3 = new SM3Digest();
		byte[] c = code.getBytes(StandardCharsets.UTF_8);
		sm3.update(c, 0, c.length);
		byte[] key = new byte[32];
		sm3.doFinal(key, 0);
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		out.put("code", "0");
		out.put("message", "ok");
		out.put("data", Hex.toHexString(mac.doFinal(deviceId.getBytes(StandardCharsets.UTF_8))));
		return StandInServer.Reply.ok(gson.toJson(out));
	}

	// ---- issuing ----------------------------------------------------------------------------------------

	private static class P10 {
		String subject;
		SubjectPublicKeyInfo spki;
	}

	/** Parses a Base64 P10 and checks its signature with its own public key. */
	private P10 parseP10(String b64) throws ServerError {
		try {
			CertificationRequest req = CertificationRequest.getInstance(Base64.decode(b64.replaceAll("\\s", "")));
			SubjectPublicKeyInfo spki = req.getCertificationRequestInfo().getSubjectPublicKeyInfo();
			boolean sm2 = isSm2(spki);
			PublicKey pub = KeyFactory.getInstance(sm2 ? "EC" : "RSA", BC).generatePublic(new X509EncodedKeySpec(spki.getEncoded()));
			String alg = sm2 ? "SM3withSM2" : algName(req.getSignatureAlgorithm().getAlgorithm().getId());
			Signature sig = Signature.getInstance(alg, BC);
			sig.initVerify(pub);
			sig.update(req.getCertificationRequestInfo().getEncoded("DER"));
			if (!sig.verify(req.getSignature().getOctets())) {
				throw new ServerError(ERR_P10, "P10 signature does not verify");
			}
			P10 p10 = new P10();
			p10.subject = req.getCertificationRequestInfo().getSubject().toString();
			p10.spki = spki;
			return p10;
		} catch (ServerError e) {
			throw e;
		} catch (Exception e) {
			throw new ServerError(ERR_P10, "bad P10: " + e);
		}
	}

	private static String algName(String oid) throws Exception {
		return Signature.getInstance(oid, BC).getAlgorithm();
	}

	private static boolean isSm2(SubjectPublicKeyInfo spki) {
		return GMObjectIdentifiers.sm2p256v1.equals(spki.getAlgorithm().getParameters())
				|| GMObjectIdentifiers.sm2p256v1.equals(spki.getAlgorithm().getAlgorithm());
	}

	private Issued issue(String uniqueSign, P10 p10) throws Exception {
		byte[] der = ca.issue(p10.subject, p10.spki.getEncoded());
		String sn = Certificate.getInstance(der).getSerialNumber().getValue().toString(16).toUpperCase();
		Issued cert = new Issued(sn, uniqueSign, p10.subject, der);
		issued.put(sn, cert);
		return cert;
	}

	private void answerCert(Issued cert, Map<String, Object> out) throws Exception {
		out.put("p7b", Base64.toBase64String(StandInCA.toP7b(cert.der)));
		SubjectPublicKeyInfo signKey = Certificate.getInstance(cert.der).getSubjectPublicKeyInfo();
		if (doubleCert && isSm2(signKey)) {
			AsymmetricCipherKeyPair enc = sm2KeyPair();
			byte[] encDer = ca.issue(cert.subject,
					SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(enc.getPublic()).getEncoded());
			out.put("doubleP7b", Base64.toBase64String(StandInCA.toP7b(encDer)));
			out.put("doubleEncryptedPrivateKey", Base64.toBase64String(
					envelopePrivateKey((ECPrivateKeyParameters) enc.getPrivate(), signKey)));
			out.put("sessionKeyAlg", "SM4");
		}
	}

	/**
	 * SEQUENCE { OCTET STRING SM4-ECB(4 bytes || d), SM2Cipher(sm4 key) } with SM2Cipher =
	 * SEQUENCE { INTEGER x, INTEGER y, OCTET STRING C3, OCTET STRING C2 }, the key encrypted to the signing key.
	 */
	private byte[] envelopePrivateKey(ECPrivateKeyParameters priv, SubjectPublicKeyInfo signKey) throws Exception {
		byte[] sm4Key = new byte[16];
		random.nextBytes(sm4Key);
		byte[] plain = new byte[36];
		System.arraycopy(BigIntegers.asUnsignedByteArray(32, priv.getD()), 0, plain, 4, 32);
		Cipher sm4 = Cipher.getInstance("SM4/ECB/PKCS7Padding", BC);
		sm4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sm4Key, "SM4"));
		byte[] encPriv = sm4.doFinal(plain);

		SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
		sm2.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(signKey), random));
		byte[] c = sm2.processBlock(sm4Key, 0, sm4Key.length);
		int n = 32;
		ASN1EncodableVector cipher = new ASN1EncodableVector();
		cipher.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 1 + n))));
		cipher.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1 + n, 1 + 2 * n))));
		cipher.add(new DEROctetString(Arrays.copyOfRange(c, 1 + 2 * n, 1 + 2 * n + 32)));
		cipher.add(new DEROctetString(Arrays.copyOfRange(c, 1 + 2 * n + 32, c.length)));
		ASN1EncodableVector env = new ASN1EncodableVector();
		env.add(new DEROctetString(encPriv));
		env.add(new DERSequence(cipher));
		return new DERSequence(env).getEncoded("DER");
	}

	private AsymmetricCipherKeyPair sm2KeyPair() {
		ECKeyPairGenerator gen = new ECKeyPairGenerator();
		gen.init(new ECKeyGenerationParameters(SM2_DOMAIN, random));
		return gen.generateKeyPair();
	}

	private Issued liveCert(String sn) throws ServerError {
		Issued cert = sn == null ? null : issued.get(sn.toUpperCase());
		if (cert == null || cert.revoked) {
			throw new ServerError(ERR_CERT, "unknown or revoked certificate " + sn);
		}
		return cert;
	}

	// ---- formats ----------------------------------------------------------------------------------------

	private static class ServerError extends Exception {
		final String code;

		ServerError(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static String str(Map<String, Object> in, String key) {
		Object v = in.get(key);
		return v == null ? null : v.toString();
	}

	private Map<String, Object> parseJson(String body) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (body == null || body.trim().isEmpty()) {
			return map;
		}
		JsonElement e = JsonParser.parseString(body);
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
				JsonElement v = entry.getValue();
				map.put(entry.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		}
		return map;
	}

	/** The text of each child element of the root, by tag; userMap elements are left out. */
	private static Map<String, Object> parseXml(byte[] body) throws Exception {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (body == null || body.length == 0) {
			return map;
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
		NodeList children = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if (n instanceof Element && !"head".equals(n.getNodeName()) && !"userMap".equals(n.getNodeName())) {
				map.put(n.getNodeName(), n.getTextContent().trim());
			}
		}
		return map;
	}

	private StandInServer.Reply jsonReply(String[] error, Map<String, Object> out) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("errCode", error == null ? "0" : error[0]);
		reply.put("message", error == null ? "ok" : error[1]);
		if (error == null) {
			reply.putAll(out);
		}
		return StandInServer.Reply.ok(gson.toJson(reply)).header("Content-Type", "application/json");
	}

	private StandInServer.Reply xmlReply(String[] error, Map<String, Object> out) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><head><errCode>");
		xml.append(error == null ? "0" : error[0]).append("</errCode><msg>").append(error == null ? "ok" : esc(error[1]))
				.append("</msg></head>");
		if (error == null) {
			for (Map.Entry<String, Object> e : out.entrySet()) {
				xml.append('<').append(e.getKey()).append('>').append(esc(String.valueOf(e.getValue())))
						.append("</").append(e.getKey()).append('>');
			}
		}
		xml.append("</root>");
		return StandInServer.Reply.ok(xml.toString()).header("Content-Type", "text/xml");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
