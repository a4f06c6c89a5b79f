/*
 * Holds the PKI toolkit settings read from an INI file, and from a PKCS#11 properties file that
 * the INI names. LoadOpt(String) does the loading. It picks a session section and reads shared
 * flags from the PUBLIC section, letting the session section override some of them. It then reads
 * hardware and key entries from the section named by JNIUse, and finally parses the P11Config
 * properties file. LoadOpt(HardSessionCfg) copies most of the same values from an object instead.
 * Most getters throw PKIException 8599 unless an INI load succeeded, and the P11 getters check the
 * properties file instead. The DN rules and several flags are static, so every instance in the JVM
 * shares them.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.ini.ProFile;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.config.HardSessionCfg;
import cn.com.talvevo.ida.util.pki.encoders.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 管理配置文件pkitool.ini中内容的类
 */
public class PKIToolConfig {
    /**
     * Static and shared by all instances; LoadOpt only ever turns it off, when PUBLIC has
     * SortPKCS7AuthData=false, so a later load without that key does not turn it back on.
     */
    private static boolean SortPKCS7AuthData = true;

    /** X509Name中需要特殊处理的字符*/
    private static String X509NameSpecialCharacters =
        ",\"\\=#+<>;\n";
    /** X509Name生成及解析时，是否反序*/
    private static boolean reverseDN = true;
    /**
     * Stays "default" unless the PUBLIC section has a non-empty TeletexString; being static, the
     * last successful setting wins across instances.
     */
    private static String teletexstr = "default";
    /**
     * Maps the OID objects found for DNRULES keys to their rule text; LoadOpt sets it to null when
     * the INI has no DNRULES keys.
     */
    private static HashMap dnrules;
    /**
     * Holds the value of the CLASS entry in DNRULES; it is not cleared when a later load has no
     * such entry.
     */
    private static String dnConvertClass;
    /** 是否使用JNI类库*/
    public static boolean isSoftUseJni = false;
    /**
     * Only stored and returned through its accessors; no loading step here fills it.
     */
    private String poolConfig; // pool相关配置
    /** 当前tag节的名称*/
    private String sessionTag = "PKITOOL";

    /** 配置文件中标识字段名称*/
    private final String VERIFY_P10 = "VerifyP10Signature";
    private final String REVERSE_DN = "ReverseDN";
    /**
     * Section holding settings shared by all sessions; the session section named by sessionTag can
     * override some of them.
     */
    private String SEC_PUBLIC = "PUBLIC";

    /**
     * The keys from here to CLOUD_MECHINE_TYPE are read from the session section, while the keys
     * from SDFConfigFile on are read from the section whose name is the JNIUse value.
     */
    private final String JNIUSE = "JNIUse";
    private final String HardUse = "HardUse";
    private final String CLOUD_MECHINE_TYPE = "CloudMechineType";
    private final String SDFConfigFile = "SDFConfigFile";
    private final String SDFLibraryPath = "SDFLibraryPath";
    private final String P11_DATAVERSION = "P11DataVersion";
    private final String P11_FILE = "P11File";
    private final String P11_CONFIG = "P11Config";
    private final String P11_PASSWORD = "P11Password";
    private final String SUPPORT_KEY_SIZE = "SupportKeySize";
    private final String MASTERKEY_ENC = "MasterKeyEnc";
    private final String MASTERKEY_TYPE = "MasterKeyType";
    private final String MASTERKEY_VALUE = "MasterKeyValue";
    private final String SSF33_KEY = "SSF33Key";
    private final String SSF33_KEYGEN = "SSF33KeyGenerate";
    private final String SSF33_ECB = "SSF33ECB";
    private final String NOEXPORT_RSA_KEYCOUNT = "NoExportRSAKeyCount";
    private final String NOEXPORT_RSA_KEYTYPE = "NoExportRSAKeyType";
    private final String NOEXPORT_RSA_KEYVALUE = "NoExportRSAKeyValue";
    private final String NOEXPORT_RSA_PUBKEYVALUE = "NoExportRSAPubKeyValue";
    private final String NOEXPORT_RSA_PRVKEYVALUE = "NoExportRSAPriKeyValue";
    /**
     * The ECDSA key names from here on also serve as fallbacks for the SM2 entries when the
     * SM2-specific key is absent.
     */
    private final String NOEXPORT_ECDSA_KEYTYPE = "NoExportECDSAKeyType";
    private final String NOEXPORT_ECDSA_PUBKEYVALUE =
        "NoExportECDSAPubKeyValue";
    private final String NOEXPORT_ECDSA_PRVKEYVALUE =
        "NoExportECDSAPriKeyValue";
    private final String NOEXPORT_ECDSA_ENCKEYTYPE =
        "NoExportECDSAEncKeyType";
    private final String NOEXPORT_ECDSA_ENCPUBKEYVALUE =
        "NoExportECDSAEncPubKeyValue";
    private final String NOEXPORT_ECDSA_ENCPRVKEYVALUE =
        "NoExportECDSAEncPriKeyValue";
    private final String NOEXPORT_SM2_KEYTYPE = "NoExportSM2KeyType";
    private final String NOEXPORT_SM2_PUBKEYVALUE =
        "NoExportSM2PubKeyValue";
    private final String NOEXPORT_SM2_PRVKEYVALUE =
        "NoExportSM2PriKeyValue";
    private final String NOEXPORT_SM2_ENCPUBKEYVALUE =
        "NoExportSM2EncPubKeyValue";
    private final String NOEXPORT_SM2_ENCPRVKEYVALUE =
        "NoExportSM2EncPriKeyValue";
    private final String NOEXPORT_DSA_KEYTYPE = "NoExportDSAKeyType";
    private final String NOEXPORT_DSA_PUBKEYVALUE = "NoExportDSAPubKeyValue";
    private final String NOEXPORT_DSA_PRVKEYVALUE = "NoExportDSAPriKeyValue";
    /**PKCS11参数文件的字段*/
    private final String P11_CFG_LIBRARY = "library";
    /**
     * Property names looked up in the file named by P11Config after it is loaded with
     * java.util.Properties.
     */
    private final String P11_CFG_NAME = "name";
    private final String P11_CFG_DESCRIPTION = "description";
    private final String P11_CFG_SLOTLISTINDEX = "slotListIndex";
    /**
     * Read from the PUBLIC section only, not from the session section.
     */
    private final String TELETEX_STRING = "TeletexString";

