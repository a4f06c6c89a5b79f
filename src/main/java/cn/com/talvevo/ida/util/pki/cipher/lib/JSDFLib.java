/*
 * Runs cryptographic operations either through a native PKIToolkits instance or through the
 * inherited JSoftJNILib code, choosing per call by comparing the Mechanism with fixed lists. The
 * constructor loads the toolkit into jniKits, and every native call reaches it through
 * getJniKits(). Each native call writes into a fresh HandleResult, which the code checks with
 * isSuccess() before it reads resultData, getResultData() or getCert(); on failure the hex error
 * code goes into a PKIException. Multi-part symmetric work runs in order: encryptInit or
 * decryptInit returns a JHandle that holds the native handle, and the matching Update and Final
 * calls pass that handle back to the toolkit. Mechanisms that match no hardware list go to the
 * superclass method of the same name.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.exception.PKI23ExceptionMessage;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.util.ArraysUtil;
import cn.com.talvevo.platform.pki.Flag;
import cn.com.talvevo.platform.pki.HandleResult;
import cn.com.talvevo.platform.pki.PKIToolkits;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * 软实现和SDF的结合
 *            1,签名，验签，加解密，MAC，混合使用软硬实现。
 */
public class JSDFLib extends JSoftJNILib {

    // 0： RSA密钥
    private static final int RSA = 0;

    // SM2公钥的DER编码头
    private byte[] pubHead = Base64
            .decodeFast("MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgA=");

    // 算法库实例
    private PKIToolkits jniKits = null;

    /**
     * Loads the native toolkit from a library directory, library name and configuration path, and
     * tags this instance as JSDF_LIB for the inherited code.
     */
    public JSDFLib(String libPath, String libName, String configPath)
            throws PKIException {

        try {
            // The tag is set before the toolkit is loaded, so it is already set even if loading
            // fails and the constructor throws.
            tag = "JSDF_LIB";
            jniKits = PKIToolkits.getInstance(libPath, libName, configPath);

        } catch (Exception e) {

            // Any exception from loading is wrapped with code PK23E8100 and keeps the original as
            // its cause, so the object is never built without a loaded toolkit.
            throw new PKIException(PKI23ExceptionMessage.PK23E8100, e);
        }
    }

    /**
     * Closes the native toolkit instance when the garbage collector finalizes this object, so
     * jniKits must not be used after that point.
     */
    public void finalize() throws Exception {
        getJniKits().closeInstance();
    }

    /**
     * Used by every hardware branch below instead of reading the field directly.
     */
    public PKIToolkits getJniKits() throws PKIException {
        return jniKits;
    }

    /**
     * Signs arg with the native p1DigestSign for SM3_SM2 and the five SHA*_RSA and MD5_RSA
     * mechanisms, and sends every other signable mechanism to the software signHash. The
     * signability check, the digest name lookup and the key conversion all run before the branch,
     * so a failure there throws even for mechanisms that would go to the software path.
     */
    public byte[] signHash(Mechanism mechanism, JKey key, byte[] arg)
            throws PKIException {
        // 检查算法能否能用于签名
        if (!mechanism.isSignabled()) {
            // Error code 8125 is shared by every failure in both signing methods; the message
            // carries the mechanism type so callers can tell the cases apart.
            throw new PKIException("8125",
                    "signature operation failed This operation does not support this type of mechanism "
                            + mechanism.getMechanismType());
        }
        // The flag starts from false and gets only its SM2 bit from isSM2, and toFlag() gives the
        // native call the form it expects.
        Flag flag = new Flag(false);
        flag.setSM2(isSM2(mechanism));
        HandleResult result = new HandleResult();

        // A mechanism with no JNI digest name is rejected here, before any key conversion or
        // native call.
        String digestAlg = null;

        // 获取摘要算法。
        digestAlg = getJniDigestAlgo(mechanism);
        if (digestAlg == null) {
            throw new PKIException("8125",
                    "signature operation failed This operation does not support this type of mechanism "
                            + mechanism.getMechanismType()
                            + "(in JSDFLib).");
        }

        // 将JKey转换成JNI的密钥结构。
        byte[] jniKey = JKey2JniKey(key);

        // 硬实现
        if (mechanism.equals(Mechanisms.SM3_SM2)
                || mechanism.equals(Mechanisms.SHA1_RSA)
                || mechanism.equals(Mechanisms.SHA224_RSA)
                || mechanism.equals(Mechanisms.SHA256_RSA)
                || mechanism.equals(Mechanisms.SHA384_RSA)
                || mechanism.equals(Mechanisms.SHA512_RSA)
                || mechanism.equals(Mechanisms.MD5_RSA)) {
            // Only the native call is inside the try, so the isSuccess check below throws its own
            // 8125 message and is not wrapped again.
            try {

                // The native call takes the converted key, the digest name, the flag value and the
                // data, and writes the signature or an error code into result.
                getJniKits().p1DigestSign(jniKey, digestAlg, flag.toFlag(),
                        arg, result);

            } catch (Exception e) {// 其它异常

                throw new PKIException("8125", e);
            }

            // 调用JNI出错
            if (!result.isSuccess()) {
                // The JNI error code is shown in hex so it can be matched against the native
                // library's codes.
                throw new PKIException("8125", "signature operation failed JNI ERROR CODE: "
                                + result.hexErrorCode() + "(in JSDFLib).");
            }

            // 签名成功
            return result.getResultData();

            // 软实现
        } else {
            // The software path gets the original JKey, not the converted jniKey.
            return super.signHash(mechanism, key, arg);
        }
    }

