/*
 * Signs an EFI image file in place: sign(File) hashes it in order while leaving out the 4-byte
 * checksum field, the 8-byte certificate table entry and everything from any existing certificate
 * data on. It passes the digest to PKCS7withEFI.p7Sign, appends the signature block, updates the
 * table entry and recomputes the checksum with EFICheckSum. The callback and certificate must be
 * set before signing. The digest and checksum objects carry running state through a call, so an
 * instance should run one sign at a time; sign(byte[]) wraps this with a temporary file.
 */
package cn.com.talvevo.ida.util.pki.efi;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import org.bouncycastle.crypto.digests.GeneralDigest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * 签名 EFI 文件
 */
public class EFISinger {

    /**
     * Directory for the temporary files of sign(byte[]); it is static, so changing it affects
     * every instance.
     */
    public static String tempFilePath = "./efi";
    /**
     * Chunk size for every read used by digesting and checksumming.
     */
    public static int tempSize = 4096;

    private static final byte[] sigHeaderVersion = new byte[]{0x00, 0x02, 0x02, 0x00};

    private boolean isGM = false;

    private P1SignCallBack callBack;

    private X509Cert signCert;

    /**
     * Hashes the image, then is reused inside p7Sign for the attribute digest; doFinal resets it
     * between the two uses.
     */
    private GeneralDigest digest;

    private EFICheckSum checksum;

    public EFISinger(boolean isGM) {
        this.isGM = isGM;
        if (isGM) {
            digest = new SM3Digest();
        } else {
            digest = new SHA256Digest();
        }
        this.checksum = new EFICheckSum();
    }

