/*
 * Manages certificates for the bound user through a pluggable ICertHandler (hard or soft), plus
 * SM2 soft certificates kept as files beside the handler's store. setCertHandler must run before
 * the other methods, since almost all of them dereference certHandler without a null check.
 * Listing goes getCertList → getKeyEntryList → tranceKeyEntry → setCertEntry/getExtensions, with
 * loadSM2Certs adding file-based SM2 entries. Enrollment builds a PKCS#10 request (createSubject,
 * gen*P10). Later, getP7bCert parses the issued P7B, and save*Cert finds the certificate whose
 * SHA1 public-key digest equals the request alias. Deletion and password changes try the SM2 file
 * forms first and fall back to the handler, and failures are rethrown as PNXCertException with
 * fixed error codes.
 */
package cn.com.talvevo.mctk.cert.manager;

import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.handler.HardHandler;
import cn.com.talvevo.mctk.cert.handler.ICertHandler;
import cn.com.talvevo.mctk.cert.handler.SoftHandler;
import cn.com.talvevo.mctk.cert.pojo.CertEntry;
import cn.com.talvevo.mctk.cert.pojo.CertResponse;
import cn.com.talvevo.mctk.cert.util.CertFileUtil;
import cn.com.talvevo.mctk.cert.util.Extension;
import cn.com.talvevo.mctk.common.constant.PNXConfigConstant;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.handler.HandlerTypeEnum;
import cn.com.talvevo.mctk.common.manager.BaseManager;
import cn.com.talvevo.mctk.common.util.CommonUtil;
import cn.com.talvevo.mctk.common.util.file.FileUtil;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * 证书基础功能类，封装证书通用实现
 *
 */
public class CertManagerBase extends BaseManager {

    private static Object objectLock = new Object();

    /**
     * Built from the runtime class, so subclasses log under their own simple name rather than this
     * base class name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Stays null until setCertHandler is called; every listing, request, save, sign and delete
     * path calls through it directly.
     */
    protected ICertHandler certHandler = null;

    private String ckID = "";

    private String rsaCkID = "";

    /**
     * 设置证书操作实现类
     *
     * @param certHandler
     */
    public void setCertHandler(ICertHandler certHandler) {

        // bind and context come from BaseManager and are copied into the handler only here, so the
        // handler sees their values as of this call; a null argument fails on the next line.
        this.certHandler = certHandler;
        this.certHandler.setBind(bind);
        this.certHandler.setContext(context);
    }

    /**
     * 判断用户绑定类型
     *
     * @return true:绑定硬证书用户 false:绑定软证书用户
     */
    protected boolean isHardCard() {
        // HandlerTypeEnum.HADR is the only value treated as a hard card; any other handler type
        // counts as soft, which also selects the soft error code in getP7SignData.
        if (certHandler.getHandlerType() == HandlerTypeEnum.HADR) {
            return true;
        }
        return false;
    }

    /**
     * 查询证书列表
     *
     * @return
     * @throws PNXCertException
     */
    protected List<CertEntry> getCertList() throws PNXCertException {
        // The result may be null, which yields an empty handler part; handlers that are neither
        // SoftHandler nor HardHandler contribute no entries here.
        List<KeyEntry> mKeyEntryList = getKeyEntryList();
        List<CertEntry> mCertEntryList = new ArrayList<CertEntry>();
        if (mKeyEntryList != null) {
            for (KeyEntry keyEntry : mKeyEntryList) {
                if (certHandler instanceof SoftHandler) {
                    // For a soft handler, any alias containing "_dle" is skipped because it holds
                    // the encryption half of a double certificate; tranceKeyEntry fetches it
                    // through alias + "_dle". For example, "alice" and "alice_dle" produce one
                    // CertEntry for "alice" that carries both certificates.
                    if (keyEntry.getAilas().lastIndexOf("_dle") == -1) {
                        mCertEntryList.add(tranceKeyEntry(keyEntry));
                    }
                } else if (certHandler instanceof HardHandler) {
                    mCertEntryList.add(tranceKeyEntry(keyEntry));
                }

            }
        }

        // File-based SM2 certificates are appended after the handler entries, so one list mixes
        // both sources; a failure while loading them aborts the whole call with C0100001.
        if (certHandler instanceof SoftHandler) {
            // 加载软环境SM2 cert
            mCertEntryList.addAll(loadSM2Certs());
        }

        return mCertEntryList;
    }

    /**
     * Password-checked delete: SM2 file forms are tried first and only then the handler; a true
     * result from the SM2 path returns at once without consulting the handler.
     */
    public boolean deleteCert(String useranme, String pwd)
            throws PNXCertException {
        reset();

        boolean deleteResult = false;
        try {
            // deleteSM2Cert loads the key entry with pwd before removing anything, so a wrong
            // password fails with C0100202 and leaves the files in place.
            if (deleteSM2Cert(useranme, pwd)) {
                return true;
            }
            deleteResult = certHandler.delKeyEntry(useranme, pwd);
        } catch (PNXCertException e) {
            MLog.e("deleteCert", "deleteCert PNXCertException", e);
            // Only this overload records the error code before rethrowing; the single-argument
            // deleteCert rethrows without it.
            setErrorCode(e.getErrorCode());
            throw e;
        } catch (PNXClientException e) {
            MLog.e("deleteCert", "PNXClientException", e);
            throw new PNXCertException(e.getErrorCode(), e.getErrorDesc());
        } catch (Exception e) {
            MLog.e("deleteCert", "deleteCert exception", e);
            throw new PNXCertException("C0100301", e);
        }
        return deleteResult;
    }

