/*
 * Wraps a decoded X.509 certificate revocation list and exposes its fields, revocation lookups and
 * a signature check. A CRL arrives as a CertificateList, a stream or a byte array; the stream and
 * byte forms go through initCRL, which accepts PEM, bare Base64 or binary DER and builds the
 * CertificateList. The revoked entries are pulled out once into crlEntries, which the three
 * isRevoke overloads scan. verify re-encodes the to-be-signed part through getTBSCertList and
 * passes it, with the stored signature, to a Session.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertList;
import cn.com.talvevo.ida.util.pki.asn1.x509.Time;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Date;

import org.bouncycastle.util.io.Streams;

/**
 * 证书吊销列表<br>
 * 描述证书吊销列表（CRL）需要的接口。 X.509证书发证机构通过证书吊销列表声明其所签发的证书作废。<br>
 */

public class X509CRL {

    /**
     * 用于实现X509CRL的实际类的引用
     */
    private CertificateList certList = null;

    /**
     * Revoked entries cached at construction; every isRevoke overload treats null as a list with
     * no entries.
     */
    private TBSCertList.CRLEntry[] crlEntries = null;

    /**
     * 方法描述：X509CRL的构造方法
     * <p>
     * 该构造方法通过传入的CertificateList，构造X509CRL
     *
     * @param cList
     *            CertificateList
     */
    public X509CRL(CertificateList cList) {
        certList = cList;
        // Entries are read once here; the isRevoke lookups use this array, not the
        // CertificateList.
        crlEntries = certList.getTBSCertList().getRevokedCertificates();
    }

    /**
     * 方法描述：X509CRL的构造方法
     *
     * @param inStream
     *            InputStream[表示包含CRL数据的字节流]
     * @throws PKIException PKI异常
     */
    public X509CRL(InputStream inStream) throws PKIException {
        byte[] data;
        try {
            // Reading repeats until the end of the stream, whatever available() reports.
            data = Streams.readAll(inStream);
            // The stream is closed by this constructor after the full read, so callers must not
            // reuse it.
            inStream.close();
        } catch (IOException e) {
            throw new PKIException("8167",
				"Initialization of CRL failed when parsing CRL", e);
        }

        initCRL(data);
    }

    /**
     * 方法描述：通过将被编码的CRL进行解码来新建一个X509CRL实例
     *
     * @param encoded
     *            byte[] 包含CRL数据的按（BER/DER）编码的字节流
     * @throws PKIException
     *             Certificate辅助类异常
     */
    public X509CRL(byte[] encoded) throws PKIException {
        initCRL(encoded);
    }

    /**
     * 方法描述：将被编码的CRL进行解码，初始化本实例
     *
     * @param encoded
     *            byte[] 包含CRL数据的按（BER/DER）编码的字节流
     * @throws PKIException
     *             Certificate辅助类异常
     */
    private void initCRL(byte[] encoded) throws PKIException {
        try {
            // decodePem strips PEM armor when present; if the rest is still Base64 text it is
            // decoded too, so PEM, bare Base64 and binary DER all reach the ASN.1 reader as
            // binary.
            byte[] data = Parser.decodePem(encoded);
            if (Parser.isBase64Encode(data)) {
                data = Base64.decode(data);
            }
            ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
            ASN1InputStream derin = new ASN1InputStream(byteIn);
            // Only the first ASN.1 object is read, and it must be a SEQUENCE; any other type fails
            // the cast and, like every other failure here, surfaces as PKIException 8167.
            ASN1Sequence obj = (ASN1Sequence) derin.readObject();
            certList = new CertificateList(obj);
            crlEntries = certList.getTBSCertList().getRevokedCertificates();
            derin.close();
        } catch (Exception e) {
            throw new PKIException("8167",
				"Initialization of CRL failed when parsing CRL", e);
        } catch (Throwable e) {
            throw new PKIException("8167",
				"Initialization of CRL failed when parsing CRL", e);
        }
    }

    /**
     * 方法描述：通过构造方法传递得到的CertificateList，返回用于实现X509CRL的实际类的引用
     *
     * @return CertificateList
     */
    public CertificateList getCertificateList() {
        return certList;
    }

    /**
     * 方法描述：返回X509CRL的encoded形式
     *
     * @return byte[] X509CRL的编码形式
     * @throws PKIException
     *             Certificate辅助类异常
     */
    public byte[] getEncoded() throws PKIException {
        try {
            return Parser.writeDERObj2Bytes(certList);
        } catch (Exception e) {
            throw new PKIException("8168", "Failed to get CRL encoding", e);
        }
    }

    /**
     * 方法描述：返回CRL的版本号
     *
     * @return int
     */
    public int getVersion() {
        return certList.getVersion();
    }

    /**
     * 方法描述：返回作为CRL颁发者信息的Distinguished Name字串形式
     *
     * @return String result 作为CRL颁发者信息的Distinguished Name字串形式
     */
    public String getIssuer() {
        // Leading and trailing spaces of the name's string form are removed.
        return certList.getIssuer().toString().trim();
    }

    /**
     * 方法描述：返回作为CRL颁发者信息的X509Name
     *
     * @return cn.com.talvevo.ida.util.pki.asn1.x509.X509Name
     */
    public X509Name getX509NameIssuer() {
        return certList.getIssuer();
    }

