/*
 * Keeps certificates and password-encrypted private keys as files named by an alias derived from
 * the public key. Generating a request writes the new private key to a pending file under the
 * current privateKeyPassWord. A later save reads that pending key with the supplied password and
 * checks that the certificate's public key gives the same alias. It then writes the certificate
 * and key files and deletes the pending file. Reads, deletes and password changes find files by
 * alias plus suffix through path, and every key file is written by writeKey and read by readKey.
 */
package cn.com.talvevo.mctk.cert.handler;

import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.android.ida.util.pki.keystore.StorageManager;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.util.CertFileUtil;
import cn.com.talvevo.mctk.cert.util.Extension;
import cn.com.talvevo.mctk.cert.util.P10Util;
import cn.com.talvevo.mctk.common.constant.PNXConfigConstant;
import cn.com.talvevo.mctk.common.handler.AbstractCardHandler;
import cn.com.talvevo.mctk.common.handler.HandlerTypeEnum;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.common.util.CommonUtil;
import cn.com.talvevo.mctk.common.util.file.FileUtil;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 软证书存储：证书与口令保护的私钥以文件形式保存在 PNXConfigConstant.CACHEDIR 下，文件名为证书别名
 * （公钥SHA1的Base64，经 convertBase64Biagonal 转换）：
 * <ul>
 * <li>alias.pending：生成P10时的新私钥，等待签发的证书；</li>
 * <li>alias.cer / alias.key：签名证书（DER）与私钥；</li>
 * <li>alias.doublecer / alias.doublekey：双证中的加密证书与加密私钥（别名加 "_dle" 取用）。</li>
 * </ul>
 * 私钥以 PBKDF2(口令) 导出的 AES-GCM 密钥加密，口令错误时无法解开。SM2 证书由 CertManagerBase 按 .cer 文件列出，
 * 其他算法的证书由 getKeyEntryList 列出。
 */
public class SoftHandler extends AbstractCardHandler implements ICertHandler {

    protected static final String PENDING = ".pending";
    protected static final String CER = ".cer";
    protected static final String KEY = ".key";
    protected static final String DOUBLE_CER = ".doublecer";
    protected static final String DOUBLE_KEY = ".doublekey";
    /**
     * Alias suffix that selects the encryption certificate and key; it is stripped before any file
     * path is built.
     */
    protected static final String DLE = "_dle";

    /**
     * Sizes in the key-file layout: a 16-byte salt, a 12-byte GCM IV and 10000 PBKDF2 rounds.
     * readKey relies on the same values as writeKey, so changing any of them stops existing files
     * from decrypting.
     */
    private static final int SALT_LEN = 16;
    private static final int IV_LEN = 12;
    private static final int ITERATIONS = 10000;

    /**
     * genP10 encrypts the pending key with this value, so it must be set before a request is
     * generated; writeKey rejects null.
     */
    protected String privateKeyPassWord;

    protected StorageManager storageManager;

    public SoftHandler(PNXClientContext pnxClientContext) {
        super(pnxClientContext);
        setHandlerType(HandlerTypeEnum.SOFT);
    }

    @Override
    public void init() {
    }

    @Override
    public void destory() {
    }

    @Override
    public void setStorageManager(StorageManager storageManager) {
        this.storageManager = storageManager;
    }

    @Override
    public void setPrivateKeyPassWord(String password) {
        this.privateKeyPassWord = password;
    }