    /** 是否验证P10签名*/
    private boolean verifyP10Signature = false;
    /** 是否使用JNI+SDF调用硬件*/
    private String hardUse = "P11";
    /**
     * Taken directly from the session section; it stays null when neither loader sets it.
     */
    private String cloudMechineType = null;
    /** 使用哪个版本的JNI接口*/
    private String jniUse = "JNI1";
    /** SDF接口配置文件*/
    private String sdfConfigFile = null;
    /** SDF接口DLL的路径*/
    private String sdfLibraryPath = null;
    /** 协商密钥使用的数据版本 */
    private String p11DataVersion = "0";
    /**
     * Stored with runs of backslashes replaced by a single slash, so that isReLoaded can compare
     * it with p11Library.
     */
    private String p11File = null;
    /**
     * Path of the properties file whose existence decides p11ConfigExists.
     */
    private String p11Config = null;
    private String p11Password = null;
    private String supportKeySize = null;
    private String MasterKeyEnc = null;
    private String MasterKeyType = null;
    private String MasterKeyValue = null;
    private String SSF33_Key = null;
    private String SSF33KeyGenerate = null;
    private String SSF33ECB = null;
    /**
     * Kept as text; getNoExportRSAKeyCount parses it on each call.
     */
    private String NoExportRSAKeyCount = null;
    private String NoExportRSAKeyType = null;
    private String NoExportRSAKeyValue = null;
    private String NoExportRSAPubKeyValue = null;
    private String NoExportRSAPriKeyValue = null;
    private String NoExportECDSAKeyType = null;
    private String NoExportECDSAPubKeyValue = null;
    private String NoExportECDSAPriKeyValue = null;
    private String NoExportECDSAEncKeyType = null;
    private String NoExportECDSAEncPubKeyValue = null;
    private String NoExportECDSAEncPriKeyValue = null;
    /**
     * Filled from the SM2 keys or, when an SM2 key is missing, from the matching ECDSA key.
     */
    private String noExportSM2KeyType;
    private String noExportSM2PubKeyValue;
    private String noExportSM2PriKeyValue;
    private String noExportSM2EncPubKeyValue;
    private String noExportSM2EncPriKeyValue;
    private String NoExportDSAKeyType = null;
    private String NoExportDSAPubKeyValue = null;
    private String NoExportDSAPriKeyValue = null;

    /** sunpkcs11-x.cfg配置文件的参数*/
    private String p11ProviderName = null;
    private String p11Description = null;
    private String p11SlotListIndex = null;
    /**
     * Starts as an empty string so that isReLoaded can call equals on it; a successful properties
     * load replaces it with the library entry.
     */
    private String p11Library = "";

    /** pkitool.ini文件是否存在*/
    private boolean iniExists = false;
    /** sunpkcs11-x.cfg配置文件是否存在*/
    private boolean p11ConfigExists = true;

    /**
     * Read from the JNIUse section, like the SDF and P11 entries.
     */
    private String P11_SLOT = "P11Slot";
    private String p11_slot = null;
    /**
     * Name of the INI section whose keys are DN attribute names, plus an optional CLASS entry.
     */
    private String DN_RULES = "DNRULES";
    private String SOFT_USE_JNI = "SoftUseJNI";
    private String SECP_REPLACE_ECDSA = "SecpReplaceEcdsa";
    /**
     * Defaults to true; LoadOpt changes it only on an explicit true or false value.
     */
    private boolean secpReplaceECDSA = true;
    private String SUPPORT_STREAM = "supportStream";
    /**
     * Same default and override rules as secpReplaceECDSA.
     */
    private boolean supportStream = true;
    private String X509Name_Special_Characters =
        "X509NameSpecialCharacters";
    private String Sort_PKCS7_AuthData =
        "SortPKCS7AuthData";

