/*
 * Builds and signs an X.509 v2 certificate revocation list. The setters and addRevokeCert feed a
 * V2TBSCertListGenerator, while issuerName, thisUpdate and sigAlg are also kept here so
 * generateCRL can refuse to run without them; extensions collect in a table keyed by OID.
 * generateCRL encodes the to-be-signed list and signs it through a Session, either in one call or
 * in 1024-byte pieces. constructCRL then wraps the list, the algorithm identifier and the
 * signature in an outer SEQUENCE. State persists between calls, so each generateCRL rebuilds the
 * to-be-signed list from the generator's current contents.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertList;
import cn.com.talvevo.ida.util.pki.asn1.x509.Time;
import cn.com.talvevo.ida.util.pki.asn1.x509.V2TBSCertListGenerator;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extension;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.Extension;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * 描述证书吊销列表（CRL）的生成器，它负责基本功能如：添加吊销的证书信息，并对添加的证书信息进行一次签名，形成您的数字证书无法撤除的保障。 它能够多次生成CRL添加撤销的证书信息，使用途更加丰富、灵活。
 */
public class X509CRLGenerator {

    /**
     *添加的撤销理由：0
     */
    public static final int UNSPECIFIED = 0;

    /**
     * 添加的撤销理由：1
     */
    public static final int KEY_COMPROMISE = 1;

    /**
     *添加的撤销理由：2
     */
    public static final int CA_COMPROMISE = 2;

    /**
     *添加的撤销理由：3
     */
    public static final int AFFILIATION_CHANGED = 3;

    /**
     *添加的撤销理由：4
     */
    public static final int SUPERSEDED = 4;

    /**
     *添加的撤销理由：5
     */
    public static final int CESSATION_OF_OPERATION = 5;

    /**
     *添加的撤销理由：6
     */
    public static final int CERTIFICATE_HOLD = 6;

    /**
     *添加的撤销理由：8
     */
    public static final int REMOVE_FROM_CRL = 8;

    /**
     *添加的撤销理由：9
     */
    public static final int PRIVILEGE_WITHDRAWN = 9;

    /**
     *添加的撤销理由：10
     */
    public static final int AA_COMPROMISE = 10;

    /**
     *表示签名算法的Mechanism
     */
    private Mechanism mechanism = null;

    /**
     *func: V2TBSCertListGenerator (to be Signed Certificate List)用于实现X509CRLGenerator
     */
    private V2TBSCertListGenerator tbsCRLGen = null;

    /**
     *表示签名算法AlgorithmIdentifier
     */
    private AlgorithmIdentifier sigAlg = null;

    /**
     *用于实现X509CRLGenerator的实际类的引用
     */
    private TBSCertList tbsCRL = null;

    /**
     *数字签名
     */
    private DERBitString signature = null;

    /**
     *生成CRL的发证机构
     */
    private String issuerName = null;// 颁发者信息

    /**
     *生成CRL的本次更新时间
     */
    private Date thisUpdate = null;// 生效时间

    /**
     *生成CRL的扩展信息
     */
    private Hashtable extensionSet = null;// 扩展信息

    /**
     *DN解析规则
     */
    private HashMap dnrules = null;

    /**
     * 方法描述：构造函数，生成默认X509CRLGenerator
     *
     */
    public X509CRLGenerator() {
        // extensionSet starts empty, so no extensions block is set on the list unless one is
        // added.
        tbsCRLGen = new V2TBSCertListGenerator();
		extensionSet = new Hashtable();
	}

    /**
     * 方法描述：为CRL添加一个新版本吊销的X.509证书。
     *
     * @param serialNumber
     *            证书序列号
     * @param revocationDate
     *            吊销时间
     */
    public void addRevokeCert(String serialNumber, Date revocationDate) {
        // The serial text is read as hexadecimal, so "ff" becomes 255; this two-argument form
        // passes reason 0, the UNSPECIFIED value.
        BigInteger bigSnumber = new BigInteger(serialNumber, 16);
		DERInteger serialNum = new DERInteger(bigSnumber);
        Time revocT = new Time(revocationDate);
		tbsCRLGen.addCRLEntry(serialNum, revocT, 0);
    }

    /**
     * 方法描述：为CRL添加一个新版本吊销的X.509证书。
     *
     * @param serialNumber
     *            证书序列号
     * @param revocationDate
     *            吊销时间
     * @param reason
     *            吊销理由
     */
    public void addRevokeCert(String serialNumber, Date revocationDate,
			int reason) {
    	// The caller's reason code is passed on without a check; the constants above give the
    	// accepted values, and 7 has no constant.
    	BigInteger bigSnumber = new BigInteger(serialNumber, 16);
		DERInteger serialNum = new DERInteger(bigSnumber);
        Time revocT = new Time(revocationDate);
		tbsCRLGen.addCRLEntry(serialNum, revocT, reason);
    }

