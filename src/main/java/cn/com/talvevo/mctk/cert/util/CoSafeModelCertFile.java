/*
 * Clears the cooperative-mode files of the crypto module from one directory, matching each
 * top-level entry by fixed name or by prefix and suffix, and deleting each match through
 * CertFileUtil.deleteFile. A missing path, a path that is not a directory, or a directory that
 * cannot be listed is reported as PNXCertException C0000010; subdirectories are not entered.
 */
package cn.com.talvevo.mctk.cert.util;

import cn.com.talvevo.mctk.cert.exception.PNXCertException;

import java.io.File;

public class CoSafeModelCertFile {
    private static final String CERT_FILE = "_cert.dat";
    /**
     * Prefix shared by the pattern-matched files; the checks below combine it with the .dat,
     * _cert.dat and _rsakey.dat suffixes.
     */
    private static final String START_FILE_NAME = "jitapp_JITAPPLICATION_SM2";
    private static final String RSA_KEY_FILE = "_rsakey.dat";
    private static final String FILE_SUFFIX_LCK = ".lck";

    private static final String FILE_SUFFIX = ".dat";

    public static void deleteAllCoFile(String dir) throws PNXCertException {
        File fileDir = new File(dir);
        if (!fileDir.exists() || !fileDir.isDirectory()) {
            throw new PNXCertException("C0000010", "清除密码模块协同模式文件错误");
        }
        File[] files = fileDir.listFiles();
        // listFiles returns null on an I/O error even for an existing directory.
        if (files == null) {
            throw new PNXCertException("C0000010", "清除密码模块协同模式文件错误");
        }
        String fileName;
        // The checks are independent ifs, so a name such as jitapp_JITAPPLICATION_SM2_a_cert.dat
        // matches both the .dat test and the _cert.dat test; deleteFile runs twice, and the second
        // call only logs false.
        for (File f : files) {
            fileName = f.getName();
            if ("SafeModelConfig.ini".equals(fileName)) {
                CertFileUtil.deleteFile(f.getAbsolutePath());
            }
            if (fileName.endsWith(FILE_SUFFIX_LCK)) {
                CertFileUtil.deleteFile(f.getAbsolutePath());
            }
            if (fileName.startsWith(START_FILE_NAME) && fileName.endsWith(FILE_SUFFIX)) {
                CertFileUtil.deleteFile(f.getAbsolutePath());
            }
            if (fileName.startsWith(START_FILE_NAME) && fileName.endsWith(CERT_FILE)) {
                CertFileUtil.deleteFile(f.getAbsolutePath());
            }
            if (fileName.startsWith(START_FILE_NAME) && fileName.endsWith(RSA_KEY_FILE)) {
                CertFileUtil.deleteFile(f.getAbsolutePath());
            }
            if ("jitdev.dat".equals(fileName)) {
                CertFileUtil.deleteFile(f.getAbsolutePath());
            }
            if ("jitentropy.dat".equals(fileName)) {
                CertFileUtil.deleteFile(f.getAbsolutePath());
            }
            if ("jitrand.dat".equals(fileName)) {
                CertFileUtil.deleteFile(f.getAbsolutePath());
            }
            if ("dev.properties".equals(fileName)) {
                CertFileUtil.deleteFile(f.getAbsolutePath());
            }
        }
    }

}