    /**
     * Returns false when neither a .p12 file nor split files exist for the name, and the caller
     * treats that as "not an SM2 file certificate, use the handler".
     */
    private boolean deleteSM2Cert(String useranme, String pwd)
            throws PNXCertException, PNXClientException {
        boolean deleteResult = false;
        // The .p12 form takes precedence over split files when both are present.
        String mPFilePath = FileUtil.buildFilePathByChdir(useranme, ".p12");
        // 兼容普通基线加载模式
        if (FileUtil.isFileExist(mPFilePath)) {
            KeyEntry tmpKeyEntry = CertFileUtil.loadSM2KeyEntry(pwd, mPFilePath, context, bind);
            if (tmpKeyEntry == null) {
                throw new PNXCertException("C0100202");
            }
            deleteResult = deleteSM2Cert(useranme);
        } else if (CertFileUtil.isSm2SplitFileExists(useranme)) {
            KeyEntry tmpKeyEntry = CertFileUtil.loadSM2SplitFile(useranme, pwd, context, bind);
            if (tmpKeyEntry == null) {
                throw new PNXCertException("C0100202");
            }
            deleteResult = deleteSM2Cert(useranme);
        }
        return deleteResult;
    }

    /**
     * 查询指定别名证书的密钥类型
     *
     * @param certList
     * @param useranme
     * @return
     */
    protected String certType(List<CertEntry> certList, String useranme) {
        // Returns "" for a null or empty list and when no alias matches; with duplicate aliases
        // the first entry wins, and a null name throws once the list is non-empty.
        if (certList == null || certList.isEmpty()) {
            return "";
        }

        for (CertEntry cert : certList) {
            if (useranme.equals(cert.getAilas())) {
                return cert.getKeyType();
            }
        }
        return "";
    }

    /**
     * 查询用户证书列表
     *
     * @return
     * @throws PNXCertException
     */
    private List<KeyEntry> getKeyEntryList() throws PNXCertException {
        // IOException maps to C0100001 and any other failure to C0100002; a null result is passed
        // through for getCertList to handle.
        reset();
        List<KeyEntry> mCertEntryList = null;
        try {
            mCertEntryList = certHandler.getKeyEntryList();
        } catch (IOException e) {
            MLog.e("getKeyEntryList", "IOException", e);
            throw new PNXCertException("C0100001", e);
        } catch (Exception e) {
            MLog.e("getKeyEntryList", "Exception", e);
            throw new PNXCertException("C0100002", e);
        }
        return mCertEntryList;
    }

    /**
     * 证书过期状态：2 已过期，3 30天内到期，1 正常
     */
    protected String differentDaysByMillisecond(Date date) {
        // A null date yields "" rather than a status.
        if (date == null) {
            return "";
        }
        Date now = new Date();
        // 2592000000 ms is 30 × 86,400,000 ms, that is 30 days. A certificate ending 10 days from
        // now gives 864,000,000 ≤ 2,592,000,000 → "3", one ending exactly 30 days out is still
        // "3", and one already ended gives a negative value → "2".
        Long time = date.getTime() - now.getTime();
        if (time < 0) {
            return "2";
        } else if (time <= 2592000000L) {
            return "3";
        } else {
            return "1";
        }
    }

    /**
     * The expiry flag is derived from the notAfter value set just above, so that copy must happen
     * first.
     */
    protected void setCertEntry(CertEntry certEntry, X509Cert x509Cert) {
        certEntry.setIssuer(x509Cert.getIssuer());
        certEntry.setNotAfter(x509Cert.getNotAfter());
        certEntry.setNotBefore(x509Cert.getNotBefore());
        certEntry.setSerialNumber(x509Cert.getSerialNumber());
        certEntry.setSubject(x509Cert.getSubject());
        certEntry.setVersion(x509Cert.getVersion());
        certEntry.setSignalGid(x509Cert.getSignatureAlgName());
        certEntry.setStringSerialNumber(x509Cert.getStringSerialNumber());
        // 计算证书过期状态
        certEntry.setExpireFlag(differentDaysByMillisecond(certEntry.getNotAfter()));

        // If encoding fails, the error is only logged and base64Cert stays unset, which later
        // makes the extension and sign-key parsing in tranceKeyEntry and loadSM2Certs skip this
        // certificate.
        try {
            byte[] cerBytes = x509Cert.getEncoded();
            certEntry.setBase64Cert(new String(Base64.encode(cerBytes)));
        } catch (PKIException e) {
            MLog.e("setCertEntry", "PKIException", e);
        }
    }

    /**
     * 获取证书扩展项集合
     *
     * @param x509Cert
     * @return
     */
    protected List<Extension> getExtensions(X509Cert x509Cert) {
        // Each entry pairs the extension's OID in dotted string form with the raw octets of its
        // value; a certificate without extensions returns an empty list, never null.
        List<Extension> list = new ArrayList<Extension>();
        X509Extensions exs = x509Cert.getCertStructure().getExtensions();
        if (exs != null) {
            Enumeration exts = exs.oids();
            if (exts != null) {
                while (exts.hasMoreElements()) {
                    DERObjectIdentifier obj = (DERObjectIdentifier) exts
                            .nextElement();
                    // getOctets takes the content of the extension's OCTET STRING, so the stored
                    // bytes are the encoded extension value without that wrapper.
                    byte[] b = exs.getExtension(obj).getValue().getOctets();
                    Extension e = new Extension(obj.getId(), b);
                    list.add(e);
                }
            }
        }
        return list;
    }