    /**
     * 方法描述：为CRL添加一个新版本吊销的X.509证书。
     *
     * @param serialNumber
     *            证书序列号
     * @param revocationDate
     *            吊销时间
     */
    public void addRevokeCert(BigInteger serialNumber, Date revocationDate) {
		// The BigInteger overloads skip hex parsing and use the value as given.
		DERInteger serialNum = new DERInteger(serialNumber);
        Time revocT = new Time(revocationDate);
		tbsCRLGen.addCRLEntry(serialNum, revocT, 0);
	}

    /**
     * 方法描述：为CRL添加一个新版本吊销的X.509证书。
     * @param serialNumber
     *            证书序列号
     * @param revocationDate
     *            吊销时间
     * @param reason
     *            吊销理由
     */
    public void addRevokeCert(BigInteger serialNumber, Date revocationDate,
			int reason) {
	DERInteger serialNum = new DERInteger(serialNumber);
        Time revocT = new Time(revocationDate);
		tbsCRLGen.addCRLEntry(serialNum, revocT, reason);
	}

    /**
     * 方法描述：设置生成CRL的发证机构的X.500 distinguished name
     * 
     * @param name
     *            value="CN=Example CA,OU=Example CA,O=Example,C=CN"
     */
    public void setIssuer(String name) {
        issuerName = name;
        // DN rules apply only if SetDnRules ran before this call; the X509Name overload never
        // applies them.
        X509Name x509name = new X509Name(name);
        if (dnrules != null) {
            x509name.setRules(dnrules);
        }
        tbsCRLGen.setIssuer(x509name);
    }

    /**
     * 方法描述：设置生成CRL的发证机构的X509Name
     *
     * @param name
     *            X509Name
     */
    public void setIssuer(X509Name name) {
        // The stored string serves only the non-empty check in generateCRL.
        issuerName = name.toString();
        tbsCRLGen.setIssuer(name);
    }

    /**
     * 方法描述：设置CRL的本次更新时间
     *
     * @param thisUpdateDate
     *            Date
     */
    public void setThisUpdate(Date thisUpdateDate) {
        // thisUpdate is mandatory, and this field records it for the check in generateCRL.
        this.thisUpdate = thisUpdateDate;
        tbsCRLGen.setThisUpdate(new Time(thisUpdateDate));
    }

    /**
     * 方法描述：设置CRL的下次更新时间
     *
     * @param nextUpdateDate
     *            Date
     */
    public void setNextUpdate(Date nextUpdateDate) {
        // nextUpdate is optional; generateCRL does not require it.
        tbsCRLGen.setNextUpdate(new Time(nextUpdateDate));
    }

    /**
     * 方法描述：指定签名算法。
     *
     * @param sigAlgName
     *            String
     * @throws PKIException PKI异常
     */
    public void setSignatureAlg(String sigAlgName) throws PKIException {
        if (sigAlgName == null) {
			throw new PKIException("8154",
				"The signature algorithm can not be empty");
		}

        // Names whose Mechanism reports neither isSignabled nor isPQCSignabled are rejected with
        // code 8150.
        mechanism = new Mechanism(sigAlgName);

        if (!mechanism.isSignabled() && !mechanism.isPQCSignabled()) {
            throw new PKIException("8150",
				"Unsupported signature algorithm: " + sigAlgName);
        }

        // The same identifier goes into the to-be-signed list here and into the outer CRL in
        // constructCRL; mechanism and sigAlg are set together, so a successful call leaves both
        // non-null.
        sigAlg = PKIConstant.getSignAlgorithmIdentifier(sigAlgName);
        tbsCRLGen.setSignature(sigAlg);
    }

    /**
     * 方法描述： 添加新的扩展域到CRL上。
     * <p>
     * 设置CRL扩展域的OID、有效性、CRL扩展域的具体内容 参考 cn.com.talvevo.ida.util.pki.extension.HoldInstruction
     * 参考 cn.com.talvevo.ida.util.pki.extension.Holdcode
     * 参考 cn.com.talvevo.ida.util.pki.extension.InvalidityDate
     * 参考 cn.com.talvevo.ida.util.pki.extension.CRLNumber
     *
     * @param extensions 扩展信息
     * @throws PKIException
     *             辅助类异常
     */
    public void setExtension(Vector extensions) throws PKIException {

        // Every element must be an Extension, or the cast throws ClassCastException.
        int size = extensions.size();
        for (int i = 0; i < size; i++) {
            Extension extension = (Extension) extensions.get(i);

            // ObjectID
            DERObjectIdentifier oID = new DERObjectIdentifier(extension
				.getOID());
            boolean critical = extension.getCritical();
            byte[] ext;
            try {
                ext = extension.encode();
            } catch (PKIException e) {
                throw new PKIException("8160", "extended domain encoding error",
					e);
            }
            DEROctetString encoded = new DEROctetString(ext);
            X509Extension foo = new X509Extension(extension.getCritical(),
					encoded);
            // Keyed by OID, so an extension whose OID is already present replaces the earlier one;
            // if an encoding fails with 8160, the extensions already put stay in the table.
            extensionSet.put(oID, foo);
        }

    }