    /**
     * Plain accessor for a value that only setPoolConfig assigns.
     */
    public String getPoolConfig() {
        return poolConfig;
    }

    public void setPoolConfig(String poolConfig) {
        this.poolConfig = poolConfig;
    }

    /**
     * Loads settings in a fixed order: session tag, INI file, PUBLIC flags, session flags, JNIUse
     * section entries, then the P11 properties file. The JNIUse value must be known before the
     * hardware entries can be read, because it names their section.
     */
    public void LoadOpt(String tagname) throws PKIException {
        ProFile proFile;
        // A null or empty tag keeps the current sessionTag, which is "PKITOOL" unless an earlier
        // call changed it.
        if (tagname != null && !"".equals(tagname)) {
            sessionTag = tagname;
        }

        // The system property is tried first; if it is unset or the file does not load,
        // "./pkitool.ini" in the working directory is tried, because || short-circuits.
        String iniFile = System.getProperty("PKIToolConfig");
        proFile = new ProFile();
        if (proFile.load(iniFile)
            || proFile.load("./pkitool.ini")) {
            // When neither file loads, the method returns early and every field keeps its previous
            // or default value.
            iniExists = true;
        } else {
            System.out.println(
                "Couldn't find config file named 'pkitool.ini'. All the pkitool parameters will be set to default value.");
            return;
        }
        // 获得X509Name中特殊字符列表
        String x509nameSpecialCharacters = null;
        // The INI holds these characters hex-encoded, which lets it carry characters such as
        // newline or quote. For example "2c2b" decodes to the bytes 0x2c 0x2b, which become ",+"
        // through the platform default charset.
        if ((x509nameSpecialCharacters =
                proFile.getValue(SEC_PUBLIC,
                X509Name_Special_Characters))!= null) {
            X509NameSpecialCharacters =
                new String(Hex.decode(x509nameSpecialCharacters));
        }

        String sortPKCS7AuthData = null;
        // Only the exact text "false", in any letter case, changes the flag; a missing key or any
        // other value leaves it as it was.
        if ("false".equalsIgnoreCase(sortPKCS7AuthData =
                proFile.getValue(SEC_PUBLIC, Sort_PKCS7_AuthData))) {
            SortPKCS7AuthData = false;
        }

        String SoftUseJNI = null;
        // Works like the flag above but in the other direction: only "true" switches JNI use on,
        // and nothing here switches it off.
        if ("true".equalsIgnoreCase(SoftUseJNI =
                proFile.getValue(SEC_PUBLIC, SOFT_USE_JNI))) {
            isSoftUseJni = true;
        }

        // An empty value is treated like a missing one, so teletexstr keeps its previous value.
        String teletexString = null;
        if ((teletexString =
                proFile.getValue(SEC_PUBLIC,
                                 TELETEX_STRING)) != null &&
            !"".equalsIgnoreCase(teletexString)) {
            teletexstr = teletexString;
        }

        // Three checks run in order: PUBLIC false, then session false, then session true. The
        // session value therefore wins. For example PUBLIC=false with PKITOOL=true leaves the flag
        // true, and PUBLIC=false with no session key leaves it false.
        String secpReplaceECDSA = null;
        if ("false".equalsIgnoreCase(secpReplaceECDSA =
                proFile.getValue(SEC_PUBLIC, SECP_REPLACE_ECDSA))) {
            this.secpReplaceECDSA = Boolean.valueOf(false).
                booleanValue();
        }
        if ("false".equalsIgnoreCase(secpReplaceECDSA = proFile.getValue(sessionTag,
                SECP_REPLACE_ECDSA))) {
            this.secpReplaceECDSA = Boolean.valueOf(false).
                booleanValue();
        }
        if ("true".equalsIgnoreCase(secpReplaceECDSA = proFile.getValue(sessionTag,
                SECP_REPLACE_ECDSA))) {
            this.secpReplaceECDSA = Boolean.valueOf(true).
                booleanValue();
        }

        // Same precedence as secpReplaceECDSA, applied through the setter.
        String SupportStream = null;
        if ("false".equalsIgnoreCase(SupportStream =
                proFile.getValue(SEC_PUBLIC, SUPPORT_STREAM))) {
            this.setSupportStream(Boolean.valueOf(false).
                                  booleanValue());
        }
        if ("false".equalsIgnoreCase(SupportStream = proFile.getValue(sessionTag,
                SUPPORT_STREAM))) {
            this.setSupportStream(Boolean.valueOf(false).
                                  booleanValue());
        }
        if ("true".equalsIgnoreCase(SupportStream = proFile.getValue(sessionTag,
                SUPPORT_STREAM))) {
            this.setSupportStream(Boolean.valueOf(true).
                                  booleanValue());
        }

        // reverseDN is static, so this PUBLIC-then-session result is shared by every instance, and
        // the last load to set it wins.
        String reverseDN = null;
        if ("false".equalsIgnoreCase(reverseDN =
                proFile.getValue(SEC_PUBLIC, REVERSE_DN))) {
            this.reverseDN = Boolean.valueOf(false).booleanValue();

        }

        if ("false".equalsIgnoreCase(reverseDN = proFile.getValue(sessionTag,
                REVERSE_DN))) {
            this.reverseDN = Boolean.valueOf(false).booleanValue();

        }
        if ("true".equalsIgnoreCase(reverseDN = proFile.getValue(sessionTag,
                REVERSE_DN))) {
            this.reverseDN = Boolean.valueOf(true).booleanValue();

        }
        // Read from the session section only; it can become true here but is never reset to false.
        String verifyP10 = null;
        if ("true".equalsIgnoreCase(verifyP10 = proFile.getValue(sessionTag,
                VERIFY_P10))) {
            verifyP10Signature = true;
        }

        // A missing JNIUse becomes "JNI2", and that value then names the section that all the
        // hardware entries below are read from.
        jniUse = proFile.getValue(sessionTag, JNIUSE);
        if (jniUse == null) {
            System.out.println(
                "did not get JNIUSE from pkitool.ini, now set jniUse JNI2...");
            jniUse = "JNI2";
        }
        // Both values are copied as found, so a missing key here leaves the field as whatever
        // ProFile returns for it.
        hardUse = proFile.getValue(sessionTag, HardUse);
        cloudMechineType = proFile.getValue(sessionTag, CLOUD_MECHINE_TYPE);
        //获取DN的转换规则
        String keys[] = proFile.getKeys(DN_RULES);
        if (keys == null) {
            dnrules = null;
        } else {
            dnrules = new HashMap();
            for (int i = 0; i < keys.length; i++) {
                String value = proFile.getValue(DN_RULES, keys[i]);
                //CLASS项记录转换类名，其余项按OID保存规则
                if ("CLASS".equalsIgnoreCase(keys[i])) {
                    dnConvertClass = value;
                } else {
                    // Attribute names are lower-cased before the lookup. For example a key "CN" is
                    // looked up as "cn", and the OID found becomes the map key for that rule.
                    DERObjectIdentifier oi =
                        (DERObjectIdentifier) X509Name.DefaultLookUp.get(
                        keys[i].toLowerCase());
                    dnrules.put(oi, value);
                }
            }
        }

        // Each of these reads uses jniUse as the section name, so JNIUse=JNI2 makes them come from
        // the [JNI2] section.
        sdfConfigFile = proFile.getValue(jniUse, SDFConfigFile);
        sdfLibraryPath = proFile.getValue(jniUse, SDFLibraryPath);
        p11_slot = proFile.getValue(jniUse, P11_SLOT);
        p11File = proFile.getValue(jniUse, P11_FILE);
        if (p11File != null) {
            // The regex matches one or more backslashes in a row, so "C:\\\\lib\\p11.dll" with
            // doubled backslashes becomes "C:/lib/p11.dll".
            p11File = p11File.replaceAll("\\\\+", "/");
        }
        p11DataVersion = proFile.getValue(jniUse, P11_DATAVERSION);
        p11Config = proFile.getValue(jniUse, P11_CONFIG);
        p11Password = proFile.getValue(jniUse, P11_PASSWORD);
        supportKeySize = proFile.getValue(jniUse, SUPPORT_KEY_SIZE);
        MasterKeyEnc = proFile.getValue(jniUse, MASTERKEY_ENC);
        MasterKeyType = proFile.getValue(jniUse, MASTERKEY_TYPE);
        MasterKeyValue = proFile.getValue(jniUse, MASTERKEY_VALUE);
        SSF33_Key = proFile.getValue(jniUse, SSF33_KEY);
        SSF33KeyGenerate = proFile.getValue(jniUse, SSF33_KEYGEN);
        SSF33ECB = proFile.getValue(jniUse, SSF33_ECB);
        NoExportRSAKeyCount = proFile.getValue(jniUse, NOEXPORT_RSA_KEYCOUNT);
        NoExportRSAKeyType = proFile.getValue(jniUse, NOEXPORT_RSA_KEYTYPE);
        NoExportRSAKeyValue = proFile.getValue(jniUse, NOEXPORT_RSA_KEYVALUE);
        NoExportRSAPubKeyValue = proFile.getValue(jniUse,
                                                  NOEXPORT_RSA_PUBKEYVALUE);
        NoExportRSAPriKeyValue = proFile.getValue(jniUse,
                                                  NOEXPORT_RSA_PRVKEYVALUE);
        NoExportECDSAKeyType = proFile.getValue(jniUse, NOEXPORT_ECDSA_KEYTYPE);
        NoExportECDSAPubKeyValue = proFile.getValue(jniUse,
            NOEXPORT_ECDSA_PUBKEYVALUE);
        NoExportECDSAPriKeyValue = proFile.getValue(jniUse,
            NOEXPORT_ECDSA_PRVKEYVALUE);
        NoExportDSAKeyType = proFile.getValue(jniUse, NOEXPORT_DSA_KEYTYPE);
        NoExportDSAPubKeyValue = proFile.getValue(jniUse,
                                                  NOEXPORT_DSA_PUBKEYVALUE);
        NoExportDSAPriKeyValue = proFile.getValue(jniUse,
                                                  NOEXPORT_DSA_PRVKEYVALUE);
        NoExportECDSAEncKeyType = proFile.getValue(jniUse,
            NOEXPORT_ECDSA_ENCKEYTYPE);
        NoExportECDSAEncPubKeyValue = proFile.getValue(jniUse,
            NOEXPORT_ECDSA_ENCPUBKEYVALUE);
        NoExportECDSAEncPriKeyValue = proFile.getValue(jniUse,
            NOEXPORT_ECDSA_ENCPRVKEYVALUE);

        // Each SM2 value falls back to its ECDSA counterpart. For example, with only
        // NoExportECDSAKeyType=2 set, both NoExportECDSAKeyType and noExportSM2KeyType become "2".
        noExportSM2KeyType = proFile.getValue(jniUse, NOEXPORT_SM2_KEYTYPE);
        if (noExportSM2KeyType == null) {

            noExportSM2KeyType = proFile.getValue(jniUse,
                    NOEXPORT_ECDSA_KEYTYPE);
        }

        noExportSM2PubKeyValue = proFile.getValue(jniUse,
                                                  NOEXPORT_SM2_PUBKEYVALUE);
        if (noExportSM2PubKeyValue == null) {

            noExportSM2PubKeyValue = proFile.getValue(jniUse,
                    NOEXPORT_ECDSA_PUBKEYVALUE);
        }

        noExportSM2PriKeyValue = proFile.getValue(jniUse,
                                                  NOEXPORT_SM2_PRVKEYVALUE);
        if (noExportSM2PriKeyValue == null) {
            noExportSM2PriKeyValue = proFile.getValue(jniUse,
                    NOEXPORT_ECDSA_PRVKEYVALUE);
        }

        noExportSM2EncPubKeyValue = proFile.getValue(jniUse,
                NOEXPORT_SM2_ENCPUBKEYVALUE);
        if (noExportSM2EncPubKeyValue == null) {
            noExportSM2EncPubKeyValue = proFile.getValue(jniUse,
                    NOEXPORT_ECDSA_ENCPUBKEYVALUE);
        }

        noExportSM2EncPriKeyValue = proFile.getValue(jniUse,
                NOEXPORT_SM2_ENCPRVKEYVALUE);
        if (noExportSM2EncPriKeyValue == null) {
            noExportSM2EncPriKeyValue = proFile.getValue(jniUse,
                    NOEXPORT_ECDSA_ENCPRVKEYVALUE);
        }

        // p11ConfigExists is recomputed on every load from whether the P11Config file exists.
        p11ConfigExists = true;
        // Whether the P11Config key is missing or the file it names is absent, the flag is
        // cleared, and isReLoaded and the getP11* getters then throw.
        if (p11Config == null) {
            p11ConfigExists = false;
        } else {
            File file = new File(p11Config);
            if (!file.exists()) {
                p11ConfigExists = false;
            }
        }

        if (p11ConfigExists) {
            Properties properties = new Properties();
            try {
                // The stream is closed in finally so that a failure inside properties.load does
                // not leave the file open.
                FileInputStream in = new FileInputStream(p11Config);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
                p11ProviderName = properties.getProperty(P11_CFG_NAME);
                p11Library = properties.getProperty(P11_CFG_LIBRARY);
                p11Description = properties.getProperty(P11_CFG_DESCRIPTION);
                p11SlotListIndex = properties.getProperty(
                    P11_CFG_SLOTLISTINDEX);
                // The same backslash normalisation as p11File, so the two paths compare equal when
                // they differ only in separators.
                if (p11Library != null) {
                    p11Library = p11Library.replaceAll("\\\\+", "/");
                }
            } catch (IOException e) {
            }
        }
        return;
    }

