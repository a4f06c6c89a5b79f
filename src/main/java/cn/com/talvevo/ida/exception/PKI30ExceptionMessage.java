/*
 * Lists error codes with English descriptions for the ExceptionMsg interface, grouped by their
 * leading digits: 00xx for elliptic-curve key conversion, 01xx for MOF PKCS7 checks, 02xx for
 * GMTOTP, 03xx for signing with hash, 04xx for key derivation, 05xx for GM PEB, 06xx for blind
 * signing, 8301 for ExpiredCertsOnCRL construction and 9999 for unknown errors. getErrorDesc
 * returns the text given at declaration.
 */
package cn.com.talvevo.ida.exception;

import cn.com.talvevo.ida.ExceptionMsg;

/**
 * Exception Messages
 */
public enum PKI30ExceptionMessage implements ExceptionMsg {

    // 椭圆曲线密钥转换报错码
    PK30E0001("convertEdKey failed"),
    PK30E0002("convertEdKey failed, seq size is not 2 or 4"),
    PK30E0003("convertEdKey failed, unknown oid"),
    PK30E0004("checkEdKey failed"),

    // MOF PKCS7报错码
    PK30E0100("MOFPKCS7 session is null"),
    PK30E0101("MOFParam is null or empty"),
    PK30E0102("MOF SignMech only support SM3_SM2"),
    PK30E0103("MOF SignCert is null or empty"),
    PK30E0104("MOF VerifySign src is null"),
    PK30E0105("MOF VerifySign signedData is null"),

    //GMTOTP报错码
    PK30E0200("GMTOTP key is less then 128 bits"),
    PK30E0201("GMTOTP truncate value is null"),
    PK30E0202("GMTOTP truncate value is not 128 bits or 256 bits"),
    PK30E0203("GMTOTP sm4 process is error"),
    PK30E0204("GMTOTP challenge is less then 4 bytes"),
    PK30E0205("GMTOTP counter is less then 0"),

    //带杂凑的签名验签报错码
    PK30E0300("source data length is not 32 in sign or verify with hash use sm3sm2"),

    //密钥派生 报错码
    PK30E0400("DeriveKeyParam is null"),
    PK30E0401("userId in DeriveKeyParam is null"),
    PK30E0402("deriveTime in DeriveKeyParam is less then 0"),
    PK30E0403("userId in DeriveKeyParam is not enough"),
    PK30E0404("unsupport mechanism"),
    PK30E0405("private key and public key must same curves"),
    PK30E0406("key type and mechanism not same"),
    PK30E0407("the symmetric key length is not enought"),
    PK30E0408("the data to be encrypted cannot be less than 16 bytes"),


    //GM PEB
    PK30E0500("GM PEB init error"),
    PK30E0501("GM PEB final error"),

    //盲签名
    PK30E0600("unsuppoer blind sign type"),
    PK30E0601("blind sign error"),

    //ExpiredCertsOnCRL构造报错码
    PK30E8301("Constructor ExpiredCertsOnCRL error"),

    /**
     * Catch-all code for failures that match none of the groups above.
     */
    PK30E9999("unknown error");

    private String errorDesc;

    private PKI30ExceptionMessage(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    @Override
    public String getErrorCode() {

        // Returns the whole constant name, prefix included (e.g. "PK30E0204"), unlike
        // PKI23ExceptionMessage, which drops the prefix; callers that compare codes from both
        // enums see the two formats.
        return this.name();
    }

    @Override
    public String getErrorDesc() {
        return this.errorDesc;
    }

}