    /**
     * 方法描述：添加新的扩展域到CRL上。
     * <p>
     * 设置CRL扩展域的OID、有效性、CRL扩展域的具体内容 参考 cn.com.talvevo.ida.util.pki.extension.HoldInstruction
     * 参考 cn.com.talvevo.ida.util.pki.extension.Holdcode
     * 参考 cn.com.talvevo.ida.util.pki.extension.InvalidityDate
     * 参考 cn.com.talvevo.ida.util.pki.extension.CRLNumber
     * 
     * @param extension
     *            cn.com.talvevo.ida.util.pki.extension.Extension
     * @throws PKIException
     *             辅助类异常
     */
    public void addExtension(Extension extension) throws PKIException {

        // ObjectID
        DERObjectIdentifier oID = new DERObjectIdentifier(extension.getOID());
        boolean critical = extension.getCritical();
        byte[] ext;
        try {
            ext = extension.encode();
        } catch (PKIException e) {
            throw new PKIException("8160", "extended domain encoding error", e);
        }
        DEROctetString encoded = new DEROctetString(ext);
        // Same keying as setExtension: a repeated OID overwrites the earlier extension.
        X509Extension foo = new X509Extension(critical, encoded);
        extensionSet.put(oID, foo);
    }

    /**
     * 方法描述：生成并返回X509的吊销证书的字节流。
     *
     * @param signPrivateKey
     *            JKey 签名密钥
     * @param session
     *            Session
     * @return byte[] X509CRL的encoded形式
     * @throws PKIException
     *             辅助类异常
     */
    public byte[] generateCRL(JKey signPrivateKey, Session session)
			throws PKIException {

        // Checks run before any encoding or signing; mechanism needs no separate check because it
        // is set together with sigAlg.
        if (issuerName == null || issuerName.equals("")) {
			throw new PKIException("8153", "The issuer can not be empty");
		}

        if (thisUpdate == null) {
			throw new PKIException("8163",
				"CRL This update time can not be empty");
		}

        if (sigAlg == null) {
			throw new PKIException("8154",
				"The signature algorithm can not be empty");
		}

        generateSignature(signPrivateKey, session);// 此处计算签名，并生成TsbCRL
        return constructCRL();// 把TbsCRL，算法标识，签名，拼成CRL
    }

    /**
     * 方法描述： 用私钥对签名
     *
     * @param signPrivateKey
     *            私钥
     * @param session
     *            Session
     * @throws PKIException
     *             异常
     */
    private void generateSignature(JKey signPrivateKey, Session session)
			throws PKIException {

        // The extensions block is attached only when at least one extension was added.
        if (extensionSet.size() > 0) {
            tbsCRLGen.setExtensions(new X509Extensions(extensionSet));
        }

        tbsCRL = tbsCRLGen.generateTBSCertList();
        byte[] tbsCRLdata;
        try {
            tbsCRLdata = Parser.writeDERObj2Bytes(tbsCRL.getDERObject());
        } catch (Exception e) {
            throw new PKIException("8165",
				"TBS CRL to byte [] array failed", e);
        }

        byte[] signdata;
        try {
            // Streaming is used only when the data exceeds 1024 bytes and the session
            // configuration supports it; otherwise a single sign call handles all of it.
            if (tbsCRLdata.length > 1024
				&& session.getCfgTag().isSupportStream()) {
				JHandle jhandle = session.SignInit(mechanism, signPrivateKey);
				ByteArrayInputStream in = new ByteArrayInputStream(tbsCRLdata);
				// Example: 2500 bytes give two 1024-byte updates, because 1476 bytes remain after
				// the first, and then a final 452-byte update; exactly 2048 bytes give one full
				// chunk and a 1024-byte rest.
				while (in.available() > 1024) {
					byte[] buff = new byte[1024];
					in.read(buff);
					session.SignUpdate(jhandle, buff);
				}

				byte[] rest = new byte[in.available()];
				in.read(rest);

				session.SignUpdate(jhandle, rest);
				signdata = session.SignFinal(jhandle);
			} else {
				signdata = session.sign(mechanism, signPrivateKey, tbsCRLdata);
			}
        } catch (Exception e) {
            throw new PKIException("5", "signature operation failed", e);
        }
        // The signature is kept for constructCRL, so generateSignature must run first, as
        // generateCRL ensures.
        signature = new DERBitString(signdata);
    }

    /**
     * 方法描述：把tbsCRL,signature,signatureAlg拼装成CRL
     *
     * @return byte[] CRL
     * @throws PKIException PKI异常
     */
    private byte[] constructCRL() throws PKIException {
        // The outer order is to-be-signed list, algorithm identifier, signature, matching the
        // X.509 CertificateList structure.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbsCRL);
        v.add(sigAlg);
        v.add(signature);

        DERSequence seq = new DERSequence(v);

        try {
            return Parser.writeDERObj2Bytes(seq.getDERObject());
        } catch (Exception e) {
            throw new PKIException("8164",
				"CRL turn byte [] failed", e);
        }
    }

    /**
     * 方法描述：设置DN解析规则
     *
     * @param map
     *            Map
     */
    public void SetDnRules(Map map) {

        // The map must be a HashMap, or the cast throws ClassCastException; the rules affect only
        // later setIssuer(String) calls.
        this.dnrules = (HashMap) map;
    }
}
