/*
 * Holds the string and numeric constants for the certificate module: the keystore type and path,
 * file name suffixes for certificate and temporary key files, operation and service-type names,
 * algorithm and key-length names, request header keys and device keys. Most fields are final.
 * CACHEDIR, CERT_ALIAS and CERT_DELAY are plain static fields, so any code can reassign them at
 * runtime.
 */
package cn.com.talvevo.mctk.cert.constant;

import cn.com.talvevo.mctk.common.constant.PNXConfigConstant;
import cn.com.talvevo.mctk.common.util.CommonUtil;

public class CertConfigConstant {
    // 默认密钥库类型
    public static final String DEFAULT_STORETYPE = "BKS";
    public static final String CERT_ARCHIVE_IDENTIFIER = "archive_identifier";
    /**
     * Copied from PNXConfigConstant.CACHEDIR once, when this class is initialized. A later change
     * to that field is not picked up here unless this field is also reassigned.
     */
    public static String CACHEDIR = PNXConfigConstant.CACHEDIR;

    static public String KEYSTOREFILEPATH() {
        // Rebuilt from CACHEDIR and the fixed name client.bks on every call, so a reassigned
        // CACHEDIR is reflected in paths asked for afterwards.
        return CommonUtil.buildString(CACHEDIR, "/client.bks");
    }
    /**
     * Lists the same two suffixes as P12_POSTFIX and PFX_POSTFIX. The array reference is final,
     * but its elements can still be changed by callers.
     */
    public static final String[] FILTERFILENAMEEXT = new String[]{".p12", ".pfx"};
    public static final String P12_POSTFIX = ".p12";
    public static final String PFX_POSTFIX = ".pfx";
    public static final String P12_DOUBLE_POSTFIX = ".doublep12";
    public static final String PFX_DOUBLE_POSTFIX = ".doublepfx";
    public static final String P12_JIT = ".jit";
    public static final String P12_DOUBLE_JIT = ".doublejit";
    public static final String CER_POSTFIX = ".cer";
    public static final String CER_DOUBLE_POSTFIX = ".doublecer";
    public static final String SM_POSTFIX = ".sm";
    public static final String PFX_SIGNLE_SM2 = ".sm2";
    public static final String PFX_DOUBLE_SM2 = ".doublesm2";
    public static final String TMP_FILE_NAME = "tmp";
    /**
     * Suffixes for temporary key files, with separate private and public names for the soft and
     * hard cases.
     */
    public static final String TMP_PRI_SOFT_KEY = ".softpri";
    public static final String TMP_PUB_SOFT_KEY = ".softpub";
    public static final String TMP_PRI_HARD_KEY = ".hardpri";
    public static final String TMP_PUB_HARD_KEY = ".hardpub";
    /**
     * for cert alias
     */
    public static String CERT_ALIAS = "";
    /**
     * Not final, unlike its neighbours, so its value can be changed at runtime.
     */
    public static String CERT_DELAY = "delay";
    public static final int CERT_EXPIRE = 30;

    /**
     * Operation names held as lowercase identifiers, separate from the uppercase service-type
     * values further down.
     */
    public static final String CERT_GET_PUBLIC_KEY = "get_public_key";
    public static final String CERT_APPLY_AND_DOWN = "cert_apply_and_down";
    public static final String CERT_UPDATE_APPLY_AND_DOWN = "cert_update_apply_and_down";
    public static final String CERT_APPLY = "cert_apply";
    public static final String CERT_QUERY_BY_UNIQUESIGN = "cert_query_by_uniqueSign";
    public static final String CERT_STATUS_UPDATE = "cert_status_update";

    public static final String DOUBLECERT_PADDING_PATH = "_dle";
    public static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * Candidate values to send under the SERVICE_TYPE_KEY header name.
     */
    public static final String MCS_SERVICE_TYPE = "CERTDOWNLOADBYIDENTIFIER";
    public static final String CA_SERVICE_TYPE = "CERTMAKEBYIDENTIFIER";
    public static final String SERVICE_TYPE_KEY = "Service-Type";
    public static final String CERT_MAKE_BY_IDENTIFIER = "cert_make_by_identifier";
    public static final String RSA = "RSA";
    public static final String SM2 = "SM2";
    public static final String KEYINTERFACE_SKF = "SKF";
    public static final String KEYINTERFACE_P11 = "P11";
    public static final String GET_RANDOM = "get_random";

    /**
     * Key lengths are stored as strings, so they must be compared with equals rather than as
     * numbers.
     */
    public static final String CERT_1024_LENGTH = "1024";
    public static final String CERT_2048_LENGTH = "2048";

    // ED25519算法
    public static final String ED25519 = "ED25519";

    public static final String MCS_UNBIND_TYPE = "UNBINDINGBYIDENTIFIER";
    public static final String MCS_CERTUPDATE = "CERTUPDATE";
    public static final String MCS_MCTKEXTEND = "MCTKEXTEND";
    public static final String GETTEMPDATA = "GETTEMPDATA";
    public static final String MCS_GETRANDOM_TYPE = "GETRANDOM";

    //for UIAS
    public static final String SERVICE_TYPE_UMS = "UMS";
    public static final String SERVICE_TYPE_IMS = "IMS";
    public static final String SERVICE_TYPE_RA = "RA";
    public static final String CERTAPPLYANDDOWN = "CERTAPPLYANDDOWN";
    public static final String APPLYUSERCERT = "APPLYUSERCERT";
    /**
     * Relative paths with no leading slash.
     */
    public static final String UIAS_PERSON_NUNBER_APPLY = "mbl/toApply.do";
    public static final String UIAS_DAPPLYANDDOWNLOAD = "mbl/applyAndDownload.do";
    public static final String ApplyUserCertRequest = "ApplyUserCertRequest";
    public static final String AC_HIEVEIDENTIFIER = "ACHIEVEIDENTIFIER";
    public static final String AC_UPDATE_CERTSTATUS = "UpdateCertStatus";

    /**
     * A header name and value pair that marks a request body as JSON.
     */
    public static final String CONTENT_TYPE_KEY = "Content-Type";
    public static final String CONTENT_TYPE = "application/json";

    /**
     * Keys for the device identifier and device type.
     */
    public static final String ANDROID_DEVICE_ID = "deviceID";
    public static final String ANDROID_DEVICE_TYPE = "deviceType";


}
