/*
 * Sums little-endian 16-bit words of the bytes fed to addData, folding carries into 16 bits;
 * getCheckSum then adds the total byte count plus 4 and clears both fields, so one instance serves
 * one file at a time.
 */
package cn.com.talvevo.ida.util.pki.efi;

/**
 * 根据算法计算efi文件checksum
 */
public class EFICheckSum {
    private int sum = 0;
    private int totalLength = 0;

    public EFICheckSum() {
    }

    public void addData(byte[] data, int dataLength) {
        totalLength += dataLength;
        int dataStart = 0;
        boolean isOdd = false;
        if ((dataLength & 0x1) == 1) {
            dataLength--;
            isOdd = true;
        }

        while (dataStart < dataLength) {
            sum += (data[dataStart++] & 0xff);
            sum += (data[dataStart++] & 0xff) << 8;
            // Fold the carry back into the low 16 bits.
            sum = (sum & 0xFFFF) + ((sum >> 16) & 0xFFFF);
        }

        if (isOdd) {
            sum += (data[dataStart] & 0xff);
            sum = (sum & 0xFFFF) + ((sum >> 16) & 0xFFFF);
        }
    }

    public int getCheckSum() {
        int temp = sum;
        sum = 0;
        // Example: one chunk {0x01, 0x02} gives sum 0x0201 and length 2, so the result is 0x0207.
        int sumFinal = temp + totalLength + 4;
        totalLength = 0;
        return sumFinal;
    }

}