    /**
     * Every optional step is wrapped in its own catch that only logs, so a partly filled CertEntry
     * is still returned when an encryption lookup, key-type check or extension parse fails.
     */
    protected CertEntry tranceKeyEntry(KeyEntry keyEntry) {
        CertEntry certEntry = new CertEntry();
        certEntry.setAilas(keyEntry.getAilas());
        setCertEntry(certEntry, keyEntry.getCert());
        // 硬证书加密证书单独处理，双证书出现做兼容
        if (certHandler instanceof HardHandler) {
            try {
                // Hard handlers look up the encryption certificate under the same alias as the
                // signing one, while the soft branch below uses alias + "_dle", matching the names
                // getCertList filters out.
                KeyEntry encKeyEntry = certHandler.getPublicEncKeyEntry(certEntry.getAilas());
                if (encKeyEntry != null) {
                    certEntry.setBase64EncCert(new String(Base64.encode(encKeyEntry.getCert().getEncoded())));
                }
            } catch (Throwable e) {
                MLog.e(TAG, "HardHandler tranceKeyEntry", e);
            }
        } else if (certHandler instanceof SoftHandler) {
            // sm2加密证书获取加密证书base64
            try {
                KeyEntry encKeyEntry = certHandler.getPublicEncKeyEntry(certEntry.getAilas() + "_dle");
                if (encKeyEntry != null && encKeyEntry.getCert() != null) {
                    certEntry.setBase64EncCert(new String(Base64.encode(encKeyEntry.getCert().getEncoded())));
                }
            } catch (Throwable e) {
                MLog.e(TAG, "SoftHandler tranceKeyEntry", e);
            }
        }

        try {
            // Any public key type starting with "SM" is reported as "SM2" and every other type as
            // "RSA"; if reading the type throws, keyType is left unset.
            if (keyEntry.getCert().getPublicKey().getKeyType().startsWith("SM")) {
                certEntry.setKeyType("SM2");
            } else {
                certEntry.setKeyType("RSA");
            }
        } catch (Exception e) {
            MLog.e(TAG, "tranceKeyEntry", e);
        }

        // 获取证书扩展项集合
        if (certEntry.getBase64Cert() != null) {
            try {
                // The certificate is parsed again from the base64 text just stored, so this step
                // runs only when setCertEntry managed to encode it.
                X509Cert sgCert = new X509Cert(certEntry.getBase64Cert().getBytes());
                certEntry.setSignPubKey(sgCert.getPublicKey().getKey());
                certEntry.setSignExtensions(getExtensions(sgCert));
            } catch (Throwable e) {
                MLog.e("cert", "setSignExtensions", e);
            }
        }

        // base64EncCert is only set when an encryption certificate was found above, so single
        // certificates leave the encrypt key and extensions empty.
        if (certEntry.getBase64EncCert() != null) {
            try {
                X509Cert ecCert = new X509Cert(certEntry.getBase64EncCert().getBytes());
                certEntry.setEncryptPubKey(ecCert.getPublicKey().getKey());
                certEntry.setEncryptExtensions(getExtensions(ecCert));
            } catch (Throwable e) {
                MLog.e("cert", "setEncryptExtensions",
                        e);
            }
        }
        return certEntry;
    }

    /**
     * 加载SM2证书信息
     *
     * @return
     * @throws PNXCertException
     */
    protected List<CertEntry> loadSM2Certs() throws PNXCertException {
        // Scans the cache directory for .cer files; a missing or empty directory listing returns
        // an empty list rather than an error.
        List<CertEntry> result = new ArrayList<CertEntry>();
        File[] files = FileUtil.loadFilesByEXT(PNXConfigConstant.CACHEDIR,
                ".cer");
        if (files == null || files.length <= 0) {
            MLog.d("SM2 Certs num", result.size() + " ");
            return result;
        }
        try {
            for (File f : files) {
                X509Cert x509Cert = new X509Cert(
                        new FileInputStream(f));
                // Non-SM2 certificates in the same directory are ignored.
                if (CommonUtil.isSM2Cert(x509Cert)) {
                    CertEntry certEntry = new CertEntry();
                    // The alias is the base64 SHA1 digest of the public key as produced by
                    // getAlias, then passed through FileUtil.convertBase64Biagonal.
                    certEntry.setAilas(FileUtil
                            .convertBase64Biagonal(getAlias(x509Cert
                                    .getPublicKey())));
                    setCertEntry(certEntry, x509Cert);
                    certEntry.setKeyType("SM2");
                    // 获取加密证书
                    String doubleCertPath = f.getAbsolutePath().replaceAll(
                            "\\.cer$", ".doublecer");
                    File doubleCertFile = new File(doubleCertPath);
                    if (doubleCertFile.exists()) {
                        X509Cert doublecert = new X509Cert(
                                new FileInputStream(doubleCertFile));
                        certEntry.setBase64EncCert(new String(Base64.encode(doublecert
                                .getEncoded())));
                    }

                    // Extension parsing failures are caught per certificate and only logged,
                    // unlike a failure to read a .cer file, which hits the outer catch and
                    // discards every entry gathered so far.
                    try {
                        if (certEntry.getBase64Cert() != null) {
                            X509Cert sgCert = new X509Cert(certEntry.getBase64Cert().getBytes());
                            certEntry.setSignPubKey(sgCert.getPublicKey().getKey());
                            certEntry.setSignExtensions(getExtensions(sgCert));
                        }
                    } catch (Throwable e) {
                        MLog.e("cert", "setSignExtensions", e);
                    }

                    try {
                        if (certEntry.getBase64EncCert() != null) {
                            X509Cert ecCert = new X509Cert(certEntry.getBase64EncCert().getBytes());
                            certEntry.setEncryptPubKey(ecCert.getPublicKey().getKey());
                            certEntry.setEncryptExtensions(getExtensions(ecCert));
                        }
                    } catch (Throwable e) {
                        MLog.e("cert", "setEncryptExtensions", e);
                    }

                    result.add(certEntry);
                }
            }
        } catch (Exception e) {
            MLog.e("loadSM2Certs", "Exception", e);
            throw new PNXCertException("C0100001", e);
        }
        MLog.d("SM2 Certs num", result.size() + " ");
        return result;
    }