    /**
     * Copies settings from a HardSessionCfg instead of reading files. It does not change
     * iniExists, p11ConfigExists, sessionTag, jniUse, the SDF paths, p11Config,
     * NoExportECDSAEncKeyType or any static flag. Getters guarded by iniExists therefore still
     * throw unless an earlier INI load succeeded.
     */
    public void LoadOpt(HardSessionCfg opt) throws PKIException {

        this.secpReplaceECDSA = opt.isSecpReplaceECDSA();
        this.supportStream = opt.isSupportStream();
        this.verifyP10Signature = opt.isVerifyP10Signature();
        this.p11_slot = opt.getP11_slot();
        this.p11File = opt.getP11File();
        this.p11Password = opt.getP11Password();
        this.supportKeySize = opt.getSupportKeySize();
        this.MasterKeyEnc = opt.getMasterKeyEnc();
        this.MasterKeyType = opt.getMasterKeyType();
        this.MasterKeyValue = opt.getMasterKeyValue();
        this.SSF33_Key = opt.getSSF33Key();
        this.SSF33KeyGenerate = opt.getSSF33KeyGenerate();
        this.SSF33ECB = opt.getSSF33ECB();
        this.NoExportRSAKeyCount = opt.getNoExportRSAKeyCount();

        this.NoExportRSAKeyType = opt.getNoExportRSAKeyType();
        this.NoExportRSAKeyValue = opt.getNoExportRSAKeyValue();
        this.NoExportRSAPubKeyValue = opt.getNoExportRSAPubKeyValue();
        this.NoExportRSAPriKeyValue = opt.getNoExportRSAPriKeyValue();
        this.NoExportECDSAKeyType = opt.getNoExportECDSAKeyType();
        this.NoExportECDSAPubKeyValue = opt.getNoExportECDSAPubKeyValue();
        this.NoExportECDSAPriKeyValue = opt.getNoExportECDSAPriKeyValue();

        this.NoExportECDSAEncPubKeyValue = opt.getNoExportECDSAEncPubKeyValue();
        this.NoExportECDSAEncPriKeyValue = opt.getNoExportECDSAEncPriKeyValue();

        this.noExportSM2KeyType = opt.getNoExportSM2KeyType();
        this.noExportSM2PubKeyValue = opt.getNoExportSM2PubKeyValue();
        this.noExportSM2PriKeyValue = opt.getNoExportSM2PriKeyValue();
        this.noExportSM2EncPubKeyValue = opt.getNoExportSM2EncPubKeyValue();
        this.noExportSM2EncPriKeyValue = opt.getNoExportSM2EncPriKeyValue();

        this.NoExportDSAKeyType = opt.getNoExportDSAKeyType();
        this.NoExportDSAPubKeyValue = opt.getNoExportDSAPubKeyValue();
        this.NoExportDSAPriKeyValue = opt.getNoExportDSAPriKeyValue();
        this.p11ProviderName = opt.getP11ProviderName();
        this.p11Library = opt.getP11Library();
        this.p11Description = opt.getP11Description();
        this.p11SlotListIndex = opt.getP11SlotListIndex();
    }