    public EFISinger addP1SignCallBack(P1SignCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public EFISinger addSignCert(byte[] cert) throws PKIException {
        this.signCert = new X509Cert(cert);
        return this;
    }

    public EFISinger addSignCert(X509Cert signCert) throws PKIException {
        this.signCert = signCert;
        return this;
    }

    /**
     * 封装签名方法
     * @param content 需要签名的 Efi 文件内容
     * @return 签名后的文件内容
     * @throws PKIException
     */
    public byte[] sign(byte[] content) throws PKIException {
        try {
            // The temporary file gets a random UUID name under tempFilePath and is deleted in the
            // finally block even when signing fails.
            File file = writeFile(content);
            try {
                sign(file);
                return readFile(file);
            } finally {
                file.delete();
            }
        } catch (IOException e) {
            throw new PKIException("File write or read exception", e);
        }
    }

    public void sign(File file) throws PKIException {
        RandomAccessFile randomFile = null;
        try {
            // Runs before the file is opened; its IllegalArgumentException is not caught below, so
            // it reaches the caller unwrapped.
            check();

            randomFile = new RandomAccessFile(file, "rw");
            int num = 0;
            int readNum = dealDigest(randomFile, 60);
            num += readNum;
            byte[] data = read4Bytes(randomFile);
            // Little-endian int at offset 60; the checksum field then sits at that value plus 88,
            // e.g. 0x80 gives offset 216.
            int fvHeaderSize = convertBytes2Int(data);
            digest.update(data, 0, 4);
            num += 4;
            readNum = dealDigest(randomFile, fvHeaderSize + 24);
            num += readNum;
            // checkSum 所在位置
            int checkSumOffset = num;
            // 跳过 checkSum
            randomFile.skipBytes(4);
            num += 4;
            // digest
            readNum = dealDigest(randomFile, 76);
            num += readNum;
            // 证书表项所在位置
            int certEntryOffset = num;
            data = read4Bytes(randomFile);
            int certDataOffset = convertBytes2Int(data);
            data = read4Bytes(randomFile);
            int certDataSize = convertBytes2Int(data);
            num += 8;
            // Both zero means no certificate data, so hashing runs to end of file and num becomes
            // the file length; otherwise it stops at certDataOffset.
            if (certDataOffset == 0 && certDataSize == 0) {
                readNum = dealDigest(randomFile, 0);
            } else {
                readNum = dealDigest(randomFile, certDataOffset - num);
            }
            num += readNum;
            byte[] digestBytes = new byte[digest.getDigestSize()];
            digest.doFinal(digestBytes, 0);
            // 签发数字签名
            byte[] signData = PKCS7withEFI.p7Sign(signCert, digestBytes, digest,
                    callBack, isGM);
            // Signature length plus the 8 header bytes, rounded up to a multiple of 8: a length of
            // 1000 gives 1008, and 1001 gives 1016.
            int signLength = ((signData.length + 15) >> 3) << 3;
            // Without existing data the entry gets the end-of-file offset and the new size and the
            // block goes at the end; otherwise only the entry size grows, and the block follows
            // the existing data.
            if (certDataOffset == 0 && certDataSize == 0) {
                randomFile.seek(certEntryOffset);
                randomFile.write(convertInt2Bytes(num));
                randomFile.write(convertInt2Bytes(signLength));
                randomFile.seek(num);
            } else {
                randomFile.seek(certEntryOffset + 4);
                signLength += certDataSize;
                randomFile.write(convertInt2Bytes(signLength));
                randomFile.seek(certDataOffset + certDataSize);
            }
            // Subtracting certDataSize gives the length of this block alone in both branches,
            // since it is zero in the first.
            randomFile.write(convertInt2Bytes((signLength - certDataSize)));
            randomFile.write(sigHeaderVersion);
            randomFile.write(signData);
            // (~len + 1) & 7 is the padding to the next multiple of 8, e.g. 7 zero bytes for 1001,
            // making the block exactly the rounded length.
            for (int i = 0; i < (~signData.length + 1 & 7); ++i) {
                randomFile.write(0);
            }
            modifyChecksum(randomFile, checkSumOffset);
            randomFile.close();
        } catch (FileNotFoundException e) {
            throw new PKIException("FileNotFoundException", e);
        } catch (IOException e) {
            throw new PKIException("IOException", e);
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                    // already closed or failed earlier; nothing more to do
                }
            }
        }
    }

    /**
     * Feeds every byte before offset size, skips the 4 checksum bytes, feeds the rest to end of
     * file, then writes the result back at size; getCheckSum resets the shared EFICheckSum for the
     * next call.
     */
    private void modifyChecksum(RandomAccessFile randomFile, int size)
            throws IOException {
        randomFile.seek(0);
        byte[] bytes = new byte[size];
        randomFile.read(bytes);
        checksum.addData(bytes, size);
        randomFile.skipBytes(4);
        byte[] data = new byte[EFISinger.tempSize];
        int length = 0;
        while ((length = randomFile.read(data, 0, EFISinger.tempSize)) != -1) {
            checksum.addData(data, length);
        }
        int checkSum = checksum.getCheckSum();
        randomFile.seek(size);
        randomFile.write(convertInt2Bytes(checkSum));
    }

    /**
     * Size 0 means hash to end of file and return the bytes actually read; otherwise hash exactly
     * size bytes in tempSize chunks and return size.
     */
    private int dealDigest(RandomAccessFile randomFile, int size)
            throws IOException {
        byte[] data = new byte[EFISinger.tempSize];
        if (size == 0) {
            int readNum = 0;
            int length = 0;
            while ((length = randomFile.read(data, 0, EFISinger.tempSize)) != -1) {
                digest.update(data, 0, length);
                readNum += length;
            }
            return readNum;
        } else {
            int needRead = size;
            while (needRead > EFISinger.tempSize) {
                randomFile.read(data, 0, EFISinger.tempSize);
                digest.update(data, 0, EFISinger.tempSize);
                needRead -= EFISinger.tempSize;
            }
            if (needRead > 0) {
                randomFile.read(data, 0, needRead);
                digest.update(data, 0, needRead);
            }
            return size;
        }
    }

    private void check() {
        if (callBack == null) {
            throw new IllegalArgumentException("EFISign nedd P1SignCallBack");
        }
        if (signCert == null) {
            throw new IllegalArgumentException("EFISign nedd signCert");
        }
    }

    private byte[] read4Bytes(RandomAccessFile randomFile) throws IOException {
        int size = 4;
        byte[] data = new byte[size];
        randomFile.read(data);
        return data;
    }

    private int convertBytes2Int(byte[] data) {
        return (data[0] & 0xff) | ((data[1] & 0xff) << 8)
                | ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 24);
    }

    private static File writeFile(byte[] content) throws IOException {
        UUID uuid = UUID.randomUUID();
        File file = new File(EFISinger.tempFilePath, uuid.toString());
        FileUtil.writeFile(file, content);
        return file;
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] readFile = FileUtil.readFile(file);
        file.delete();
        return readFile;
    }

    private byte[] convertInt2Bytes(int a) {
        byte[] bytes = new byte[4];
        int index = 0;
        bytes[index++] = (byte) (a & 0xff);
        bytes[index++] = (byte) ((a >> 8) & 0xff);
        bytes[index++] = (byte) ((a >> 16) & 0xff);
        bytes[index++] = (byte) ((a >> 24) & 0xff);
        return bytes;
    }
}
