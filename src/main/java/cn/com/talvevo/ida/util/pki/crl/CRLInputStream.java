/*
 * Reads the revoked-certificate entries of a CRL one at a time from a stream parser, without
 * decoding the whole list. The parser arrives together with the total content length of the
 * revoked list. revokedCertReaded counts the bytes consumed so far, and hasNext, read and
 * nextCRLEntry all compare against or advance that one counter, so the two reading styles can be
 * mixed on one stream. close releases the parser's input stream.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigInteger;

/**
 * 提供逐条读取CRL文件中撤销记录的接口
 */
public class CRLInputStream implements Closeable {

    /**
     * 已读取的CRL信息的长度
     */
    private int revokedCertReaded = 0;

    /**
     * CRL文件解析器，用于逐条读取CRL文件中已撤销证书的信息
     */
    private X509CRLStreamParser parser;

    /**
     * 被撤销证书列表的总长度
     */
    private X509CRLStreamParser.Length length;

    /**
     * CRLInputStream类的构造函数，仅包内可见，不允许外部直接调用构造函数
     *
     * @param parser X509CRLStreamParser
     * @param length CRL 长度
     */
    CRLInputStream(X509CRLStreamParser parser, X509CRLStreamParser.Length length) {
        this.parser = parser;
        this.length = length;
    }

    /**
     * <p>
     * 读取CRL中的吊销证书序列号，读取的数量为输出的数组的大小，您可以根据需要读取的证书序列号的数量定制数组大小，从而确定读取数量
     * </p>
     * <p>
     * 返回值为实际读取的吊销证书数量
     * </p>
     *
     * @param serialNumber 用于输出读取的证书序列号
     * @return 读取数量
     * @throws IOException IO异常
     * @throws PKIException Certificate辅助类异常
     *
     */
    public int read(BigInteger[] serialNumber) throws IOException, PKIException {

        int count = 0;// readed count
        // Stops when the list is exhausted or the output array is full; a zero-length array
        // returns 0 without touching the stream.
        for (; revokedCertReaded < length.getValue() && count < serialNumber.length; ) {
            // readed the recode's length
            parser.readTag();
            X509CRLStreamParser.Length tmp = parser.readLength();
            // serial Number is 02
            if (2 != parser.readTag()) {
                // The first element's tag byte is already consumed, so value-1 bytes of this entry
                // remain; they are skipped, the whole entry is counted, and reading stops with the
                // count so far.
                byte[] temp = new byte[tmp.getValue() - 1];
                parser.readFully(temp);
                revokedCertReaded += tmp.getByteSize() + 1 + tmp.getValue();
                break;
            }

            X509CRLStreamParser.Length tmp2 = parser.readLength();
            byte[] t = new byte[tmp2.getValue()];
            parser.readFully(t);

            // Bytes taken by the serial element: its tag byte, its length field and its content.
            int size = tmp2.getByteSize() + 1 + tmp2.getValue() + 0;
            BigInteger sNumber = new BigInteger(t);
            serialNumber[count++] = sNumber;
            // skip recode left
            size = tmp.getValue() - size;
            if (size > 0) {
                byte[] temp = new byte[size];
                parser.readFully(temp);
            }
            revokedCertReaded += tmp.getByteSize() + 1
                + tmp.getValue();
        }

        return count;
    }

    /**
     * 判断是否还有未读取的被撤证书记录
     * @return 是否还有未读取的被撤证书记录
     */
    public boolean hasNext() {
        return revokedCertReaded < length.getValue();
    }

    /**
     * 获取CRLEntry类
     * @return CRLEntry类
     * @throws IOException IO异常
     * @throws PKIException Certificate辅助类异常
     */
    public CertRevokeEntry nextCRLEntry() throws IOException, PKIException {
        if (hasNext()) {
            // readStructure yields the full encoding of one entry, so its length is exactly how
            // far the counter must advance.
            byte[] tmp = parser.readStructure();
            DERObject obj = Parser.writeBytes2DERObj(tmp);
            if(!(obj instanceof ASN1Sequence)){
                throw new IOException("asn1 der object type is error! object type is "+obj.getClass().getSimpleName());
            }
            CertRevokeEntry result = new CertRevokeEntry((ASN1Sequence) obj);
            revokedCertReaded += tmp.length;
            return result;
        }
        // null means no entries remain, matching hasNext returning false.
        return null;
    }

    /**
     * <b>功能描述  </b>: 重写的close方法，关闭撤销证书序列号的输出流 <br><br>
     *
     * @exception IOException IO异常<br>
     * @see java.io.Closeable#close()
     */
    @Override
    public void close() throws IOException {
        parser.closeInputStream();
    }
}