    /**
     * 检查配置文件是否存在，并比较p11Library与p11File
     * @return boolean p11Library与p11File是否相同
     * @throws PKIException 配置文件不存在
     */
    public boolean isReLoaded() throws PKIException {
        // Both files must have been found by the last LoadOpt(String); the INI check comes first,
        // so a missing INI is reported even when the P11 file is also missing.
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        if (!p11ConfigExists) {
            throw new PKIException("8599",
                                   "couldn't find '" + p11Config + "' file");
        }

        // Both paths are already normalised to forward slashes. For example library
        // "D:\\hsm\\p11.dll" in the cfg and P11File "D:/hsm/p11.dll" in the INI both become
        // "D:/hsm/p11.dll", so this returns true.
        return p11Library.equals(p11File);
    }

    /**
     * 是否对解析得到的reverseDN进行反序
     * @return boolean 是否对解析得到的X509Name结构中的RDN进行反序的标识
     */
    public static boolean isReverseDN() {
        // Static, so the value reflects the most recent load by any instance.
        return reverseDN;
    }

    /**
     * 是否验证P10文件中的签名信息
     * @return boolean 是否验证P10文件中的签名信息的标识
     */
    public boolean isVerifyP10Signature() {
        return verifyP10Signature;
    }

    /**
     * @return 是否使用JNI+硬件调用的标识
     */
    public String getHardUse() {
        // Holds the raw session-section value, or the "P11" default if no load has assigned it.
        return hardUse;
    }

