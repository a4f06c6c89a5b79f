/*
 * Static helpers for certificate files kept in the cache directory, with every path built as
 * CACHEDIR, separator, name and suffix. An SM2 certificate may be stored as three split parts
 * alias_1, alias_2 and alias_3, with suffix .jit for a single and .doublejit for a double
 * certificate; these parts are checked, deleted, or read and joined by SmSplitFile into PKCS12
 * bytes. The SM2 loaders call SMFileTool.parseSMFile first and then read the certificate and key
 * through its no-argument getters, so the parse must come before the getters. RSA entries come
 * straight from PKCS12 data, and .cer or .doublecer files yield entries that hold only a
 * certificate.
 */
package cn.com.talvevo.mctk.cert.util;

import android.util.Log;

import cn.com.talvevo.android.ida.util.pki.util.SmSplitFile;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.ida.util.pki.util.SMFileTool;
import cn.com.talvevo.mctk.cert.constant.CertConfigConstant;
import cn.com.talvevo.mctk.cert.exception.PNXCertException;
import cn.com.talvevo.mctk.cert.pojo.PubFileVo;
import cn.com.talvevo.mctk.common.constant.PNXConfigConstant;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.util.CommonUtil;
import cn.com.talvevo.mctk.common.util.file.FileUtil;
import cn.com.talvevo.mctk.log.config.MLog;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class CertFileUtil {
    private static final String TAG = "CertFileUtil";

    /**
     * Returns true for a directory as well as a file, since File.exists does not tell them apart.
     */
    public static boolean isFileExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * @param alias
     * @return
     * @throws PNXCertException
     */
    public static boolean isSm2SplitFileVerify(String alias) throws PNXCertException {
        // The .jit suffix marks the split parts of a single certificate.
        return isSm2SplitFileVerify(alias, ".jit");
    }

    /**
     * 单证分证文件校验
     *
     * @param alias
     * @param fileSuffix 分文件后缀
     * @return
     * @throws PNXCertException
     */
    public static boolean isSm2SplitFileVerify(String alias, String fileSuffix) throws PNXCertException {
        MLog.i("FileUtil isSm2SplitFileExists", "alias:" + alias);

        // For alias "abc" and ".jit" the three paths are CACHEDIR/abc_1.jit, CACHEDIR/abc_2.jit
        // and CACHEDIR/abc_3.jit.
        String path_file1 = buildFilePathByChdir(alias + "_1", fileSuffix);
        String path_file2 = buildFilePathByChdir(alias + "_2", fileSuffix);
        String path_file3 = buildFilePathByChdir(alias + "_3", fileSuffix);

        // Each check throws C0100122 at the first missing part, so this method never returns
        // false: true means all three parts exist.
        verifySm2SplitFile(path_file1);
        verifySm2SplitFile(path_file2);
        verifySm2SplitFile(path_file3);
        return true;
    }

    /**
     * 单证分证文件是否存在
     *
     * @param alias
     * @param fileSuffix 分文件后缀
     * @return
     * @throws PNXCertException
     */
    public static boolean isSm2SplitFileExists(String alias, String fileSuffix) throws PNXCertException {
        String path_file1 = buildFilePathByChdir(alias + "_1", fileSuffix);
        String path_file2 = buildFilePathByChdir(alias + "_2", fileSuffix);
        String path_file3 = buildFilePathByChdir(alias + "_3", fileSuffix);
        // Returns false only when none of the three parts exists; if even one exists, the verify
        // call below runs, and a partial set such as only abc_1.jit throws C0100122 instead of
        // returning.
        if (!isFileExist(path_file1) && !isFileExist(path_file2)
                && !isFileExist(path_file3)) {
            MLog.i("FileUtil isSm2SplitFileExists", "alias:" + alias + ",fileSuffix:" + fileSuffix + ", not exist");
            return false;
        }
        MLog.i("FileUtil isSm2SplitFileExists", "alias:" + alias + ",fileSuffix:" + fileSuffix + ", one of exist");

        isSm2SplitFileVerify(alias, fileSuffix);
        return true;
    }

    public static boolean isSm2SplitFileExists(String alias) throws PNXCertException {
        return isSm2SplitFileExists(alias, ".jit");
    }

    /**
     * A missing path is logged and reported as PNXCertException C0100122; an existing path returns
     * without effect.
     */
    public static void verifySm2SplitFile(String path) throws PNXCertException {
        if (!isFileExist(path)) {
            MLog.e("FileUtil", "path:" + path + "is not exist");
            throw new PNXCertException("C0100122");
        }
    }

    public static String buildFilePathByChdir(String fileName, String suffix) {
        // No dot is inserted between name and suffix, so the suffix must carry its own, as ".jit"
        // does.
        StringBuffer path = new StringBuffer();
        return path.append(PNXConfigConstant.CACHEDIR).append(File.separator).append(fileName).append(suffix)
                .toString();
    }

    /**
     * 获取国密证书KeyEntry
     *
     * @param password 解密证书口令
     * @param path     ①国密单证，输入路径字符串  ②国密单证p12字节数组 ③国密双证路径字符串，只能获取签名证书和签名密钥
     * @return KeyEntry 密钥和证书实体
     * @throws PNXCertException
     */
    public static KeyEntry loadSM2KeyEntry(String password, String path) throws PNXCertException {
        // The catch rethrows the same exception, so this behaves exactly like calling
        // loadSM2File(path, password).
        try {
            return loadSM2File(path, password);
        } catch (PNXCertException e) {
            throw e;
        }
    }

    /**
     * 终端输入口令，获取国密证书KeyEntry
     *
     * @param password 解密证书口令
     * @param path     ①国密单证，输入路径字符串  ②国密单证p12字节数组 ③国密双证路径字符串，只能获取签名证书和签名密钥
     * @param context      上下文
     * @param pwdFlag  口令标志
     * @return KeyEntry 密钥和证书实体
     * @throws PNXCertException
     */
    public static KeyEntry loadSM2KeyEntry(String password, String path, PnxContext context, String pwdFlag)
            throws PNXCertException, PNXClientException {
        return loadSM2File(path, password, context, pwdFlag);
    }

    public static KeyEntry loadSM2File(String path, String pwd) throws PNXCertException {
        KeyEntry keyEntry;
        try {
            // SMFileTool keeps the parse result, which the two getters below read back; a wrong
            // password surfaces as PKIException and is mapped to C0100110.
            SMFileTool.parseSMFile(path, pwd.toString());
            keyEntry = new KeyEntry();
            keyEntry.setCert(SMFileTool.getCert());
            keyEntry.setKey(SMFileTool.getPrvKey());
        } catch (PKIException e) {
            MLog.e("loadSM2File", "May be a wrong password", e);
            throw new PNXCertException("C0100110", e);
        }
        return keyEntry;
    }

    /**
     * 先用第一个口令解析，失败后再用第二个口令解析
     *
     * @param path
     * @param pwd
     * @param context
     * @param pwdFlag 口令标志
     * @return
     * @throws PNXClientException
     * @throws PNXCertException
     */
    public static KeyEntry loadSM2File(String path, String pwd, PnxContext context, String pwdFlag)
            throws PNXClientException, PNXCertException {
        KeyEntry keyEntry = null;
        String first_Pwd;
        String second_P;
        // With pwdFlag "1", the password derived by CommonUtil.genPassWord from the context is
        // tried first and the raw one second; any other flag, null included, tries the raw one
        // first. Both candidates are computed before parsing, so genPassWord runs even when the
        // first attempt succeeds.
        if ("1".equals(pwdFlag)) {
            first_Pwd = CommonUtil.genPassWord(context, pwd, pwdFlag);
            second_P = pwd;
        } else {
            first_Pwd = pwd;
            second_P = CommonUtil.genPassWord(context, pwd, pwdFlag);
        }
        boolean isNeedAgainParse = false;
        // Any exception from the first attempt, not only PKIException, triggers the retry with the
        // other password.
        try {
            SMFileTool.parseSMFile(path, first_Pwd);
        } catch (Exception e) {
            MLog.i("Parse P12 Cert exception",
                    "May be a wrong password or bind is not match,continue find next p12", e);
            isNeedAgainParse = true;
        }
        if (isNeedAgainParse) {
            MLog.i("againP", "op againP:");
            try {
                // Only a PKIException is mapped to C0100110 here; any other exception from the
                // second attempt propagates unchanged.
                SMFileTool.parseSMFile(path, second_P);
            } catch (PKIException e) {
                MLog.e("loadSM2File", "May be a wrong password", e);
                throw new PNXCertException("C0100110", e);
            }
        }

        // The getters read what the successful parse left in SMFileTool; a failure while reading
        // is also reported as C0100110.
        try {
            keyEntry = new KeyEntry();
            keyEntry.setCert(SMFileTool.getCert());
            keyEntry.setKey(SMFileTool.getPrvKey());
        } catch (Exception e) {
            MLog.e("loadSM2File", "May be a wrong password", e);
            throw new PNXCertException("C0100110", e);
        }
        return keyEntry;
    }

    /**
     * @param alias
     * @param pwd
     * @param context
     * @param pwdFlag 口令标志
     * @return
     * @throws PNXClientException
     * @throws PNXCertException
     */
    public static KeyEntry loadSM2SplitFile(String alias, String pwd, PnxContext context, String pwdFlag)
            throws PNXClientException, PNXCertException {
        // Single-certificate parts use the .jit suffix; the five-argument overload takes others
        // such as .doublejit.
        return loadSM2SplitFile(alias, pwd, context, pwdFlag, ".jit");
    }

    /**
     * 单证解析分证文件
     *
     * @param alias
     * @param pwd
     * @param context
     * @param pwdFlag    口令标志
     * @param fileSuffix 分文件后缀
     * @return
     * @throws PNXClientException
     * @throws PNXCertException
     */
    public static KeyEntry loadSM2SplitFile(String alias, String pwd, PnxContext context, String pwdFlag, String fileSuffix)
            throws PNXCertException, PNXClientException {
        MLog.i("FileUtil loadSM2SplitFile", "alias:" + alias);
        KeyEntry keyEntry = null;
        String first_Pwd;
        String second_P;
        // Same order as loadSM2File: flag "1" tries the derived password first, any other flag the
        // raw one.
        if ("1".equals(pwdFlag)) {
            first_Pwd = CommonUtil.genPassWord(context, pwd, pwdFlag);
            second_P = pwd;
        } else {
            first_Pwd = pwd;
            second_P = CommonUtil.genPassWord(context, pwd, pwdFlag);
        }

        byte[] file1_byte;
        byte[] file2_byte;
        byte[] file3_byte;
        // A read failure becomes PNXClientException C0100123, distinct from the C0100122 raised by
        // the existence checks; since readfile opens in "rw" mode, a missing part is created empty
        // rather than causing this failure.
        try {
            String path_file1 = buildFilePathByChdir(alias + "_1", fileSuffix);
            String path_file2 = buildFilePathByChdir(alias + "_2", fileSuffix);
            String path_file3 = buildFilePathByChdir(alias + "_3", fileSuffix);
            file1_byte = readfile(path_file1);
            file2_byte = readfile(path_file2);
            file3_byte = readfile(path_file3);
        } catch (Exception e) {
            throw new PNXClientException("C0100123", e);
        }
        // The parts are joined in the order 1, 2, 3 into the bytes of one PKCS12 file, which is
        // then parsed from memory rather than from a path.
        byte[] p12 = SmSplitFile.parseSm2SplitFile(file1_byte, file2_byte, file3_byte);

        boolean isNeedAgainParse = false;
        /****************** start 还原p12文件解析 **********************/
        try {
            // As in loadSM2File, any exception on the first password leads to a second try, and
            // only a PKIException on the second becomes C0100110.
            SMFileTool.parseSMFile(p12, first_Pwd);
        } catch (Exception e) {
            MLog.e("Parse P12 Cert exception",
                    "May be a wrong password or bind is not match,continue find next p12", e);
            isNeedAgainParse = true;
        }

        if (isNeedAgainParse) {
            MLog.i("againP", "op againP:");
            try {
                SMFileTool.parseSMFile(p12, second_P);
            } catch (PKIException e) {
                MLog.e("Parse P12 Cert exception[C0100110]", "May be a wrong password", e);
                throw new PNXCertException("C0100110", e);
            }
        }
        /****************** end **********************/

        try {
            // Unlike loadSM2File, a failure here is thrown as PNXClientException rather than
            // PNXCertException, with the same code C0100110.
            keyEntry = new KeyEntry();
            keyEntry.setCert(SMFileTool.getCert());
            keyEntry.setKey(SMFileTool.getPrvKey());
        } catch (Exception e) {//catch所有其他异常
            MLog.e("loadSM2SplitFile", "May be a wrong password", e);
            throw new PNXClientException("C0100110", e);
        }
        return keyEntry;
    }

    /**
     * 获取RSA证书KeyEntry
     *
     * @param inputStream 输入流
     * @param password    解密p12口令
     * @return keyEntry 密钥和证书实体
     * @throws PNXClientException
     */
    public static KeyEntry loadP12File(InputStream inputStream, char[] password) throws PNXClientException {
        // Loads, decrypts with the password, then reads certificate and private key; any
        // PKIException, a wrong password included, becomes PNXClientException C0100110. The stream
        // is not closed here, so the caller keeps ownership of it.
        KeyEntry keyEntry;
        try {
            PKCS12 pkcs12 = new PKCS12();
            pkcs12.load(inputStream);
            pkcs12.decrypt(password);
            keyEntry = new KeyEntry();
            keyEntry.setCert(pkcs12.getCertificate());
            keyEntry.setKey(pkcs12.getPrivateKey());
        } catch (PKIException e) {
            MLog.e("loadP12File", "InputStream May be a wrong password", e);
            throw new PNXClientException("C0100110", e);
        }
        return keyEntry;
    }

    /**
     * 获取RSA证书KeyEntry
     *
     * @param p12Bytes       RSA证书p12字节数组
     * @param decryptTextPwd 解密证书口令
     * @return keyEntry 密钥和证书实体
     * @throws PNXClientException
     */
    public static KeyEntry loadP12File(byte[] p12Bytes, char[] decryptTextPwd) throws PNXClientException {
        // Byte-array form of the stream overload above, with the same steps and error mapping.
        KeyEntry keyEntry;
        try {
            PKCS12 pkcs12 = new PKCS12();
            pkcs12.load(p12Bytes);
            pkcs12.decrypt(decryptTextPwd);
            keyEntry = new KeyEntry();
            keyEntry.setCert(pkcs12.getCertificate());
            keyEntry.setKey(pkcs12.getPrivateKey());
        } catch (PKIException e) {
            MLog.e("loadP12File", "May be a wrong password", e);
            throw new PNXClientException("C0100110", e);
        }
        return keyEntry;
    }

    /**
     * 验证单证和双证分证文件是否都存在
     *
     * @param alias
     * @return
     * @throws PNXCertException
     */
    public static boolean isSm2AllSplitFileExists(String alias) throws PNXCertException {
        // Short-circuits: if no .jit part exists, false is returned without checking the
        // .doublejit set; a partial set of either suffix throws C0100122.
        return isSm2SplitFileExists(alias, ".jit")
                && isSm2SplitFileExists(alias, ".doublejit");
    }

    public static byte[] readfile(String path) throws Exception {
        // Mode "rw" creates a missing path as an empty file, giving a zero-length array instead of
        // an exception; the (int) cast assumes the file is under Integer.MAX_VALUE bytes.
        RandomAccessFile raf = new RandomAccessFile(path, "rw");
        byte[] content = new byte[(int) raf.length()];
        raf.read(content);
        raf.close();
        return content;
    }

    public static List<PubFileVo> getPubFileContent(String findPath, String fileExt) {
        List<PubFileVo> list = new ArrayList<PubFileVo>();

        // Files in findPath are matched by fileExt through FileUtil, and each becomes one
        // PubFileVo.
        File[] files = FileUtil.loadFilesByEXT(findPath, fileExt);

        for (File file : files) {
            // A file that fails to read is logged and skipped, so the list can hold fewer entries
            // than the files found.
            try {
                list.add(getPubFileAttbute(file));
            } catch (Exception e) {
                MLog.e("getPubFileContent", "getPubFileContent", e);
            }
        }

        return list;
    }

    /**
     * 0 p10
     * 1 enc_p10
     *
     * @param file
     * @return
     * @throws Exception
     */
    private static PubFileVo getPubFileAttbute(File file) throws Exception {
        // The first line becomes P10 and each later line overwrites EncP10, so with three lines
        // the third wins; a one-line file leaves EncP10 unset, and an empty file leaves both
        // unset.
        PubFileVo pubFileVo = new PubFileVo();
        pubFileVo.setFileName(file.getName());
        pubFileVo.setPath(file.getAbsolutePath());
        BufferedReader br = new BufferedReader(new FileReader(file));
        String line = null;
        int i = 0;
        while ((line = br.readLine()) != null) {
            if (i == 0) {
                pubFileVo.setP10(line);
            } else {
                pubFileVo.setEncP10(line);
            }
            i++;
        }
        return pubFileVo;
    }

    /**
     * True only when both the .doublep12 and the .p12 file exist; paths come from
     * FileUtil.buildFilePathByChdir, not from the method of the same name in this class.
     */
    public static boolean isSm2DoubleCert(String alias) {
        // 双证p12文件
        String doublePath = FileUtil.buildFilePathByChdir(alias, ".doublep12");
        // 单证p12文件
        String singlePath = FileUtil.buildFilePathByChdir(alias, ".p12");
        return FileUtil.isFileExist(doublePath) && FileUtil.isFileExist(singlePath);
    }

    /**
     * Writes the shared static CertConfigConstant.CERT_ALIAS, so the last call wins for every
     * reader; SM2 aliases are stored after FileUtil.convertBase64Biagonal, and any other alg_type,
     * null included, stores the alias as given.
     */
    public static void recordCertAlias(String certAlias, String alg_type) {
        // 存储当前选择的证书别名
        if ("SM2".equals(alg_type)) {
            CertConfigConstant.CERT_ALIAS = FileUtil.convertBase64Biagonal(certAlias);
        } else {
            CertConfigConstant.CERT_ALIAS = certAlias;
        }
    }

    /**
     * 删除单证n文件
     *
     * @param alias
     */
    public static void deleteSingleSplitFile(String alias) {
        // Each part is deleted only if present, so a partial set such as only abc_2.jit is still
        // cleared.
        String path_file1 = buildFilePathByChdir(alias + "_1", ".jit");
        if (isFileExist(path_file1)) {
            deleteFile(path_file1);
        }
        String path_file2 = buildFilePathByChdir(alias + "_2", ".jit");
        if (isFileExist(path_file2)) {
            deleteFile(path_file2);
        }
        String path_file3 = buildFilePathByChdir(alias + "_3", ".jit");
        if (isFileExist(path_file3)) {
            deleteFile(path_file3);
        }
    }

    /**
     * 删除双证n文件
     *
     * @param alias
     */
    public static void deleteDoubleSplitFile(String alias) {
        // Same as deleteSingleSplitFile, for the .doublejit parts of a double certificate.
        String path_file1 = buildFilePathByChdir(alias + "_1", ".doublejit");
        if (isFileExist(path_file1)) {
            deleteFile(path_file1);
        }
        String path_file2 = buildFilePathByChdir(alias + "_2", ".doublejit");
        if (isFileExist(path_file2)) {
            deleteFile(path_file2);
        }
        String path_file3 = buildFilePathByChdir(alias + "_3", ".doublejit");
        if (isFileExist(path_file3)) {
            deleteFile(path_file3);
        }
    }

    /**
     * @param path
     */
    public static void deleteFile(String path) {
        // A failed delete is only logged as false and never throws.
        boolean isDelete = new File(path).delete();
        Log.e("CertFileUtil", "isDelete: " + isDelete);
    }

    /**
     * 获取双证书证书数组
     *
     * @param alias 证书alias数组
     * @return KeyEntry[]
     * @throws PKIException
     * @throws FileNotFoundException
     */
    public static KeyEntry[] getDoubleSm2CertEntrys(String[] alias) throws PKIException, FileNotFoundException {
        // Builds one entry per alias that holds only a certificate, with no private key; an empty
        // alias array gives an empty result.
        KeyEntry[] cert_entry_list = new KeyEntry[alias.length];
        for (int i = 0; i < alias.length; i++) {
            cert_entry_list[i] = new KeyEntry();
            String doublecerPath = FileUtil.buildFilePathByChdir(alias[i], ".doublecer");
            // Prefers the .doublecer file and falls back to .cer; if neither exists,
            // FileInputStream throws FileNotFoundException and the whole call fails.
            if (FileUtil.isFileExist(doublecerPath)) {
                MLog.i("getDoubleSm2CertEntrys", ".doublecer, exist");
                cert_entry_list[i].setCert(new X509Cert(new FileInputStream(doublecerPath)));
            } else {
                MLog.i("getDoubleSm2CertEntrys", ".cer,exist");
                String cerPath = FileUtil.buildFilePathByChdir(alias[i], ".cer");
                cert_entry_list[i].setCert(new X509Cert(new FileInputStream(cerPath)));
            }
        }
        return cert_entry_list;
    }

    /**
     * 获取单证书证书数组
     *
     * @param alias 证书alias数组
     * @return KeyEntry[]
     * @throws PKIException
     * @throws FileNotFoundException
     */
    public static KeyEntry[] getSm2CertEntrys(String[] alias) throws PKIException, FileNotFoundException {
        KeyEntry[] cert_entry_list = new KeyEntry[alias.length];
        for (int i = 0; i < alias.length; i++) {
            cert_entry_list[i] = new KeyEntry();
            // Always reads the .cer file; the first missing one throws FileNotFoundException.
            String cerPath = FileUtil.buildFilePathByChdir(alias[i], ".cer");
            cert_entry_list[i].setCert(new X509Cert(new FileInputStream(cerPath)));
        }
        return cert_entry_list;
    }

    /**
     * 获取指定证书
     *
     * @param alias
     * @return
     * @throws PKIException
     * @throws FileNotFoundException
     */
    public static KeyEntry getSm2CertEntry(String alias) throws PKIException, FileNotFoundException {
        // Single-alias form of getSm2CertEntrys, returning an entry with only the certificate set.
        KeyEntry cert_entry = new KeyEntry();
        String cerPath = FileUtil.buildFilePathByChdir(alias, ".cer");
        cert_entry.setCert(new X509Cert(new FileInputStream(cerPath)));
        return cert_entry;
    }
}