    /**
     * 方法描述：返回CRL的签名算法名称
     *
     * @return String 签名算法名称
     */
    public String getSignatureAlgName() {
        Mechanism m = PKIConstant.getMechanismByDERObjectIdentifier(certList
				.getSignatureAlgorithm());
        // When no Mechanism matches the algorithm identifier, the dotted OID string is returned in
        // place of a name.
        if (m == null) {
            return getSignatureAlgOID();
        }
        return m.getMechanismType();
    }

    /**
     * 方法描述：返回CRL签名算法的OID字串形式
     *
     * @return String 签名算法的OID字串形式
     */
    public String getSignatureAlgOID() {
        return certList.getSignatureAlgorithm().getObjectId().getId();

    }

    /**
     * 方法描述：返回CRL中该版本的有效时间
     *
     * @return java.util.Date 证书的有效时间
     */
    public Date getThisUpdate() {
        return certList.getThisUpdate().getDate();

    }

    /**
     * 方法描述：返回CRL中下一版本的有效时间
     *
     * @return java.util.Date 下一版本的有效时间
     */
    public Date getNextUpdate() {
        Time time = certList.getNextUpdate();
        if (time == null) {// CRL中可能没有NextUpdate
            return null;
        }
        return time.getDate();
    }

    /**
     * 方法描述：返回CRL签名
     *
     * @return byte[] CRL签名
     */
    public byte[] getSignature() {
        return certList.getSignature().getBytes();
    }

    /**
     * 方法描述：返回根据CRL的约定得到的一个TBS (to be signed) CRL字节流
     * <p>
     * 该字节流部分包括CRL版本、存储用于CRL的签名算法、用于CRL的DN与CRL的有效时间，联合对这部分字节流进行签名，得到的便是CRL的签名保障。
     *
     * @return byte[] TBSCertList
     * @throws PKIException
     *             Certificate辅助类异常
     */
    public byte[] getTBSCertList() throws PKIException {

        byte[] result;
        try {
            // Re-encodes the parsed to-be-signed structure as DER; these are the bytes the
            // signature covers and the bytes verify checks.
            result = Parser.writeDERObj2Bytes(certList.getTBSCertList()
					.getDERObject());
            return result;
        } catch (Exception e) {
            throw new PKIException("8165",
				"TBS CRL to byte [] array failed", e);
        }
    }

    /**
     * 方法描述：是否查询到作废证书列表或私服。
     *
     * @param serialNumber
     *            String非负整数表示的证书序列号
     * @return true：该序列号代表的证书已被撤回，false：没有被撤回
     */
    public boolean isRevoke(String serialNumber) {
        if (crlEntries == null)
            return false;
        // The string is read as hexadecimal, so "1A" matches an entry whose serial is 26; a
        // non-hex string throws NumberFormatException.
        BigInteger serial = new BigInteger(serialNumber, 16);
        for (int i = 0; i < crlEntries.length; i++) {
            if (serial.equals(crlEntries[i].getUserCertificate().getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 方法描述：是否查询到作废证书列表或私服。
     *
     * @param serialNumber
     *            BigInteger的证书序列号
     * @return true：该序列号代表的证书已被撤回，false：没有被撤回
     */
    public boolean isRevoke(BigInteger serialNumber) {
        if (crlEntries == null)
            return false;
        // Linear scan comparing BigInteger values; the first match returns true, so the cost grows
        // with the number of entries.
        for (int i = 0; i < crlEntries.length; i++) {
            if (serialNumber
                .equals(crlEntries[i].getUserCertificate().getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 方法描述：过查看Certificate返回的签名在CRL上是否被撤回。
     *
     * @param cer
     *            Certificate
     * @return true：证书已经被撤回，false：证书没有被撤回
     */
    public boolean isRevoke(X509Cert cer) {
        if (crlEntries == null)
            return false;
        // Only the certificate's serial number is compared; its issuer is not checked against the
        // CRL issuer.
        BigInteger serial = cer.getSerialNumber();
        for (int i = 0; i < crlEntries.length; i++) {
            if (serial.equals(crlEntries[i].getUserCertificate().getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 方法描述：验证XCRL是否和该key匹配
     *
     * @param pubKey
     *            公钥
     * @param session
     *            Session
     * @return true：签名通过，false：签名不通过
     * @throws PKIException PKI异常
     */
    public boolean verify(JKey pubKey, Session session) throws PKIException {
        AlgorithmIdentifier sigAlg = certList.getSignatureAlgorithm();
        Mechanism mechanism = PKIConstant
				.getMechanismByDERObjectIdentifier(sigAlg);
        // An unknown algorithm is rejected with code 8150 before any bytes are encoded.
        if (mechanism == null) {
            throw new PKIException("8150", "Unsupported signature algorithm:"
						+ sigAlg.getObjectId().getId());
        }

        byte[] tbsCRL = getTBSCertList();

        try {
            // A false result means the signature did not match; exceptions from the session are
            // wrapped as code 6.
            return session.verifySign(mechanism, pubKey, tbsCRL, getSignature());
        } catch (Exception e) {
            throw new PKIException("6", "Verify signature failed operation",
				e);
        }
    }
}