    /**
     * @return 云密码机类型
     */
    public String getCloudMechineType() {
        return cloudMechineType;
    }

    /**
     * @return 获取JNIUSE
     */
    public String getJniUse() {
        // Not guarded by iniExists; before any successful load it returns the initial "JNI1".
        return jniUse;
    }

    /**
     * @return 获取SDF配置文件名称
     * @throws PKIException 装载配置文件失败异常
     */
    public String getSdfConfigFile() throws PKIException {
        // Like most getters below, it refuses to answer when no INI was found, so callers can tell
        // a missing file apart from a missing key.
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return sdfConfigFile;
    }

    /**
     * @return 获取SDF库文件全路径名称
     * @throws PKIException 装载配置文件失败异常
     */
    public String getSdfLibraryPath() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return sdfLibraryPath;
    }

    /**
     * 获取协商密钥时所使用的数据版本
     * @return
     * @throws PKIException
     */
    public String getP11DataVersion() throws PKIException {
        // The field starts as "0", but a successful load replaces it with the JNIUse section
        // value.
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return p11DataVersion;
    }

    /**
     * @return 获取MasterKeyEnc配置值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getMasterKeyEnc() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return MasterKeyEnc;
    }

    /**
     * @return 获取非导出密钥对分量的个数
     * @throws PKIException 装载配置文件失败异常
     */
    public int getNoExportRSAKeyCount() throws PKIException {
        // The pattern here, as in the other guarded getters, is to throw PKIException 8599 first
        // and only then return the stored field.
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        // Any parse failure, including a missing key (null) or text like "abc", yields -1; "4"
        // yields 4.
        int count = -1;
        try {
            count = Integer.parseInt(NoExportRSAKeyCount);
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * @return 获取非导出RSA密钥对的密钥类型
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportRSAKeyType() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return NoExportRSAKeyType;
    }

    /**
     * @return 获取非导出ECDSA密钥对的密钥类型
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportECCKeyType() throws PKIException {
        // Returns the ECDSA key type, despite the ECC wording in the method name.
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return NoExportECDSAKeyType;
    }

    /**
     * @return 获取非导出的ECDSA密钥对的公钥值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportECDSAPubKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return NoExportECDSAPubKeyValue;
    }

    /**
     * @return 获取非导出的ECDSA密钥对的私钥值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportECDSAPriKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        // The value comes from the JNIUse section of the INI or from a HardSessionCfg, whichever
        // loaded last.
        return NoExportECDSAPriKeyValue;
    }

    /**
     * @return 获取非导出DSA密钥对的密钥类型
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportDSAKeyType() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return NoExportDSAKeyType;
    }

    /**
     * @return 获取非导出的DSA密钥对的公钥值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportDSAPubKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return NoExportDSAPubKeyValue;
    }

    /**
     * @return 获取非导出的DSA密钥对的私钥值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportDSAPriKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return NoExportDSAPriKeyValue;
    }

    /**
     * @return 获取非导出的RSA密钥对的密钥值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportRSAKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        // Returns the base value that getNoExportRSAKey extends with an index.
        return NoExportRSAKeyValue;
    }

    /**
     * @return 获取非导出的RSA密钥对的私钥值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportRSAPriKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return NoExportRSAPriKeyValue;
    }

    /**
     * @return 获取非导出的RSA密钥对的公钥值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportRSAPubKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return NoExportRSAPubKeyValue;
    }

    /**
     * @return 获取sunpkcs11-*.cfg配置文件的名称
     * @throws PKIException 装载配置文件失败异常
     */
    public String getP11Config() throws PKIException {
        if (!iniExists) {
            // Guarded by iniExists rather than p11ConfigExists, so it still returns the path when
            // the file it names does not exist.
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return p11Config;
    }

    /**
     * @return 获取JNI接口DLL的全路径名称
     * @throws PKIException 装载配置文件失败异常
     */
    public String getP11File() throws PKIException {
        // Returns the path after backslash normalisation.
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return p11File;
    }

    /**
     * @return 获取JNI接口的密码
     * @throws PKIException 装载配置文件失败异常
     */
    public String getP11Password() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return p11Password;
    }

    /**
     * @return 获取JNI接口所支持的密钥长度集合
     * @throws PKIException 装载配置文件失败异常
     */
    public String getSupportKeySize() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return supportKeySize;
    }

    /**
     * @return 获取SSF33ECB配置值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getSSF33ECB() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return SSF33ECB;
    }

    /**
     * @return 获取SSF33Key配置值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getSSF33Key() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return SSF33_Key;
    }

    /**
     * @return 获取SSF33KeyGenerate配置值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getSSF33KeyGenerate() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return SSF33KeyGenerate;
    }

    /**
     * @return 获取provider名称
     * @throws PKIException 装载配置文件失败异常
     */
    public String getP11ProviderName() throws PKIException {
        // The P11 getters are guarded by the properties file rather than the INI. p11ConfigExists
        // starts as true, so before any load these calls do not throw.
        if (!p11ConfigExists) {
            throw new PKIException("8599",
                                   "couldn't find '" + p11Config + "' file");
        }
        // Prefixes the cfg name the way the SunPKCS11 provider names itself; name "HSM" gives
        // "SunPKCS11-HSM".
        return "SunPKCS11-" + p11ProviderName;
    }

    /**
     * @param index 指定的密钥序号i
     * @return 获取名为NoExportRSAKeyValue+i的非导出RSA密钥
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportRSAKey(int index) throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        // Joins the stored value and the index as text rather than reading a separate INI key;
        // "RSAKEY" with index 2 gives "RSAKEY2".
        return NoExportRSAKeyValue + index;
    }

    /**
     * 获取MasterKeyType配置值
     * @return
     * @throws PKIException
     */
    public String getMasterKeyType() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return MasterKeyType;
    }

    /**
     * 获取MasterKeyValue配置值
     * @return String MasterKeyValue配置值
     * @throws PKIException
     */
    public String getMasterKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return MasterKeyValue;
    }

    /**
     * @return 获取sunpkcs11-*.cfg配置文件中的description字段值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getP11Description() throws PKIException {
        if (!p11ConfigExists) {
            throw new PKIException("8599",
                                   "couldn't find '" + p11Config + "' file");
        }
        return p11Description;
    }

    /**
     * @return 获取sunpkcs11-*.cfg配置文件library字段值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getP11Library() throws PKIException {
        if (!p11ConfigExists) {
            throw new PKIException("8599",
                                   "couldn't find '" + p11Config + "' file");
        }
        // Returns the cfg library path with backslashes normalised, or whatever
        // LoadOpt(HardSessionCfg) copied in.
        return p11Library;
    }

    /**
     * @return 获取sunpkcs11-*.cfg配置文件中slotListIndex字段
     * @throws PKIException 装载配置文件失败异常
     */
    public String getP11SlotListIndex() throws PKIException {
        if (!p11ConfigExists) {
            throw new PKIException("8599",
                                   "couldn't find '" + p11Config + "' file");
        }
        return p11SlotListIndex;
    }

    /**
     * @return 配置文件中TeletexString的值，未配置时为"default"
     */
    public static String getTeletexstr() {
        // Static, so it is readable without an instance; it reflects the last load that found a
        // non-empty TeletexString.
        return teletexstr;
    }

    /**
     * @return 获取非导出的ECC(私钥加密签名)密钥对的密钥类型
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportECCEncKeyType() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        // Only LoadOpt(String) fills this field; the HardSessionCfg loader leaves it unchanged.
        return NoExportECDSAEncKeyType;
    }

    /**
     * @return 获取非导出的ECDSA（Forpacker）密钥对的公钥值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportECDSAEncPubKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return this.NoExportECDSAEncPubKeyValue;
    }

    /**
     * @return 获取非导出的ECDSA(Forpacker)密钥对的私钥值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportECDSAEncPriKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return this.NoExportECDSAEncPriKeyValue;
    }

    /**
     * @return 获取p11Slot
     * @throws PKIException 装载配置文件失败异常
     */
    public String getSlot() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        // Returns the P11Slot entry from the JNIUse section, unconverted.
        return p11_slot;
    }

    /**
     * @return 获取非导出的Sm2密钥对的密钥类型
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportSM2KeyType() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        // May hold the ECDSA fallback value when the INI has no SM2-specific key.
        return noExportSM2KeyType;
    }

    /**
     * @return 获取非导出的Sm2（Forpacker）密钥对的公钥值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportSM2PubKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return this.noExportSM2PubKeyValue;
    }

    /**
     * @return 获取非导出的Sm2(Forpacker)密钥对的私钥值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportSM2PriKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return this.noExportSM2PriKeyValue;
    }

    /**
     * @return 获取非导出的Sm2（私钥加密）密钥对的公钥值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportSM2EncPubKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        // With no NoExportSM2EncPubKeyValue key, this is the NoExportECDSAEncPubKeyValue entry.
        return this.noExportSM2EncPubKeyValue;
    }

    /**
     * @return 获取非导出的Sm2(私钥加密)密钥对的私钥值
     * @throws PKIException 装载配置文件失败异常
     */
    public String getNoExportSM2EncPriKeyValue() throws PKIException {
        if (!iniExists) {
            throw new PKIException("8599",
                                   "couldn't find 'pkitool.ini' file");
        }
        return this.noExportSM2EncPriKeyValue;
    }

    /**
     * @return 获取DN规则
     */
    public static Map getDnRules() {
        // Returns null when the last successful load found no DNRULES keys.
        return dnrules;
    }

    /**
     * @return 获取tag的名称
     */
    public String getTagName() {
        return sessionTag;
    }

    /**
     * @return 获取是否使用JNI类库的标识
     */
    public boolean getIsSoftUseJni() {
        // Reads the static flag, so it reports JNI use switched on by any instance's load.
        return isSoftUseJni;
    }

    public boolean isSecpReplaceECDSA() {
        return secpReplaceECDSA;
    }

    /**
     * A value set here lasts until a later LoadOpt(String) finds an explicit true or false for the
     * key, or until LoadOpt(HardSessionCfg) copies one in.
     */
    public void setSecpReplaceECDSA(boolean secpReplaceECDSA) {
        this.secpReplaceECDSA = secpReplaceECDSA;
    }

    public boolean isSupportStream() {
        return supportStream;
    }

    /**
     * LoadOpt(String) uses this setter too, so any override placed here also affects loading.
     */
    public void setSupportStream(boolean supportStream) {
        this.supportStream = supportStream;
    }

    public static String getX509NameSpecialCharacters() {
        // Returns either the built-in set or the hex-decoded INI value.
        return X509NameSpecialCharacters;
    }

    public static boolean isSortPKCS7AuthData() {
        return SortPKCS7AuthData;
    }

    public static void setSortPKCS7AuthData(boolean sortPKCS7AuthData) {
        // Unlike LoadOpt, this can turn the static flag back on, and the change applies to every
        // instance.
        SortPKCS7AuthData = sortPKCS7AuthData;
    }

    public static String getDnConvertClass() {
        // Returns null until a load finds a CLASS entry in DNRULES.
        return dnConvertClass;
    }

}