    @Override
    public List<KeyEntry> getKeyEntryList() throws Exception {
        List<KeyEntry> list = new ArrayList<KeyEntry>();
        // listFiles returns null when the directory is missing or unreadable, which yields an
        // empty list here.
        File[] files = new File(PNXConfigConstant.CACHEDIR).listFiles();
        if (files == null) {
            return list;
        }
        for (File f : files) {
            String name = f.getName();
            // Only ".cer" names pass; a name like "x.doublecer" ends in "ecer", not ".cer", so
            // encryption certificates are skipped.
            if (!name.endsWith(CER)) {
                continue;
            }
            X509Cert cert = new X509Cert(CertFileUtil.readfile(f.getAbsolutePath()));
            // SM2证书由 CertManagerBase.loadSM2Certs 从 .cer 文件列出
            if (CommonUtil.isSM2Cert(cert)) {
                continue;
            }
            KeyEntry entry = new KeyEntry();
            // The alias is the file name as stored on disk, that is, after
            // FileUtil.convertBase64Biagonal has been applied.
            entry.setAilas(name.substring(0, name.length() - CER.length()));
            entry.setCert(cert);
            list.add(entry);
        }
        return list;
    }

    @Override
    public KeyEntry getKeyEntry(String alias, String pin) throws Exception {
        // Only null falls back to the stored password; an empty string is used as given.
        String pwd = pin == null ? privateKeyPassWord : pin;
        // For "abc_dle", enc is true and name is "abc", so abc's .doublecer and .doublekey files
        // are read.
        boolean enc = alias.endsWith(DLE);
        String name = enc ? alias.substring(0, alias.length() - DLE.length()) : alias;
        KeyEntry entry = getPublicEntry(name, enc ? DOUBLE_CER : CER);
        // A missing certificate fails here, before any key decryption is tried.
        if (entry == null) {
            throw new PNXCertException("C0100704");
        }
        // The returned alias keeps any "_dle" suffix the caller passed.
        entry.setAilas(alias);
        entry.setKey(readKey(path(name, enc ? DOUBLE_KEY : KEY), pwd));
        return entry;
    }

    @Override
    public KeyEntry getSm2KeyEntry(String alias, String pin) throws Exception {
        return getKeyEntry(alias, pin);
    }

    @Override
    public KeyEntry getPublicKeyEntry(String alias) throws Exception {
        // 别名加 "_dle"：双证取加密证书，单证取证书本身
        if (alias.endsWith(DLE)) {
            KeyEntry enc = getPublicEncKeyEntry(alias);
            return enc != null ? enc : getPublicEntry(alias.substring(0, alias.length() - DLE.length()), CER);
        }
        return getPublicEntry(alias, CER);
    }

    @Override
    public KeyEntry getPublicEncKeyEntry(String alias) throws Exception {
        // Strips "_dle" when present, so "abc" and "abc_dle" both return abc's .doublecer entry.
        String name = alias.endsWith(DLE) ? alias.substring(0, alias.length() - DLE.length()) : alias;
        return getPublicEntry(name, DOUBLE_CER);
    }

    private KeyEntry getPublicEntry(String alias, String suffix) throws Exception {
        String certPath = path(alias, suffix);
        // Returns null rather than throwing; each caller decides what a missing certificate means.
        if (!CertFileUtil.isFileExist(certPath)) {
            return null;
        }
        KeyEntry entry = new KeyEntry();
        entry.setAilas(alias);
        entry.setCert(new X509Cert(CertFileUtil.readfile(certPath)));
        return entry;
    }

    @Override
    public boolean delKeyEntry(String alias) throws Exception {
        boolean deleted = false;
        // Removes every kind of file for the alias, including a pending key, and returns true if
        // at least one of them existed.
        for (String suffix : new String[]{CER, KEY, DOUBLE_CER, DOUBLE_KEY, PENDING}) {
            String p = path(alias, suffix);
            if (CertFileUtil.isFileExist(p)) {
                CertFileUtil.deleteFile(p);
                deleted = true;
            }
        }
        return deleted;
    }

    @Override
    public boolean delKeyEntry(String alias, String pin) throws Exception {
        // Only the signing key file is checked, so an alias that has only a pending key throws
        // here.
        String keyPath = path(alias, KEY);
        if (!CertFileUtil.isFileExist(keyPath)) {
            throw new PNXCertException("C0100704");
        }
        // 口令错误时拒绝删除
        readKey(keyPath, pin);
        return delKeyEntry(alias);
    }