    /**
     * Checks a signature with the native p1DigestVerify for the same seven mechanisms that
     * signHash signs in hardware, and sends all other mechanisms to the software verifier. It does
     * the same checks in the same order as signHash, so the two methods reject the same inputs.
     */
    public boolean verifySignHash(Mechanism mechanism, JKey key, byte[] arg,
                                  byte[] signResult) throws PKIException {

        // 检查算法能否能用于签名
        if (!mechanism.isSignabled()) {
            throw new PKIException("8125",
                    "signature operation failed This operation does not support this type of mechanism "
                            + mechanism.getMechanismType());
        }

        Flag flag = new Flag(false);
        flag.setSM2(isSM2(mechanism));
        HandleResult result = new HandleResult();

        String digestAlg = null;

        // 获取摘要算法。
        digestAlg = getJniDigestAlgo(mechanism);
        if (digestAlg == null) {
            throw new PKIException(
                    "8125",
                    "signature operation failed This operation does not support this type of mechanism "
                            + mechanism.getMechanismType()
                            + "(in JSDFLib).");
        }

        // 将JKey转换成JNI的密钥结构。
        byte[] jniKey = JKey2JniKey(key);

        // 硬实现
        if (mechanism.equals(Mechanisms.SM3_SM2)
                || mechanism.equals(Mechanisms.SHA1_RSA)
                || mechanism.equals(Mechanisms.SHA224_RSA)
                || mechanism.equals(Mechanisms.SHA256_RSA)
                || mechanism.equals(Mechanisms.SHA384_RSA)
                || mechanism.equals(Mechanisms.SHA512_RSA)
                || mechanism.equals(Mechanisms.MD5_RSA)) {
            try {

                // The signature goes first, then the digest name and key, the flag, the signed
                // data, and the result holder.
                getJniKits().p1DigestVerify(signResult, digestAlg, jniKey,
                        flag.toFlag(), arg, result);

            } catch (Exception e) {// 其它异常

                throw new PKIException("8125", e);
            }

            // 调用JNI出错
            if (!result.isSuccess()) {
                // Any non-success result throws here, so the hardware branch returns true only
                // when the native verify call reports success.
                throw new PKIException("8125", "signature operation failed JNI ERROR CODE: "
                                + result.hexErrorCode() + "(in JSDFLib).");
            }

            // 验签失败
            if (!result.isSuccess()) {
                return false;
            }

            // 验签成功
            return true;

            // 软实现
        } else {
            // The software verifier decides the boolean for every mechanism outside the hardware
            // list.
            return super.verifySignHash(mechanism, key, arg, signResult);
        }

    }

    /**
     * Computes a MAC natively for the five CMAC mechanisms and through the superclass for the
     * rest. The raw bytes of the key go straight to the toolkit, with no JKey2JniKey conversion as
     * the signing methods use.
     */
    public byte[] mac(Mechanism mechanism, JKey key, byte[] string)
            throws PKIException {
        // 硬实现
        if (mechanism.equals(Mechanisms.CMAC_AES)
                || mechanism.equals(Mechanisms.CMAC_DES3)
                || mechanism.equals(Mechanisms.CMAC_SF33)
                || mechanism.equals(Mechanisms.CMAC_SM1)
                || mechanism.equals(Mechanisms.CMAC_SM4)) {
            // The try covers the whole hardware branch, so the JNI-error PKIException below is
            // caught and wrapped again as PK23E8122 with the PK23E8120 exception as its cause.
            try {
                byte[] IV = null;
                HandleResult result = new HandleResult();

                // CBC IV
                if (mechanism.getParam() != null
                        && mechanism.getParam() instanceof CBCParam) {

                    // The IV comes only from a CBCParam; with no parameter or any other parameter
                    // type the native call gets a null IV.
                    IV = ((CBCParam) mechanism.getParam()).getIv();

                }
                String encAlg = getJniMacAlgo(mechanism);

                // The SDF interface reads the padding choice from a suffix on the algorithm name:
                // if getJniMacAlgo returns a name N and the mechanism is not padded, the call gets
                // N/NO_PADDING; a padded mechanism sends N as is.
                if (!mechanism.isPad()) {
                    encAlg += "/NO_PADDING";// SDFLib接口中填充方式使用后缀
                }

                // 计算Mac
                getJniKits().calculateMAC(encAlg, key.getKey(), IV, string, result);

                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8120,
                            " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                }

                // The MAC bytes come straight from the native result, with no copy and no length
                // check.
                return result.resultData;

            } catch (Exception e) {
                throw new PKIException(PKI23ExceptionMessage.PK23E8122, e);
            }

            // 软实现
        } else {
            // Mechanisms outside the CMAC list, including other MAC kinds, are handled by the
            // software mac.
            return super.mac(mechanism, key, string);
        }
    }

