/*
 * Walks a DER CRL one tag and length at a time, skipping each header field whole, so that only the
 * revoked list's contents remain to be read. getCRLInputStream passes this parser to
 * CRLInputStream, so any further reading continues on the same buffered stream from where the
 * header walk stopped. mark and reset give one byte of look-ahead for the optional fields.
 */
package cn.com.talvevo.ida.util.pki.crl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * CRL流式解析器<br>
 * 按DER的标签和长度逐层读取CRL，定位到被撤销证书列表，交给CRLInputStream逐条读取，不必把整个CRL读入内存。
 */
public class X509CRLStreamParser {

	/**
	 * DER长度：值、原始长度字节
	 */
	public static class Length {

		private int value;

		private byte[] lenData;

		Length(int value, byte[] lenData) {
			this.value = value;
			this.lenData = lenData;
		}

		/**
		 * @return 内容的字节数
		 */
		public int getValue() {
			return value;
		}

		/**
		 * @return 长度的原始编码
		 */
		public byte[] getLenData() {
			return lenData;
		}

		/**
		 * @return 长度编码所占的字节数
		 */
		public int getByteSize() {
			return lenData.length;
		}
	}

	private InputStream in;

	/**
	 * 构造函数
	 * 
	 * @param in
	 *            DER编码的CRL流
	 */
	public X509CRLStreamParser(InputStream in) {
		this.in = new BufferedInputStream(in);
	}

	/**
	 * 跳过CRL头部（版本、签名算法、颁发者、本次和下次更新时间），返回逐条读取被撤销证书的流
	 * 
	 * @return CRLInputStream，CRL中没有被撤销证书时没有可读的记录
	 * @throws IOException
	 *             CRL格式错误或读取失败
	 */
	public CRLInputStream getCRLInputStream() throws IOException {
		readTag(); // CertificateList
		readLength();
		readTag(); // TBSCertList
		// left counts the TBSCertList content bytes not yet consumed; each skipField subtracts
		// tag, length and contents, e.g. a version field 02 01 01 subtracts 3.
		int left = readLength().getValue();
		int tag = readTag();
		// Version is optional, so its tag is tested; after the skip, tag holds the signature's
		// tag, already read.
		if (tag == 0x02) { // version
			left -= skipField();
			tag = readTag();
		}
		// The tag of each field is read before skipField, which then skips only the length and
		// contents; issuer and thisUpdate follow the same pattern.
		left -= skipField(); // signature
		readTag();
		left -= skipField(); // issuer
		readTag();
		left -= skipField(); // thisUpdate
		// nextUpdate is optional, so one byte is peeked with mark(1); tags 0x17 and 0x18 are
		// UTCTime and GeneralizedTime.
		in.mark(1);
		tag = in.read();
		if (tag == 0x17 || tag == 0x18) { // nextUpdate
			left -= skipField();
			in.mark(1);
			tag = in.read();
		}
		// A 0x30 is taken as the revoked list only while left > 0; once left reaches 0 the
		// TBSCertList has ended and the 0x30 belongs to the signatureAlgorithm that follows it.
		if (tag == 0x30 && left > 0) { // revokedCertificates, inside the TBSCertList
			return new CRLInputStream(this, readLength());
		}
		// reset returns the peeked byte to the stream, and a zero-value Length encoded as {0}
		// stands for an empty list.
		in.reset();
		return new CRLInputStream(this, new Length(0, new byte[] { 0 }));
	}

	/**
	 * 读取一个标签字节
	 * 
	 * @return 标签
	 * @throws IOException
	 *             流结束
	 */
	public int readTag() throws IOException {
		int tag = in.read();
		if (tag < 0) {
			throw new EOFException("unexpected end of CRL");
		}
		return tag;
	}

	/**
	 * 读取DER长度
	 * 
	 * @return 长度
	 * @throws IOException
	 *             流结束或不支持的长度
	 */
	public Length readLength() throws IOException {
		int first = readTag();
		// Short form: a first byte below 0x80 is the length itself, e.g. 0x05 means 5 content
		// bytes.
		if (first < 0x80) {
			return new Length(first, new byte[] { (byte) first });
		}
		int n = first & 0x7f;
		// Long form: the low seven bits count the length bytes, e.g. 82 01 F4 gives n = 2 and
		// value 0x01F4 = 500, with lenData holding all three bytes; indefinite length (n = 0) and
		// more than 4 bytes are refused.
		if (n == 0 || n > 4) {
			throw new IOException("unsupported DER length in CRL");
		}
		byte[] lenData = new byte[n + 1];
		lenData[0] = (byte) first;
		int value = 0;
		for (int i = 1; i <= n; i++) {
			int b = readTag();
			lenData[i] = (byte) b;
			value = (value << 8) | b;
		}
		return new Length(value, lenData);
	}

	/**
	 * 读满数组
	 * 
	 * @param buf
	 *            输出
	 * @throws IOException
	 *             流提前结束
	 */
	public void readFully(byte[] buf) throws IOException {
		int off = 0;
		while (off < buf.length) {
			// read may return fewer bytes than asked, so the loop repeats until buf is full.
			int n = in.read(buf, off, buf.length - off);
			if (n < 0) {
				throw new EOFException("unexpected end of CRL");
			}
			off += n;
		}
	}

	/**
	 * 读取一个完整的DER结构（标签、长度和内容）
	 * 
	 * @return 结构的编码
	 * @throws IOException
	 *             流提前结束
	 */
	public byte[] readStructure() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(readTag());
		Length len = readLength();
		out.write(len.getLenData());
		byte[] value = new byte[len.getValue()];
		readFully(value);
		out.write(value);
		return out.toByteArray();
	}

	/**
	 * 关闭CRL流
	 * 
	 * @throws IOException
	 *             关闭失败
	 */
	public void closeInputStream() throws IOException {
		in.close();
	}

	private int skipField() throws IOException {
		Length len = readLength();
		skip(len.getValue());
		// The 1 counts the tag byte the caller has already read, so the total matches what the
		// field took from the TBSCertList.
		return 1 + len.getByteSize() + len.getValue();
	}

	private void skip(int n) throws IOException {
		readFully(new byte[n]);
	}
}