    @Override
    public P10RequestData genP10Request(String subject, String alg, int keyLength) throws Exception {
        return genP10RequestWithSubject(subject, alg, keyLength, null, null);
    }

    @Override
    public P10RequestData genP10RequestWithSubject(String subject, String alg, int keyLength,
                                                   String defaultSubject) throws Exception {
        return genP10RequestWithSubject(subject, alg, keyLength, defaultSubject, null);
    }

    @Override
    public P10RequestData genP10RequestWithSubject(String subject, String alg, int keyLength,
                                                   String defaultSubject, Extension[] extensions) throws Exception {
        // The match ignores case; any other value, including null, takes the RSA path.
        boolean isSM2 = "SM2".equalsIgnoreCase(alg);
        Session session = getSession();
        JKeyPair keyPair = session.generateKeyPair(new Mechanism(isSM2 ? "SM2" : "RSA"),
                isSM2 ? 256 : keyLength);
        // An empty subject falls back to defaultSubject, which is null when called through
        // genP10Request.
        String dn = CommonUtil.isEmpty(subject) ? defaultSubject : subject;
        return genP10(session, dn, isSM2, keyPair.getPublicKey(), keyPair.getPrivateKey(), extensions);
    }

    @Override
    public P10RequestData genUpdatedP10Request(String subject, String alg, KeyEntry oldKeyEntry)
            throws Exception {
        boolean isSM2 = "SM2".equalsIgnoreCase(alg);
        // The pending file written by genP10 then holds the old private key, encrypted under
        // privateKeyPassWord.
        return genP10(getSession(), subject, isSM2, oldKeyEntry.getCert().getPublicKey(),
                oldKeyEntry.getKey(), null);
    }

    /**
     * 生成P10，私钥以 setPrivateKeyPassWord 的口令加密保存为待签发密钥；CKID 为公钥别名
     */
    private P10RequestData genP10(Session session, String subject, boolean isSM2, JKey pubKey, JKey priKey,
                                  Extension[] extensions) throws Exception {
        // Extensions are encoded as request attributes only when given; otherwise no attributes
        // are passed.
        DERSet attributes = extensions == null ? null : new DERSet(P10Util.encodeExtension(extensions));
        byte[] p10 = new PKCS10(session).generateCertificationRequestData_B64(
                isSM2 ? "SM3withSM2Encryption" : "SHA256withRSAEncryption", subject, pubKey, attributes, priKey);
        // The alias comes from the public key, so a later save with the issued certificate
        // computes the same alias and finds this pending file.
        String alias = alias(session, pubKey);
        // Written only after the P10 has been built, so a signing failure leaves no pending file
        // behind.
        writeKey(path(alias, PENDING), priKey, privateKeyPassWord);
        P10RequestData data = new P10RequestData();
        data.setP10Request(new String(p10, StandardCharsets.UTF_8));
        // Callers pass this CKID back as p10Alias when saving SM2 certificates.
        data.setCKID(alias);
        return data;
    }

    @Override
    public void saveCert(String password, X509Cert cert) throws Exception {
        // isPersis is always true here, so a pending key for the certificate must exist.
        storeSignCert(alias(getSession(), cert.getPublicKey()), cert, password, true);
    }

    @Override
    public void saveSM2Cert(String userName, X509Cert cert, String password, String p10Alias, boolean isPersis)
            throws Exception {
        // Stores under the caller's p10Alias; storeSignCert then checks it against the alias of
        // the certificate's public key.
        storeSignCert(p10Alias, cert, password, isPersis);
    }

    @Override
    public void saveSM2DoubleCert(String userName, X509Cert cert, X509Cert doubleCert, byte[] encryptedPrivateKey,
                                  String password, String p10Alias, boolean isPersis) throws Exception {
        JKey signKey = storeSignCert(p10Alias, cert, password, isPersis);
        // The encrypted private key is unwrapped with the signing key through decryptPrvEnv; when
        // it is null, only the encryption certificate is written.
        storeEncCert(p10Alias, doubleCert, encryptedPrivateKey == null ? null
                : getSession().decryptPrvEnv(signKey, encryptedPrivateKey), password);
    }