    /**
     * Recomputes the MAC through mac() so the hardware or software choice matches the one used to
     * create it. Arrays.equals returns false for different lengths and for one null side, and true
     * only for equal bytes or both null.
     */
    public boolean verifyMac(Mechanism mechanism, JKey key, byte[] string,
                             byte[] macValue) throws PKIException {
        // mac的算法是一样的。
        return Arrays.equals(mac(mechanism, key, string), macValue);
    }

    /**
     * Returns random bytes from the native generator; any mechanism whose type is not exactly
     * Random is rejected.
     */
    public byte[] generateRandom(Mechanism mechanism, int size)
            throws PKIException {
        String type = mechanism.getMechanismType();
        {

            // The comparison is case-sensitive and reads the type again rather than using the
            // local copy, with the same result.
            if (!mechanism.getMechanismType().equals("Random")) {
                throw new PKIException(PKI23ExceptionMessage.PK23E8113,
                        "This operation does not support this type of mechanism "
                                + type);
            }

            // A JNI failure throws PK23E8113 inside the try, and the catch wraps it again with the
            // same code, so callers see PK23E8113 whichever way it fails.
            try {
                HandleResult result = new HandleResult();
                // size is passed to the toolkit unchanged; this method does not check its range.
                getJniKits().randomNumber(size, result);

                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8113,
                            "jni error:" + result.hexErrorCode() + "(in JSDFLib).");
                }
                return result.getResultData();

            } catch (Exception e) {
                throw new PKIException(PKI23ExceptionMessage.PK23E8113, e);
            }
        }
    }

    /**
     * Creates a symmetric key in one of two ways, set by an optional GenKeyAttribute. With export
     * on, which is the default, the key material is native random data of keyLen; with export off,
     * the key number and length go to symmetricEncryptWithIPK_ECC. In both cases the returned JKey
     * has the mechanism type as its key type and the native result bytes as its value.
     */
    public JKey generateKey(Mechanism mechanism, int keyLen)
            throws PKIException {
        // These defaults apply when the mechanism has no parameter or a parameter of another type:
        // an exportable key and key number 0.
        int keyNum = 0;
        boolean isExport = true;

        try {
            // The instanceof test is already false for null, so the null check does not change the
            // result.
            if (mechanism.getParam() != null
                    && mechanism.getParam() instanceof GenKeyAttribute) {
                GenKeyAttribute param = (GenKeyAttribute) (mechanism.getParam());
                isExport = param.getIsExport();
                keyNum = param.getKeyNum();
            }
            HandleResult result = new HandleResult();
            if (isExport) {

                // The exported key is just keyLen random units from the device, so its size
                // depends only on keyLen and not on the mechanism.
                getJniKits().randomNumber(keyLen, result);

                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8110,
                            "jni error:" + result.hexErrorCode() + "(in JSDFLib).");
                }

                return new JKey(mechanism.getMechanismType(), result
                        .getResultData());

            } else {

                // Only the non-export path asks for the JNI key-generation algorithm name, so a
                // mechanism with no mapping can still produce an exportable key.
                String keyType = getJniGenKeyAlgo(mechanism);

                // The last two arguments are null here, and keyNum from GenKeyAttribute picks the
                // stored key used by the call.
                getJniKits().symmetricEncryptWithIPK_ECC(
                        keyType,
                        keyNum,
                        keyLen,
                        null, null, result);

                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8110,
                            "jni error:" + result.hexErrorCode() + "(in JSDFLib).");
                }

                return new JKey(mechanism.getMechanismType(), result.resultData);
            }

        } catch (Exception e) {
            // Every failure in the try, including the PK23E8110 exceptions thrown above, is
            // wrapped again with PK23E8110 and the original as its cause.
            throw new PKIException(PKI23ExceptionMessage.PK23E8110, e);
        }
    }

    /**
     * Gives SM2 and RSA key pairs from the native toolkit and sends every other type to the
     * software generator. With export on, a new pair is made and both halves come back as key
     * bytes; with export off, the stored pair with the given number is looked up, and the private
     * half comes back only as an ID-typed JKey holding that number.
     */
    public JKeyPair generateKeyPair(Mechanism mechanism, int keyLen)
            throws PKIException {
        String type = mechanism.getMechanismType();
        // 0：RSA, 1：SM2
        int algo = RSA;
        // The type must match SM2 or RSA exactly, so any other spelling or case goes to the
        // superclass.
        boolean isSM2 = "SM2".equals(type);

        if (isSM2) {
            // The native calls here take 1 for SM2 and the RSA constant 0 for RSA.
            algo = 1;
        } else if ("RSA".equals(type)) {
            algo = RSA;
        } else {
            return super.generateKeyPair(mechanism, keyLen);
        }

        int keyId = 0;
        boolean isExport = true;

        HandleResult result = new HandleResult();
        JKey pk = null;
        JKey sk = null;

        try {
            //读取参数信息
            if (mechanism.getParam() != null
                    && mechanism.getParam() instanceof GenKeyAttribute) {
                GenKeyAttribute param = (GenKeyAttribute) (mechanism.getParam());
                isExport = param.getIsExport();
                keyId = param.getKeyNum();
            }

            //生成并导出
            if (isExport) {
                // For a new pair the public half comes from getCert() and the private half from
                // getResultData(); an SM2 public key is stored as pubHead followed by those bytes,
                // which gives it a full DER encoding.
                getJniKits().generateKeyPair(algo, keyLen, result);

                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8111,
                            "jni error:" + result.hexErrorCode() + "(in JSDFLib).");
                }

                //获得JKey
                if (algo == RSA) {
                    //公钥
                    pk = new JKey("RSA_Public", result.getCert());
                    // Both RSA halves go through Parser.convert2RSAPKCS8Key so callers get
                    // standard key encodings, not the native layout.
                    pk = Parser.convert2RSAPKCS8Key(pk);//转换为标准密钥

                    //私钥
                    sk = new JKey("RSA_Private", result
                            .getResultData());
                    sk = Parser.convert2RSAPKCS8Key(sk);
                } else {
                    //公钥
                    pk = new JKey("SM2_Public", ArraysUtil.concat(
                            pubHead, result.getCert()));

                    //私钥
                    sk = new JKey("SM2_Private", result
                            .getResultData());

                }
                //读取已存储的密钥对
            } else {
                // For a stored pair the public half comes from getResultData() and, for SM2, is
                // prefixed with pubHead as well; the private half is never read out and becomes
                // RSA_PrivateID or SM2_PrivateID holding keyId, the key types that decrypt checks
                // for.
                getJniKits().findKeyPair(algo, keyId, result);
                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8111,
                            "jni error:" + result.hexErrorCode() + "(in JSDFLib).");
                }

                //获得JKey
                if (algo == RSA) {
                    //公钥
                    pk = new JKey("RSA_Public", result
                            .getResultData());
                    pk = Parser.convert2RSAPKCS8Key(pk);//转换为标准密钥

                    //私钥
                    sk = new JKey("RSA_PrivateID", keyId);
                } else {
                    //公钥
                    pk = new JKey("SM2_Public", ArraysUtil.concat(
                            pubHead, result.getResultData()));

                    //私钥
                    sk = new JKey("SM2_PrivateID", keyId);
                }

            }

        } catch (PKIException pe) {
            // PKIExceptions, including the PK23E8111 JNI errors above, are rethrown unchanged;
            // only other exceptions get the PK23E8111 wrapper.
            throw pe;
        } catch (Exception e) {
            throw new PKIException(PKI23ExceptionMessage.PK23E8111, e);
        }
        // pk and sk are set on every path that reaches this line, since each failure throws before
        // it.
        return new JKeyPair(pk, sk);
    }

    /**
     * Starts a native multi-part encryption for mechanisms accepted by isSymmEncMech and returns a
     * JHandle with the native handle; all other mechanisms get the software handle from the
     * superclass.
     */
    public JHandle encryptInit(Mechanism mechanism, JKey key)
            throws PKIException {
        byte[] iv = null;

        Object p = mechanism.getParam();

        // The IV comes only from a CBCParam; ECB, XTS, CTR and unparameterised mechanisms start
        // with a null IV unless they carry one.
        if (p != null && p instanceof CBCParam) {
            iv = ((CBCParam) p).getIv();
        }

        HandleResult result = new HandleResult();

        try {
            // 对称加密算法-硬实现
            if (isSymmEncMech(mechanism)) {
                // The raw key bytes are used here, so key IDs and MASTERKEY keys are not treated
                // differently as they are in encrypt.
                String algo = getJniEncAlgo(mechanism);

                // 普通对称加密算法
                getJniKits().symmetricalEncryptionInit(algo, key.getKey(), iv, 16, result);

                // This PK23E8120 error is caught below and wrapped as a "call JNI encrypt"
                // PKIException.
                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8120,
                            " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                }

                // The second JHandle field is null for native handles; encryptUpdate and
                // encryptFinal read the first through getHardLibHandle().
                return new JHandle(result.handle, null);

            }
        } catch (Exception e) {
            // Every exception in the hardware branch, including JNI errors, gets this one message,
            // with the original as its cause.
            throw new PKIException("call JNI encrypt", e);

        }

        // 软实现
        return super.encryptInit(mechanism, key);
    }

    /**
     * Feeds one chunk to a native encryption started by encryptInit and returns whatever
     * ciphertext the toolkit gives back for it. The handle must come from encryptInit with a
     * mechanism from the same list, since only those mechanisms reach the native update here.
     */
    public byte[] encryptUpdate(JHandle key, Mechanism mechanism,
                                byte[] encData) throws PKIException {
        HandleResult result = new HandleResult();
        try {
            // This list matches isSymmEncMech, so every handle from the hardware init is updated
            // on the hardware path.
            if (mechanism.equals(Mechanisms.AES_CBC)
                    || mechanism.equals(Mechanisms.DES3_CBC_NOPADDING)
                    || mechanism.equals(Mechanisms.DES3_ECB_NOPADDING)
                    || mechanism.equals(Mechanisms.AES_CBC_NOPADDING)
                    || mechanism.equals(Mechanisms.AES_ECB_NOPADDING)
                    || mechanism.equals(Mechanisms.AES_ECB)
                    || mechanism.equals(Mechanisms.AES_XTS)
                    || mechanism.equals(Mechanisms.AES_CTR)
                    || mechanism.equals(Mechanisms.DES3_CBC)
                    || mechanism.equals(Mechanisms.DES3_ECB)
                    || mechanism.equals(Mechanisms.SM1_CBC)
                    || mechanism.equals(Mechanisms.SM1_ECB)
                    || mechanism.equals(Mechanisms.SM4_CBC)
                    || mechanism.equals(Mechanisms.SM4_ECB)
                    || mechanism.equals(Mechanisms.SM4_XTS)
                    || mechanism.equals(Mechanisms.SM4_CTR)
                    || mechanism.equals(Mechanisms.SF33_CBC)
                    || mechanism.equals(Mechanisms.SF33_ECB)) {
                // The toolkit may keep back part of a block between calls, so the returned array
                // can be shorter than encData.
                getJniKits().symmetricalEncryptionUpdate(key.getHardLibHandle(),
                        encData, result);

                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8120,
                            " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                }

                return result.resultData;
            }
        } catch (Exception e) {
            throw new PKIException("call JNI encrypt", e);
        }
        // A handle made by the software encryptInit must be passed with a mechanism outside the
        // list so it reaches this call.
        return super.encryptUpdate(key, mechanism, encData);
    }

    /**
     * Ends a native encryption: encData goes through one last update, then the final call flushes
     * the rest, and both outputs are joined in that order. So a caller can pass its last chunk
     * here instead of calling encryptUpdate first.
     */
    public byte[] encryptFinal(JHandle key, Mechanism mechanism, byte[] encData)
            throws PKIException {
        HandleResult result = new HandleResult();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Same list as encryptUpdate, including the *_NOPADDING mechanisms.
            if (mechanism.equals(Mechanisms.AES_CBC)
                    || mechanism.equals(Mechanisms.DES3_CBC_NOPADDING)
                    || mechanism.equals(Mechanisms.DES3_ECB_NOPADDING)
                    || mechanism.equals(Mechanisms.AES_CBC_NOPADDING)
                    || mechanism.equals(Mechanisms.AES_ECB_NOPADDING)
                    || mechanism.equals(Mechanisms.AES_ECB)
                    || mechanism.equals(Mechanisms.AES_XTS)
                    || mechanism.equals(Mechanisms.AES_CTR)
                    || mechanism.equals(Mechanisms.DES3_CBC)
                    || mechanism.equals(Mechanisms.DES3_ECB)
                    || mechanism.equals(Mechanisms.SM1_CBC)
                    || mechanism.equals(Mechanisms.SM1_ECB)
                    || mechanism.equals(Mechanisms.SM4_CBC)
                    || mechanism.equals(Mechanisms.SM4_ECB)
                    || mechanism.equals(Mechanisms.SM4_XTS)
                    || mechanism.equals(Mechanisms.SM4_CTR)
                    || mechanism.equals(Mechanisms.SF33_CBC)
                    || mechanism.equals(Mechanisms.SF33_ECB)) {
                // The final update runs even when encData holds the last chunk only, so every byte
                // the toolkit keeps back is flushed by the final call below.
                getJniKits().symmetricalEncryptionUpdate(key.getHardLibHandle(),
                        encData, result);

                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8120,
                            " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                }

                if (result.resultData != null) {
                    // A null output is skipped, so an update that returns nothing adds no bytes.
                    out.write(result.resultData);
                }

                // A separate HandleResult keeps the final call's status and data apart from the
                // update's, so neither overwrites the other.
                HandleResult result2 = new HandleResult();
                getJniKits().symmetricalEncryptionFinal(key.getHardLibHandle(), result2);

                if (!result2.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8120,
                            " JNI ERROR CODE: " + result2.hexErrorCode() + "(in JSDFLib).");
                }

                if (result2.resultData != null) {
                    out.write(result2.resultData);
                }
                // If the update gives 32 bytes and the final call gives 16, the caller gets 48
                // bytes with the update's output first.
                return out.toByteArray();
            }
        } catch (Exception e) {
            throw new PKIException("call JNI encrypt", e);
        }

        // Mechanisms outside the list reach the software encryptFinal, which must get a handle
        // from the software encryptInit.
        return super.encryptFinal(key, mechanism, encData);

    }

    /**
     * Encrypts in one call and picks a path in this order: a MASTERKEY key uses a key stored in
     * the device, SM2_RAW and RSA_PKCS use native public-key encryption, and isSymmEncMech
     * mechanisms use native symmetric encryption. Anything else falls through to the software
     * encrypt.
     */
    public byte[] encrypt(Mechanism mechanism, JKey key, byte[] string)
            throws PKIException {
        byte[] IV = null;

        Object p = mechanism.getParam();

        if (p != null && p instanceof CBCParam) {
            IV = ((CBCParam) p).getIv();
        }

        HandleResult result = new HandleResult();

        try {

            // 支持的模式：
            // 1, Ka内部加密.
            // 2, 非对称加密.
            // 3, 对称加密.
            if ("MASTERKEY".equals(key.getKeyType())) {
                // A MASTERKEY key with ID -1 uses stored key 1; any other ID is cast from long to
                // int for the toolkit.
                long id = 1;
                if (key.getKeyID() != -1)
                    id = key.getKeyID();
                // The mechanism is not checked against the symmetric list on this path, so its JNI
                // algorithm name is used as given.
                String encAlg = getJniEncAlgo(mechanism);

                getJniKits().symmetricalInternalKeyEncryption((int) id, encAlg,
                        IV, 0, string, result);

                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8120,
                            " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                }
                return result.resultData;

                // 非对称加密。
            } else {

                // SM2_RAW 专用的，
                if (mechanism.equals(Mechanisms.SM2_RAW)) {
                    // Only the last 65 bytes of the stored public key are passed as the point; for
                    // an SM2 key built as pubHead plus the point in generateKeyPair, that is just
                    // the point.
                    byte[] pk = key.getKey();
                    // 取公钥末尾65字节的点数据
                    getJniKits().asymmetricEncryption(ArraysUtil.copyOfRange(pk, pk.length - 65, pk.length), 4,
                            string, result);
                    if (!result.isSuccess()) {
                        throw new PKIException(PKI23ExceptionMessage.PK23E8120,
                                " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                    }
                    return result.resultData;
                } else if (mechanism.equals(Mechanisms.RSA_PKCS)) {
                    // RSA keys are first turned into the native layout by JKey2JniKey and passed
                    // with the RSA code 0; SM2_RAW passes 4 instead.
                    getJniKits().asymmetricEncryption(JKey2JniKey(key), RSA,
                            string, result);
                    if (!result.isSuccess()) {
                        throw new PKIException(PKI23ExceptionMessage.PK23E8120,
                                " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                    }
                    return result.resultData;
                }

                // 普通对称加密算法

                else if (isSymmEncMech(mechanism)) {
                    String encAlg = getJniEncAlgo(mechanism);

                    // SM1, SM4 and SF33 mechanisms pass 4 here and AES and DES3 mechanisms pass 0,
                    // as the checks below show.
                    int mode = 0;

                    if (mechanism.equals(Mechanisms.SM1_CBC)
                            || mechanism.equals(Mechanisms.SM1_ECB)
                            || mechanism.equals(Mechanisms.SM4_CBC)
                            || mechanism.equals(Mechanisms.SM4_ECB)
                            || mechanism.equals(Mechanisms.SM4_XTS)
                            || mechanism.equals(Mechanisms.SM4_CTR)
                            || mechanism.equals(Mechanisms.SF33_CBC)
                            || mechanism.equals(Mechanisms.SF33_ECB)) {
                        mode = 4;
                    }
                    // A key with an ID uses the ECC import call, which gets the key bytes plus the
                    // ID cast to int; a key with ID -1 is used directly as plain key bytes.
                    if (key.getKeyID() != -1) {
                        getJniKits().symmetricEncryptImportISK_ECC(encAlg,
                                key.getKey(), (int) key.getKeyID(), IV, string, result);
                    } else {
                        getJniKits().symmetricalEncryption(encAlg, key.getKey(), IV,
                                mode, string, result);
                    }

                    if (!result.isSuccess()) {
                        throw new PKIException(PKI23ExceptionMessage.PK23E8120,
                                " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                    }

                    // Every hardware path returns the native output directly, so the software
                    // fallback below is reached only when no branch applies.
                    return result.resultData;
                }
            }
        } catch (Exception e) {
            // JNI errors and unexpected exceptions alike become "call JNI encrypt" with the
            // original as cause.
            throw new PKIException("call JNI encrypt", e);
        }

        // 软实现
        return super.encrypt(mechanism, key, string);
    }

    /**
     * The decryption twin of encryptInit: same mechanism test, IV source and handle shape, but it
     * starts a native decryption and reports errors with PK23E8121.
     */
    public JHandle decryptInit(Mechanism mechanism, JKey key)
            throws PKIException {
        byte[] iv = null;

        Object p = mechanism.getParam();

        if (p != null && p instanceof CBCParam) {
            iv = ((CBCParam) p).getIv();
        }

        HandleResult result = new HandleResult();

        try {
            // 对称加密算法-硬实现
            if (isSymmEncMech(mechanism)) {
                String algo = getJniEncAlgo(mechanism);

                // The key bytes and IV are passed as in encryptInit, along with the same fixed 16.
                getJniKits().symmetricalDecryptionInit(algo, key.getKey(), iv, 16, result);

                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8121,
                            " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                }

                // The returned handle must go to decryptUpdate or decryptFinal with a mechanism
                // from the same list.
                return new JHandle(result.handle, null);

            }
        } catch (Exception e) {
            // As in encryptInit, JNI errors thrown above are wrapped here with this message.
            throw new PKIException("call JNI decrypt", e);

        }

        // 软实现
        return super.decryptInit(mechanism, key);
    }

    /**
     * Feeds one chunk to a native decryption started by decryptInit and returns the plaintext the
     * toolkit gives back for it. It uses the same 18 mechanisms as isSymmEncMech.
     */
    public byte[] decryptUpdate(JHandle key, Mechanism mechanism,
                                byte[] encData) throws PKIException {
        HandleResult result = new HandleResult();
        try {
            if (mechanism.equals(Mechanisms.AES_CBC)
                    || mechanism.equals(Mechanisms.DES3_CBC_NOPADDING)
                    || mechanism.equals(Mechanisms.DES3_ECB_NOPADDING)
                    || mechanism.equals(Mechanisms.AES_CBC_NOPADDING)
                    || mechanism.equals(Mechanisms.AES_ECB_NOPADDING)
                    || mechanism.equals(Mechanisms.AES_ECB)
                    || mechanism.equals(Mechanisms.AES_XTS)
                    || mechanism.equals(Mechanisms.AES_CTR)
                    || mechanism.equals(Mechanisms.DES3_CBC)
                    || mechanism.equals(Mechanisms.DES3_ECB)
                    || mechanism.equals(Mechanisms.SM1_CBC)
                    || mechanism.equals(Mechanisms.SM1_ECB)
                    || mechanism.equals(Mechanisms.SM4_CBC)
                    || mechanism.equals(Mechanisms.SM4_ECB)
                    || mechanism.equals(Mechanisms.SM4_XTS)
                    || mechanism.equals(Mechanisms.SM4_CTR)
                    || mechanism.equals(Mechanisms.SF33_CBC)
                    || mechanism.equals(Mechanisms.SF33_ECB)) {
                // As with encryption, the output may lag the input by part of a block the toolkit
                // keeps back.
                getJniKits().symmetricalDecryptionUpdate(key.getHardLibHandle(),
                        encData, result);

                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8121,
                            " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                }

                return result.resultData;
            }
        } catch (Exception e) {
            throw new PKIException("call JNI decrypt", e);
        }
        // Software handles from decryptInit reach the superclass only when the mechanism is
        // outside the list.
        return super.decryptUpdate(key, mechanism, encData);
    }

    /**
     * Ends a native decryption like encryptFinal: a last update on encData, then the final call,
     * with both outputs joined in order and null outputs skipped. Its mechanism list holds the
     * same 18 entries as isSymmEncMech in a different order.
     */
    public byte[] decryptFinal(JHandle key, Mechanism mechanism, byte[] encData)
            throws PKIException {
        HandleResult result = new HandleResult();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (mechanism.equals(Mechanisms.AES_CBC)
                    || mechanism.equals(Mechanisms.AES_ECB)
                    || mechanism.equals(Mechanisms.AES_XTS)
                    || mechanism.equals(Mechanisms.AES_CTR)
                    || mechanism.equals(Mechanisms.DES3_CBC)
                    || mechanism.equals(Mechanisms.DES3_ECB)
                    || mechanism.equals(Mechanisms.SM1_CBC)
                    || mechanism.equals(Mechanisms.SM1_ECB)
                    || mechanism.equals(Mechanisms.SM4_CBC)
                    || mechanism.equals(Mechanisms.SM4_ECB)
                    || mechanism.equals(Mechanisms.SM4_XTS)
                    || mechanism.equals(Mechanisms.SM4_CTR)
                    || mechanism.equals(Mechanisms.SF33_CBC)
                    || mechanism.equals(Mechanisms.DES3_CBC_NOPADDING)
                    || mechanism.equals(Mechanisms.DES3_ECB_NOPADDING)
                    || mechanism.equals(Mechanisms.AES_CBC_NOPADDING)
                    || mechanism.equals(Mechanisms.AES_ECB_NOPADDING)
                    || mechanism.equals(Mechanisms.SF33_ECB)) {
                // The last chunk may be passed here directly, so callers need not call
                // decryptUpdate with it first.
                getJniKits().symmetricalDecryptionUpdate(key.getHardLibHandle(),
                        encData, result);

                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8121,
                            " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                }

                if (result.resultData != null) {
                    out.write(result.resultData);
                }

                // A second HandleResult keeps the final call's status apart from the update's.
                HandleResult result2 = new HandleResult();
                getJniKits().symmetricalDecryptionFinal(key.getHardLibHandle(), result2);

                if (!result2.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8121,
                            " JNI ERROR CODE: " + result2.hexErrorCode() + "(in JSDFLib).");
                }

                if (result2.resultData != null) {
                    out.write(result2.resultData);
                }
                // For example, 16 bytes from the update and 0 from the final call give 16 bytes of
                // plaintext.
                return out.toByteArray();
            }
        } catch (Exception e) {
            throw new PKIException("call JNI decrypt", e);
        }

        // Handles from the software decryptInit reach the superclass only with a mechanism outside
        // the list.
        return super.decryptFinal(key, mechanism, encData);

    }

    /**
     * Decrypts in one call and uses the same branch order as encrypt: a MASTERKEY stored key,
     * SM2_RAW and RSA_PKCS native private-key decryption, then isSymmEncMech native symmetric
     * decryption, and the software decrypt for the rest.
     */
    public byte[] decrypt(Mechanism mechanism, JKey key, byte[] encData) throws PKIException {
        byte[] IV = null;

        Object p = mechanism.getParam();

        if (p != null && p instanceof CBCParam) {
            IV = ((CBCParam) p).getIv();
        }

        HandleResult result = new HandleResult();

        try {
            // 支持的模式：
            // 1, Ka内部解密.
            // 2, 非对称解密.
            // 3, 对称解密.
            if ("MASTERKEY".equals(key.getKeyType())) {
                // A MASTERKEY key with ID -1 uses stored key 1, as in encrypt.
                int id = 1;
                if (key.getKeyID() != -1)
                    id = (int) key.getKeyID();
                // The argument order differs from symmetricalInternalKeyEncryption: the data comes
                // before the algorithm name and the IV comes last.
                getJniKits().symmetricalInternalKeyDecryption(
                        id,
                        encData,
                        getJniEncAlgo(mechanism),
                        0,
                        IV,
                        result);

                if (!result.isSuccess()) {
                    throw new PKIException(PKI23ExceptionMessage.PK23E8121,
                            " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                }
                return result.resultData;

                // 非对称解密。
            } else {

                // SM2_RAW
                if (mechanism.equals(Mechanisms.SM2_RAW)) {
                    // Only a key not typed SM2_PrivateID is passed to the native call, which gets
                    // the 32 bytes at offsets 7 to 38 of the key encoding and the SM2 code 4.
                    if (!key.getKeyType().equals("SM2_PrivateID")) {
                        getJniKits().asymmetricDecryption(
                                //TODO 要根据实际的SM2算法结构变换
                                ArraysUtil.copyOfRange(key.getKey(), 7, 39),
                                4,
                                encData,
                                result);
                    }

                    if (!result.isSuccess()) {
                        throw new PKIException(PKI23ExceptionMessage.PK23E8121,
                                " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                    }
                    return result.resultData;
                } else if (mechanism.equals(Mechanisms.RSA_PKCS)) {
                    // Only a key not typed RSA_PrivateID is passed to the native call; its bytes
                    // go as stored, with no JKey2JniKey conversion as encrypt does.
                    if (!key.getKeyType().equals("RSA_PrivateID")) {
                        getJniKits().asymmetricDecryption(key.getKey(),
                                0,
                                encData,
                                result);
                    }

                    if (!result.isSuccess()) {
                        throw new PKIException(PKI23ExceptionMessage.PK23E8121,
                                " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                    }
                    return result.resultData;
                }

                // 普通对称加密算法

                else if (isSymmEncMech(mechanism)) {
                    String encAlg = getJniEncAlgo(mechanism);
                    // A key with an ID uses the ECC import call with the key bytes and the ID cast
                    // to int, as in encrypt; ID -1 means plain key bytes.
                    if (key.getKeyID() != -1) {
                        getJniKits().symmetricDecryptImportISK_ECC(
                                encAlg,
                                key.getKey(),
                                (int) key.getKeyID(),
                                IV,
                                encData,
                                result);
                    } else {
                        // The mode value here is always 0, whatever the mechanism family, and the
                        // data comes before the algorithm name.
                        getJniKits().symmetricalDecryption(
                                encData,
                                encAlg,
                                0,
                                key.getKey(),
                                IV,
                                result);
                    }

                    if (!result.isSuccess()) {
                        throw new PKIException(PKI23ExceptionMessage.PK23E8121,
                                " JNI ERROR CODE: " + result.hexErrorCode() + "(in JSDFLib).");
                    }
                    return result.resultData;
                }
            }
        } catch (Exception e) {
            // JNI errors and other exceptions become "call JNI decrypt" with the original as
            // cause.
            throw new PKIException("call JNI decrypt", e);
        }

        // 软实现
        return super.decrypt(mechanism, key, encData);
    }

    /**
     * 判断机制是对称加密机制。
     *
     * @param mechanism
     *            Mechanism
     * @return boolean
     */
    private boolean isSymmEncMech(Mechanism mechanism) {
        // Holds the 18 symmetric mechanisms that go to native code: AES and DES3 with and without
        // padding, plus SM1, SM4 and SF33. The lists in the Update and Final methods repeat this
        // set and must change with it, or a native handle could reach the software code.
        return mechanism.equals(Mechanisms.AES_CBC)
                || mechanism.equals(Mechanisms.AES_ECB)
                || mechanism.equals(Mechanisms.AES_XTS)
                || mechanism.equals(Mechanisms.AES_CTR)
                || mechanism.equals(Mechanisms.DES3_CBC)
                || mechanism.equals(Mechanisms.DES3_ECB)
                || mechanism.equals(Mechanisms.DES3_CBC_NOPADDING)
                || mechanism.equals(Mechanisms.DES3_ECB_NOPADDING)
                || mechanism.equals(Mechanisms.AES_CBC_NOPADDING)
                || mechanism.equals(Mechanisms.AES_ECB_NOPADDING)
                || mechanism.equals(Mechanisms.SM1_CBC)
                || mechanism.equals(Mechanisms.SM1_ECB)
                || mechanism.equals(Mechanisms.SM4_CBC)
                || mechanism.equals(Mechanisms.SM4_ECB)
                || mechanism.equals(Mechanisms.SM4_XTS)
                || mechanism.equals(Mechanisms.SM4_CTR)
                || mechanism.equals(Mechanisms.SF33_CBC)
                || mechanism.equals(Mechanisms.SF33_ECB);
    }

    /**
     * Always true, so callers can tell that this library uses the SDF device.
     */
    public boolean isSDF() {
        return true;
    }
}
