/*
 * Builds a DER-encoded PKCS#7 SignedData for an image digest: the content is a fixed header joined
 * to the digest under the spcIndirectDataContext OID. The signed attributes carry content type,
 * signing time, a digest of that content and a fixed capabilities entry, and the callback signs
 * the DER encoding of those attributes. The signer's certificate, its issuer and serial, and the
 * SM3 or SHA-256 identifiers complete the SignerInfo and outer ContentInfo, with isGM choosing
 * every algorithm and the outer OID.
 */
package cn.com.talvevo.ida.util.pki.efi;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.cms.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.cms.Time;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.util.ArraysUtil;

import java.util.Date;

import org.bouncycastle.crypto.digests.GeneralDigest;

public class PKCS7withEFI {

    /**
     * Fixed prefixes chosen by isGM in p7Sign and joined in front of the image digest to form the
     * signed content.
     */
    private static final byte[] sha256Header = Base64.decodeFast("MGgwMwYKKwYBBAGCNwIBDzAlAwEAoCCiHoAcADwAPAA8AE8AYgBzAG8AbABlAHQAZQA+AD4APjAxMA0GCWCGSAFlAwQCAQUABCA=");
    private static final byte[] sm3Header = Base64.decodeFast("MGcwMwYKKwYBBAGCNwIBDzAlAwEAoCCiHoAcADwAPAA8AE8AYgBzAG8AbABlAHQAZQA+AD4APjAwMAwGCCqBHM9VAYMRBQAEIA==");
    private static final byte[] smimeCapabilitiesData = Base64.decodeFast("MHkGCSqGSIb3DQEJDzFsMGowCwYJYIZIAWUDBAEqMAsGCWCGSAFlAwQBFjALBglghkgBZQMEAQIwCgYIKoZIhvcNAwcwDgYIKoZIhvcNAwICAgCAMA0GCCqGSIb3DQMCAgFAMAcGBSsOAwIHMA0GCCqGSIb3DQMCAgEo");
    /**
     * Used both as the inner content type and as the value of the contentType attribute, keeping
     * the two equal.
     */
    private static final DERObjectIdentifier spcIndirectDataContext = new DERObjectIdentifier("1.3.6.1.4.1.311.2.1.4");

    private static final AlgorithmIdentifier gmEncAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.SM2_SIGN);
    private static final AlgorithmIdentifier rsaEncAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.instance);
    private static final AlgorithmIdentifier sm3Alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.SM3, DERNull.instance);
    private static final AlgorithmIdentifier sha256Alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256, DERNull.instance);

    /**
     * Parsed once from smimeCapabilitiesData by the static block and appended to every attribute
     * set.
     */
    private static DERObject smimeCapabilitiesObj = null;

    static {
        try {
            smimeCapabilitiesObj = Parser.writeBytes2DERObj(smimeCapabilitiesData);
        } catch (PKIException e) {
        }
    }

    /**
     * 签名
     *
     */
    static byte[] p7Sign(X509Cert x509Cert, byte[] digest, GeneralDigest purDigest, P1SignCallBack callBack, boolean isGM) throws PKIException {
        byte[] contentBytes = ArraysUtil.concat(isGM?sm3Header:sha256Header, digest);
        // The joined bytes are parsed back into a DER object so they can sit inside the
        // ContentInfo.
        ContentInfo contentInfo = new ContentInfo(spcIndirectDataContext, Parser.writeBytes2DERObj(contentBytes));

        ASN1EncodableVector digestAlgVector = new ASN1EncodableVector();
        ASN1EncodableVector contentVector = new ASN1EncodableVector();
        ASN1EncodableVector signInfoVector = new ASN1EncodableVector();

        AlgorithmIdentifier digIdentifier = isGM?sm3Alg:sha256Alg;
        digestAlgVector.add(digIdentifier);

        // purDigest is the caller's digest, reset by its earlier doFinal; here it hashes the
        // content from index 2 on, leaving out its first two bytes, and that value becomes the
        // messageDigest attribute.
        purDigest.update(contentBytes, 2, contentBytes.length-2);
        byte[] authDigestBytes = new byte[purDigest.getDigestSize()];
        purDigest.doFinal(authDigestBytes, 0);
        DERSet authDataObj = createAuthData(authDigestBytes);
        byte[] authDataBytes = Parser.writeDERObj2Bytes(authDataObj);

        // The callback receives exactly the DER bytes of authDataObj, the same set placed in the
        // SignerInfo, so the signature covers the encoding that is embedded.
        byte[] signValue = callBack.p1Sign(isGM, authDataBytes);

        // Version 1 serves both the SignerInfo and the SignedData.
        DERInteger deri = new DERInteger(1);
        AlgorithmIdentifier algorithm = isGM?gmEncAlg:rsaEncAlg;

        // The issuer name and serial number from the certificate identify the signer, and the same
        // certificate is the only one in the certs set.
        IssuerAndSerialNumber x509Issuer = new IssuerAndSerialNumber(x509Cert.getX509NameIssuer(), x509Cert.getCertStructure().getSerialNumber());
        DEROctetString octetString = new DEROctetString(signValue);
        signInfoVector.add(new SignerInfo(deri, x509Issuer, digIdentifier, authDataObj, algorithm, octetString, null));


        contentVector.add(x509Cert.getCertStructure());
        DERSet algIdentifiers = new DERSet(digestAlgVector);
        DERSet infos = new DERSet(signInfoVector);
        DERSet certs = new DERSet(contentVector);
        SignedData signData = new SignedData(deri ,algIdentifiers , contentInfo , certs , null , infos);
        // The outer content type OID also follows isGM.
        ContentInfo info = new ContentInfo(isGM?PKCSObjectIdentifiers.gm_PKCS7_signedData:PKCSObjectIdentifiers.signedData, signData);
        return Parser.writeDERObj2Bytes(info);
    }

    private static DERSet createAuthData(byte[] digest) {
        ASN1EncodableVector attributes = new ASN1EncodableVector();
        attributes.add(createAttribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, spcIndirectDataContext));
        // The signing time is taken from the clock at each call, so two signatures of the same
        // image differ.
        attributes.add(createAttribute(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new Time(new Date())));
        attributes.add(createAttribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DEROctetString(digest)));
        attributes.add(smimeCapabilitiesObj);
        return new DERSet(attributes, true);
    }

    private static Attribute createAttribute(DERObjectIdentifier identifier, DEREncodable encodable) {
        ASN1EncodableVector values = new ASN1EncodableVector();
        values.add(encodable);
        DERSet derSet = new DERSet(values);
        return new Attribute(identifier, derSet);
    }
}