    @Override
    public void saveDoubleCert(String password, X509Cert cert, X509Cert doubleCert, String encryptedSessionKey,
                               String sessionKeyAlg, String encryptedPrivateKey, boolean isPersis, JKeyPair jkp)
            throws Exception {
        String alias = alias(getSession(), cert.getPublicKey());
        JKey signKey = storeSignCert(alias, cert, password, isPersis);
        JKey encKey = null;
        if (!CommonUtil.isEmpty(encryptedPrivateKey)) {
            // 会话密钥以签名公钥加密，加密私钥（PKCS#8）以会话密钥按 sessionKeyAlg 的ECB模式加密
            Session session = getSession();
            // Both inputs are Base64-decoded first; for example, a sessionKeyAlg of "AES" gives
            // the mechanism "AES/ECB/PKCS5Padding" below.
            byte[] sessionKey = session.decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), signKey,
                    Base64.decode(encryptedSessionKey));
            byte[] priv = session.decrypt(new Mechanism(sessionKeyAlg + "/ECB/PKCS5Padding"),
                    new JKey(sessionKeyAlg, sessionKey), Base64.decode(encryptedPrivateKey));
            encKey = new JKey("RSA_Private", priv);
        }
        // When no encrypted private key was supplied, encKey stays null and only the .doublecer
        // file is written.
        storeEncCert(alias, doubleCert, encKey, password);
    }

    /**
     * 保存签名证书：私钥取自该别名的待签发密钥；不生成新密钥（isPersis 为 false）时沿用已保存的私钥
     */
    private JKey storeSignCert(String alias, X509Cert cert, String password, boolean isPersis) throws Exception {
        String pendingPath = path(alias, PENDING);
        JKey key;
        // The pending key always takes precedence; the existing .key file is used only when
        // isPersis is false.
        if (CertFileUtil.isFileExist(pendingPath)) {
            key = readKey(pendingPath, password);
        } else if (!isPersis && CertFileUtil.isFileExist(path(alias, KEY))) {
            key = readKey(path(alias, KEY), password);
        } else {
            // 没有与该证书公钥对应的P10密钥
            throw new PNXCertException("C0100112");
        }
        // The check runs after the key is read, so a wrong password fails with C0100202 before a
        // mismatched certificate is noticed.
        if (!alias.equals(alias(getSession(), cert.getPublicKey()))) {
            throw new PNXCertException("C0100112");
        }
        // The .key file is rewritten even when it was the source, which gives it a fresh salt and
        // IV under this password.
        writeFile(path(alias, CER), cert.getEncoded());
        writeKey(path(alias, KEY), key, password);
        // The pending file is deleted last, so a failed write leaves it in place for another
        // attempt.
        if (CertFileUtil.isFileExist(pendingPath)) {
            CertFileUtil.deleteFile(pendingPath);
        }
        MLog.i("SoftHandler", "save cert alias:" + alias);
        return key;
    }

    private void storeEncCert(String alias, X509Cert doubleCert, JKey encKey, String password) throws Exception {
        // The encryption certificate is always written, even when there is no key to store with
        // it.
        writeFile(path(alias, DOUBLE_CER), doubleCert.getEncoded());
        if (encKey != null) {
            writeKey(path(alias, DOUBLE_KEY), encKey, password);
        }
    }

    @Override
    public boolean updateSM2Pwd(KeyEntry keyEntry, String path, String newPin) throws Exception {
        // Writes to the given path as is; a null newPin throws before the file is touched.
        writeKey(path, keyEntry.getKey(), newPin);
        return true;
    }

    @Override
    public boolean changePassword(String alias, String oldPin, String newPin) throws Exception {
        String keyPath = path(alias, KEY);
        if (!CertFileUtil.isFileExist(keyPath)) {
            throw new PNXCertException("C0100704");
        }
        // Both keys are decrypted with oldPin before anything is written, so a wrong old pin
        // leaves both files unchanged.
        JKey key = readKey(keyPath, oldPin);
        String encPath = path(alias, DOUBLE_KEY);
        JKey encKey = CertFileUtil.isFileExist(encPath) ? readKey(encPath, oldPin) : null;
        writeKey(keyPath, key, newPin);
        if (encKey != null) {
            writeKey(encPath, encKey, newPin);
        }
        return true;
    }

    protected String alias(Session session, JKey pubKey) throws PKIException {
        // SHA1 gives 20 bytes, which Base64 encodes as 28 characters including one padding "=".
        return new String(Base64.encode(session.digest(new Mechanism("SHA1"), pubKey.getKey())));
    }

    protected static String path(String alias, String suffix) {
        // Every file name passes through convertBase64Biagonal, so callers always supply raw
        // aliases.
        return CertFileUtil.buildFilePathByChdir(FileUtil.convertBase64Biagonal(alias), suffix);
    }

    private static void writeFile(String path, byte[] data) throws IOException {
        // FileOutputStream truncates an existing file, so each write fully replaces the previous
        // contents.
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * 文件内容：salt | iv | AES-GCM(密钥类型长度 | 密钥类型 | 密钥)
     */
    protected static void writeKey(String path, JKey key, String pin) throws Exception {
        if (pin == null) {
            throw new PNXCertException("C0100157");
        }
        // The plaintext is a 4-byte type length, the type and the key; for the type "RSA_Private"
        // (11 bytes) and an N-byte key that is 15 + N bytes.
        byte[] type = key.getKeyType().getBytes(StandardCharsets.UTF_8);
        ByteBuffer plain = ByteBuffer.allocate(4 + type.length + key.getKey().length);
        plain.putInt(type.length).put(type).put(key.getKey());
        // A fresh salt and IV on every write mean the same key and pin give a different file each
        // time; GCM needs a distinct IV for each encryption under a key.
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[SALT_LEN];
        byte[] iv = new byte[IV_LEN];
        random.nextBytes(salt);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, pinKey(pin, salt), new GCMParameterSpec(128, iv));
        // GCM appends its 128-bit tag, so the file is 16 + 12 + plaintext + 16 bytes; for the
        // example above, 59 + N.
        byte[] enc = cipher.doFinal(plain.array());
        writeFile(path, ByteBuffer.allocate(SALT_LEN + IV_LEN + enc.length).put(salt).put(iv).put(enc).array());
    }

    protected static JKey readKey(String path, String pin) throws Exception {
        if (pin == null) {
            throw new PNXCertException("C0100157");
        }
        ByteBuffer buf = ByteBuffer.wrap(CertFileUtil.readfile(path));
        byte[] salt = new byte[SALT_LEN];
        byte[] iv = new byte[IV_LEN];
        // The first 28 bytes are the salt and then the IV; everything after them is ciphertext
        // plus tag.
        buf.get(salt).get(iv);
        byte[] enc = new byte[buf.remaining()];
        buf.get(enc);
        byte[] plain;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, pinKey(pin, salt), new GCMParameterSpec(128, iv));
            // The GCM tag covers every ciphertext byte, so a wrong pin, or a file altered after
            // the header, fails here.
            plain = cipher.doFinal(enc);
        } catch (GeneralSecurityException e) {
            // 口令错误
            throw new PNXCertException("C0100202", e);
        }
        ByteBuffer p = ByteBuffer.wrap(plain);
        // The first 4 bytes, read big-endian as ByteBuffer does by default, give the length of the
        // key type.
        byte[] type = new byte[p.getInt()];
        p.get(type);
        byte[] key = new byte[p.remaining()];
        p.get(key);
        return new JKey(new String(type, StandardCharsets.UTF_8), key);
    }

    private static SecretKeySpec pinKey(String pin, byte[] salt) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        // Derives a 256-bit AES key from the pin and the file's own salt.
        byte[] k = factory.generateSecret(new PBEKeySpec(pin.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
        return new SecretKeySpec(k, "AES");
    }
}