    /**
     * 生成别名
     *
     * @param key
     * @return
     * @throws PNXCertException
     */
    protected String getAlias(JKey key) throws PNXCertException {
        // SHA1 produces 20 bytes, so the alias is always a 28-character base64 string ending in
        // one "=". The same digest is computed by getSoftAlias and genP10Alias, so an alias taken
        // from a request equals the alias of the certificate issued for the same public key.
        try {
            JCrypto crypto = JCrypto.getInstance();
            // Unlike getSoftAlias and genP10Alias, this variant initializes the JSOFT_LIB provider
            // before opening the session.
            crypto.initialize("JSOFT_LIB", null);
            Session session = crypto.openSession("JSOFT_LIB");

            byte[] b = session.digest(new Mechanism("SHA1"), key.getKey());
            return new String(Base64.encode(b));
        } catch (PKIException e) {
            MLog.e("getAlias", "generate Cert pubkey digest PKIException",
                    e);
            throw new PNXCertException(
                    "C0100109", e);
        }
    }

    /**
     * A null or empty credential fails with C0100102; otherwise "alice" becomes "CN=alice,C=CN".
     */
    protected String createSubject(String credential) throws PNXCertException {
        if (CommonUtil.isEmpty(credential)) {
            throw new PNXCertException(
                    "C0100102");
        }
        MLog.i("cert Credential", credential);
        return CommonUtil.buildString("CN=", credential, ",C=CN");
    }

    /**
     * 生成带原有密钥的SM2请求
     *
     * @return
     * @throws PNXCertException
     */
    protected P10RequestData getOldSM2P10(String credential,
                                          Session session, KeyEntry rsaKeyEntry) throws PNXCertException {
        // Builds an SM3withSM2 request that reuses the public key of the given entry's certificate
        // and signs it with that entry's own key, so no new key pair is generated.
        P10RequestData sm2RequestData = new P10RequestData();
        String subject = createSubject(credential);
        try {
            JKey oldskRSAPubKey = rsaKeyEntry.getCert().getPublicKey();
            JKey rsaPrvKey = rsaKeyEntry.getKey();
            byte[] rsaP10 = new PKCS10(session)
                    .generateCertificationRequestData_B64(
                            "SM3withSM2Encryption",
                            subject, oldskRSAPubKey, null, rsaPrvKey);
            // The CKID is set from the entry's key bytes read as a String, using the platform
            // default charset.
            sm2RequestData.setCKID(new String(rsaPrvKey.getKey()));
            sm2RequestData.setP10Request(new String(rsaP10));
        } catch (PKIException e) {
            MLog.e("getOldSM2P10", "PKIException", e);
            throw new PNXCertException("C0100107", e);
        }
        return sm2RequestData;
    }

    /**
     * 生成P10请求别名
     *
     * @param pkcs10Base64
     * @return
     * @throws PNXCertException
     */
    protected String genP10Alias(String pkcs10Base64) throws PNXCertException {
        // Loads a base64 PKCS#10 and digests its public key the same way getSoftAlias does, which
        // gives the p10Alais later passed to saveSM2Cert and saveRSACert.
        try {
            JCrypto crypto = JCrypto.getInstance();
            Session session = crypto.openSession("JSOFT_LIB", null);
            PKCS10 pkcs10 = new PKCS10(session);
            pkcs10.load(pkcs10Base64.getBytes());
            JKey pubKey = pkcs10.getPubKey();

            byte[] b = session.digest(new Mechanism("SHA1"), pubKey.getKey());
            return new String(Base64.encode(b));

        } catch (PKIException e) {
            MLog.e("genP10Alias", "generate P10 pubkey digest PKIException",
                    e);
            throw new PNXCertException(
                    "C0100109", e);
        }
    }

    /**
     * 生成SM2证书请求
     *
     * @return
     * @throws PNXCertException
     */
    protected P10RequestData genSM2P10(String credential,
                                       int enveVersionCode) throws PNXCertException {
        // The subject comes from createSubject, so an empty credential fails with C0100102 before
        // the handler is reached.
        String subject = createSubject(credential);
        try {
            // 生成SM2 P10
            return certHandler.genP10Request(subject, "SM2", enveVersionCode);
        } catch (PNXCertException e) {
            MLog.e("genSM2P10", "generate SM2 P10 requestData PNXCertException", e);
            throw e;
        } catch (Exception e) {
            MLog.e("genSM2P10", "generate SM2 P10 requestData Exception", e);
            throw new PNXCertException("C0100107", e);
        }
    }

    /**
     * Unlike the credential overload, the subject string is passed through unchanged, and certType
     * goes into the slot where the RSA overload passes enveVersionCode.
     */
    protected P10RequestData genSM2P10(String subject, int certType,
                                       String defaultSubject, Extension[] extensions)
            throws PNXCertException {
        try {
            // A null extensions array selects the handler overload without extensions, while an
            // empty array goes to the extensions overload.
            if (extensions == null) {
                return certHandler.genP10RequestWithSubject(subject, "SM2", certType, defaultSubject);
            } else {
                return certHandler.genP10RequestWithSubject(subject, "SM2", certType, defaultSubject, extensions);
            }

        } catch (PNXCertException e) {
            MLog.e("genSM2P10", "genSM2P10 SM2 P10 requestData PNXCertException", e);
            throw e;
        } catch (Exception e) {
            MLog.e("genSM2P10", "genSM2P10 SM2 P10 requestData Exception", e);
            throw new PNXCertException("C0100107", e);
        }
    }

    /**
     * 保存SM2软证书，支持单证与双证
     *
     * @throws Exception
     */
    protected void saveSM2Cert(CertResponse certResponse, String p10Alais,
                               String password, String userName, boolean isPersis)
            throws Exception {

        // Only the first certificate whose public-key digest equals p10Alais is saved. If none
        // matches, or no double certificate has the same subject, the method returns without
        // saving and without an error, unlike saveRSACert.
        X509Cert[] signleEncodedCerts = getP7bCert(certResponse, false);
        for (X509Cert encodedCert : signleEncodedCerts) {
            if (p10Alais.equals(getSoftAlias(encodedCert.getPublicKey()))) {
                // A null or empty doubleP7b means a single signing certificate; otherwise the
                // encryption certificate is taken from the double P7B.
                if (certResponse.getDoubleP7b() == null
                        || certResponse.getDoubleP7b().isEmpty()) {
                    // 单证处理
                    MLog.i("signleCert", "create subject=>"
                            + encodedCert.getSubject() + ",cert ing");
                    certHandler.saveSM2Cert(userName, encodedCert, password,
                            p10Alais, isPersis);
                } else {
                    // 双证处理
                    X509Cert[] doubleEncodedCerts = getP7bCert(certResponse, true);
                    for (X509Cert doubleEncodedCert : doubleEncodedCerts) {
                        // 找到匹配双证中的加密证书
                        String singleSubjectAlias = encodedCert.getSubject();
                        String doubleSubjectAlias = doubleEncodedCert
                                .getSubject();
                        // Signing and encryption certificates are paired by exact subject string
                        // equality.
                        if (singleSubjectAlias.equals(doubleSubjectAlias)) {
                            MLog.i("DoubleCert", "create subject=>"
                                    + encodedCert.getSubject() + ",cert ing");
                            byte[] decryptSM2key = null;
                            // 是否需要本地加密
                            if (isPersis) {
                                decryptSM2key = Base64
                                        .decode(certResponse
                                                .getDoubleEncryptedPrivateKey());
                            }
                            certHandler.saveSM2DoubleCert(userName,
                                    encodedCert, doubleEncodedCert, decryptSM2key,
                                    password, p10Alais, isPersis);
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 解析P7B中的证书信息
     *
     * @param certResponse
     * @return
     * @throws PKIException
     */
    protected X509Cert[] getP7bCert(CertResponse certResponse, boolean isDouble)
            throws PKIException {
        // Picks doubleP7b when isDouble is true, else p7b; a null string fails at getBytes with a
        // NullPointerException rather than a PKIException.
        String base64Certs = isDouble ? certResponse.getDoubleP7b()
                : certResponse.getP7b();
        P7B p7b = new P7B();
        return p7b.parseP7b(base64Certs.getBytes());
    }

    /**
     * 生成软环境SM2别名
     *
     * @param key
     * @return
     * @throws Exception
     */
    private String getSoftAlias(JKey key) throws Exception {
        // Same SHA1-and-base64 digest as getAlias but opens the session without initializing the
        // provider first.
        try {
            JCrypto crypto = JCrypto.getInstance();
            Session session = crypto.openSession("JSOFT_LIB", null);

            byte[] b = session.digest(new Mechanism("SHA1"), key.getKey());
            return new String(Base64.encode(b));
        } catch (PKIException e) {
            MLog.e("getSoftAlias", "generate Cert pubkey digest PKIException", e);
            throw new PNXCertException("C0100109", e);
        }
    }

    /**
     * 保存RSA证书
     */
    protected void saveRSACert(CertResponse certResponse, String p10Alais,
                               String password, boolean isPersis, JKeyPair jkp)
            throws Exception {
        // A null or empty certificate array returns without error; otherwise failing to match
        // every certificate ends in C0100113.
        X509Cert[] signleEncodedCerts = getP7bCert(certResponse, false);
        if (signleEncodedCerts != null && signleEncodedCerts.length > 0) {
            for (int i = 0; i < signleEncodedCerts.length; i++) {
                // Matching uses the public-key digest, so the certificate issued for the request's
                // key pair is found whatever its position in the P7B.
                if (p10Alais.equals(getSoftAlias(signleEncodedCerts[i].getPublicKey()))) {
                    if (certResponse.getDoubleP7b() == null
                            || certResponse.getDoubleP7b().isEmpty()) {
                        // 单证处理
                        certHandler.saveCert(password, signleEncodedCerts[i]);
                        return;
                    } else {
                        X509Cert[] doubleEncodedCerts = getP7bCert(certResponse,
                                true);
                        for (X509Cert doubleEncodedCert : doubleEncodedCerts) {
                            // 找到匹配双证中的加密证书
                            String singleSubjectAlias = signleEncodedCerts[i]
                                    .getSubject();
                            String doubleSubjectAlias = doubleEncodedCert
                                    .getSubject();
                            if (singleSubjectAlias.equals(doubleSubjectAlias)) {
                                // Passes the encrypted session key, its algorithm and the
                                // encrypted private key exactly as received, along with jkp and
                                // isPersis.
                                certHandler.saveDoubleCert(password,
                                        signleEncodedCerts[i], doubleEncodedCert, certResponse
                                                .getDoubleEncryptedSessionKey(),
                                        certResponse.getSessionKeyAlg(),
                                        certResponse.getDoubleEncryptedPrivateKey(),
                                        isPersis, jkp);
                                return;
                            }
                        }
                    }
                }
                // Only reached when this index did not return. For 3 certificates with no alias
                // match, i = 2 throws; a match on the last index whose double P7B has no subject
                // match also throws here.
                if (i == signleEncodedCerts.length - 1) {
                    throw new PNXCertException(
                            "C0100113",
                            new Exception());
                }
            }
        }
    }

    /**
     * 生成带原有密钥的RSA请求
     *
     * @return
     * @throws PNXCertException
     */
    protected P10RequestData genOldRSAP10(String credential, int enveVersionCode, KeyEntry oldkeyEntry) throws PNXCertException {
        // The handler builds the request from oldkeyEntry so the existing key is reused;
        // enveVersionCode is not passed on. A PNXCertException keeps its code, while anything else
        // becomes C0100108.
        P10RequestData p10RequestData;
        String subject = createSubject(credential);
        try {
            // 生成带原有密钥的RSA请求
            p10RequestData = certHandler.genUpdatedP10Request(subject, "RSA", oldkeyEntry);
        } catch (PNXCertException e) {
            MLog.e("genOldRSAP10", "generate RSA P10 requestData PNXCertException", e);
            throw e;
        } catch (Exception e) {
            MLog.e("genOldRSAP10", "generate RSA P10 requestData Exception", e);
            throw new PNXCertException("C0100108", e);
        }
        return p10RequestData;
    }

    /**
     * 生成RSA证书请求
     *
     * @return
     * @throws PNXCertException
     */
    protected P10RequestData genRSAP10(String credential,
                                       int enveVersionCode) throws PNXCertException {
        // Fresh RSA request with a subject from createSubject; failures other than
        // PNXCertException map to C0100108.
        String subject = createSubject(credential);
        P10RequestData p10RequestData;
        try {
            // 生成RSA P10
            p10RequestData = certHandler.genP10Request(subject, "RSA", enveVersionCode);
        } catch (PNXCertException e) {
            MLog.e("genRSAP10", "PNXCertException", e);
            throw e;
        } catch (Exception e) {
            MLog.e("genRSAP10", "generate RSA P10 requestData Exception", e);
            throw new PNXCertException("C0100108", e);
        }
        return p10RequestData;
    }

    /**
     * 检测证书下载响应完整性
     *
     * @param certResponse
     * @return
     */
    protected boolean verifyCertResponseFail(CertResponse certResponse,
                                             String asymKeyAlg, boolean isCheckEnvelope) {
        // Returns true on failure, not on success, and records C0100105 as the error code in every
        // failing case.
        String p7b = certResponse.getP7b();
        String doubleP7b = certResponse.getDoubleP7b();
        if (CommonUtil.isEmpty(p7b)) {
            setErrorCode("C0100105");
            return true;
        }

        // 以下为双证情况验证
        if (!CommonUtil.isEmpty(doubleP7b)) {
            if ("RSA".equals(asymKeyAlg)) {
                if (isCheckEnvelope) {
                    // 下载证书时判断信封允许
                    if (CommonUtil.isEmpty(certResponse
                            .getDoubleEncryptedSessionKey())
                            || CommonUtil.isEmpty(certResponse
                            .getSessionKeyAlg())
                            || CommonUtil.isEmpty(certResponse
                            .getDoubleEncryptedPrivateKey())) {
                        setErrorCode("C0100105");
                        return true;
                    }
                }
            } else {
                if (isCheckEnvelope) {
                    // 下载证书时判断信封允许
                    if (CommonUtil.isEmpty(certResponse
                            .getDoubleEncryptedPrivateKey())) {
                        setErrorCode("C0100105");
                        return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * 生成P7
     *
     * @return
     * @throws PNXCertException
     */
    protected byte[] getP7SignData(String userName, String src,
                                   String cImageOri, KeyEntry keyEntry) throws PNXCertException {
        // When no key entry is supplied, it is fetched from the handler using userName and
        // cImageOri, so a wrong value fails inside the try and is mapped below.
        reset();
        byte[] resultData;
        try {
            if (keyEntry == null) {
                keyEntry = certHandler.getKeyEntry(userName, cImageOri);
            }

            boolean isSM2 = false;
            String algo = null;
            // SM2 certificates sign with SM3withSM2 and mark the PKCS#7 as SM format; all others
            // use SHA1withRSA.
            if (CommonUtil.isSM2Cert(keyEntry.getCert())) {
                isSM2 = true;
                algo = "SM3withSM2Encryption";
            } else {
                algo = "SHA1withRSAEncryption";
            }
            Session session = certHandler.getSession();
            Mechanism mech = new Mechanism(algo);
            PKCS7 pkcs = new PKCS7(session);
            pkcs.setIsSMP7(isSM2);
            P7Param p7param = new P7Param();
            p7param.SetSignParam(keyEntry.getKey(), mech,
                    new X509Cert[]{keyEntry.getCert()}, null, null,
                    null);
            P7Param[] p7params = {p7param};
            // src is converted with the platform default charset, so the signed bytes depend on
            // the device encoding for non-ASCII text.
            resultData = pkcs.genP7_Sign(src.getBytes(), p7params, true);
        } catch (PNXCertException e) {
            MLog.e("getP7SignData", "CertSign PNXCertException", e);
            throw e;
        } catch (IOException e) {
            MLog.e("getP7SignData", "CertSign IOException", e);
            throw new PNXCertException(
                    "C0100001", e);
        } catch (Exception e) {
            MLog.e("getP7SignData", "CertSign Exception", e);
            // Failures other than I/O are reported as C0100701 for hard cards and C0100202 for
            // soft certificates.
            String errorCode = isHardCard() ? "C0100701" : "C0100202";
            throw new PNXCertException(errorCode, e);
        }

        return resultData;
    }

    /**
     * 删除本地已存在证书
     */
    public void deleteExistCert(String useranms) {
        // Never throws: every failure, including one from deleteSM2Cert, is only logged, which
        // suits callers such as delOldCert that must not abort.
        try {
            // 优先删除SM2软证书
            if (deleteSM2Cert(useranms)) {
                MLog.i("deleteCert", "alias:" + useranms + ",del sm2 soft cert success");
            } else {
                // The handler is used only when no SM2 .p12 or split files exist for the name.
                certHandler.delKeyEntry(useranms);
                MLog.i("deleteCert", "alias:" + useranms + ",del hard cert success");
            }
        } catch (Exception e) {
            MLog.e(TAG, "deleteCert exception", e);
        }
    }

    /**
     * Requires no password. It returns true whenever a .p12 file or split files existed, whether
     * or not each delete succeeded, and false with nothing touched otherwise.
     */
    protected boolean deleteSM2Cert(String userName) throws PNXCertException {
        boolean deleteResult = false;
        String mPFilePath = FileUtil.buildFilePathByChdir(userName, ".p12");
        if (FileUtil.isFileExist(mPFilePath) || CertFileUtil.isSm2SplitFileExists(userName)) {
            // 删除cer
            String mCertFilePath = FileUtil.buildFilePathByChdir(userName, ".cer");
            // The .cer file is removed unconditionally once an SM2 form was detected.
            FileUtil.deleteFile(mCertFilePath);

            // 删除p,兼容普通基线加载模式
            if (FileUtil.isFileExist(mPFilePath)) {
                FileUtil.deleteFile(mPFilePath);
                MLog.i("SM2Cert", "rm p alias:" + userName);
            }else {
                MLog.i("Split singleSM2Cert", "rm p alias:" + userName);
                CertFileUtil.deleteSingleSplitFile(userName);
            }

            // 删除dp
            String mDoublePFilePath = FileUtil.buildFilePathByChdir(userName, ".doublep12");
            String mDoubleCerFilePath = FileUtil.buildFilePathByChdir(userName, ".doublecer");
            // 删除doublecer
            FileUtil.deleteFile(mDoubleCerFilePath);
            // 删除doublep,兼容普通基线加载模式
            if (FileUtil.isFileExist(mDoublePFilePath)) {
                FileUtil.deleteFile(mDoublePFilePath);
                MLog.i("SM2Cert", "rm dp alias:" + userName);
            }else{
                MLog.i("Split doubleSM2Cert", "rm p alias:" + userName);
                CertFileUtil.deleteDoubleSplitFile(userName);
            }
            deleteResult = true;
        }

        return deleteResult;
    }

    /**
     * 删除指定别名的证书
     */
    public boolean deleteCert(String userName) throws PNXCertException {
        // Same order as the password overload, SM2 files first and then the handler, but the
        // password check is skipped and the error code is not recorded before rethrowing.
        reset();
        boolean deleteResult = false;
        try {
            // 优先删除SM2软证书
            if (deleteSM2Cert(userName)){
                return true;
            }
            deleteResult = certHandler.delKeyEntry(userName);
        } catch (PNXCertException e) {
            MLog.e("deleteCert", "deleteCert PNXCertException", e);
            throw e;
        } catch (PNXClientException e) {
            MLog.e("deleteCert", "PNXClientException", e);
            throw new PNXCertException(e.getErrorCode(), e.getErrorDesc());
        } catch (Exception e) {
            MLog.e("deleteCert", "deleteCert exception", e);
            throw new PNXCertException("C0100301", e);
        }
        return deleteResult;
    }

    /**
     * 生成RSA证书请求
     *
     * @return
     * @throws PNXCertException
     */
    P10RequestData genRSAP10(String subject, int enveVersionCode,
                             String defaultSubject, Extension[] extensions)
            throws PNXCertException {
        // Unlike the SM2 overload, extensions is passed straight through, so a null array reaches
        // the extensions variant of the handler method.
        P10RequestData p10RequestData;
        try {
            p10RequestData = certHandler.genP10RequestWithSubject(subject, "RSA",
                    enveVersionCode, defaultSubject, extensions);
        } catch (PNXCertException e) {
            MLog.e("genRSAP10", "genRSAP10 RSA P10 requestData PNXCertException", e);
            throw e;
        } catch (Exception e) {
            MLog.e("genRSAP10", "genRSAP10 RSA P10 requestData Exception", e);
            throw new PNXCertException("C0100108", e);
        }
        return p10RequestData;
    }

    /**
     * 删除序列号匹配的证书
     *
     * @param expSerialNumber
     */
    protected void delOldCert(String expSerialNumber) {
        // Finds the first listed certificate whose string serial number equals expSerialNumber,
        // ignoring case, deletes it through deleteExistCert and stops; only PNXCertException from
        // listing is caught.
        try {
            List<CertEntry> mCertEntrys = getCertList();
            if (mCertEntrys != null) {
                for (CertEntry mCertEntry : mCertEntrys) {
                    MLog.d("delOldCert", "serialNumber1：" + mCertEntry.getStringSerialNumber() + ",serialNumber2:" + expSerialNumber);
                    if (mCertEntry.getStringSerialNumber().equalsIgnoreCase(expSerialNumber)) {
                        MLog.e("delOldCert", "alias:" + mCertEntry.getAilas() + ",success...");
                        deleteExistCert(mCertEntry.getAilas());
                        break;
                    }
                }
            }
        } catch (PNXCertException e) {
            MLog.e("delOldCert", "PNXCertException", e);

        }
    }

    /**
     * 修改证书密码
     *
     * @param cImageAlias
     * @param oldPin
     * @param newPin
     * @return
     * @throws PNXCertException
     */
    public boolean changeCertPwd(String cImageAlias, String oldPin, String newPin) throws PNXCertException {
        // Handles three storage forms in order: a .p12 file, split files, then the handler. Each
        // file form is loaded with oldPin and rewritten with newPin.
        boolean result = false;
        reset();
        try {
            String filePath = FileUtil.buildFilePathByChdir(cImageAlias, ".p12");
            if (FileUtil.isFileExist(filePath)) {
                KeyEntry keyEntry = CertFileUtil.loadSM2KeyEntry(oldPin, filePath, context, bind);
                result = certHandler.updateSM2Pwd(keyEntry, filePath, newPin);
                // The double certificate is updated only after the single one succeeds, and its
                // result then replaces the overall result.
                if (result) {
                    // sm2双证处理
                    String dFilePath = FileUtil.buildFilePathByChdir(cImageAlias, ".doublep12");
                    if (FileUtil.isFileExist(dFilePath)) {
                        KeyEntry dbkeyEntry = CertFileUtil.loadSM2KeyEntry(oldPin, dFilePath, context, bind);
                        // A double entry without a certificate is skipped, leaving the single
                        // update's result as the outcome.
                        if (dbkeyEntry.getCert() != null) {
                            result = certHandler.updateSM2Pwd(dbkeyEntry, dFilePath, newPin);
                            MLog.i("changeCertPwd", "...dle success");
                        }
                    }
                }
            }else if(CertFileUtil.isSm2SplitFileExists(cImageAlias)){
                // sm2 单双证分布式加载
                KeyEntry keyEntry = CertFileUtil.loadSM2SplitFile(cImageAlias, oldPin, context, bind);

                // Split storage keeps the single certificate in ".jit" shares and the double one
                // in ".doublejit" shares, and both go through the three-share updateSM2Pwd below.
                result = updateSM2Pwd(cImageAlias, ".jit", newPin, keyEntry);

                if(result){
                    if(CertFileUtil.isSm2SplitFileExists(cImageAlias, ".doublejit")){
                        KeyEntry dbkeyEntry = CertFileUtil.loadSM2SplitFile(cImageAlias, oldPin, context, bind, ".doublejit");
                        if (dbkeyEntry.getCert() != null) {
                            result = updateSM2Pwd(cImageAlias, ".doublejit", newPin, dbkeyEntry);
                            MLog.i("changeCertPwd", "sm2doubleSplitpwdcert...dle success");
                        }
                    }
                }
            } else {
                result = certHandler.changePassword(cImageAlias, oldPin, newPin);
            }
        } catch (PNXCertException e) {
            MLog.e("changeCertPwd", "PNXCertException", e);
            throw new PNXCertException("C0100402", e);
        } catch (PKIException e) {
            MLog.e("changeCertPwd", "changeCertPwd PKIException", e);
            throw new PNXCertException("C0100401", e);
        } catch (Exception e) {
            MLog.e("changeCertPwd", "changeCertPwd exception", e);
            throw new PNXCertException("C0100402", e);
        }

        return result;
    }

    /**
     * Rewrites the three shares named alias + "_1", "_2" and "_3" with the given suffix; "bob"
     * with ".jit" touches the bob_1, bob_2 and bob_3 .jit paths.
     */
    private boolean updateSM2Pwd(String alias, String suffix, String newPin, KeyEntry keyEntry) throws Exception {
        String mSingleSplitSmxFile = FileUtil.buildFilePathByChdir(alias + "_1", suffix);
        // All three updates run even if an earlier one returns false, because the results are
        // stored before being combined; only all three succeeding yields true.
        boolean ss1 = certHandler.updateSM2Pwd(keyEntry, mSingleSplitSmxFile, newPin);

        mSingleSplitSmxFile = FileUtil.buildFilePathByChdir(alias + "_2", suffix);
        boolean ss2 = certHandler.updateSM2Pwd(keyEntry, mSingleSplitSmxFile, newPin);

        mSingleSplitSmxFile = FileUtil.buildFilePathByChdir(alias + "_3", suffix);
        boolean ss3 = certHandler.updateSM2Pwd(keyEntry, mSingleSplitSmxFile, newPin);

        return ss1 && ss2 && ss3;
    }

}
