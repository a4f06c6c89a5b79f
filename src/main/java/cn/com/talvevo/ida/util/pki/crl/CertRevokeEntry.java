/*
 * Reads one revoked-certificate entry by re-encoding the project's ASN1Sequence to DER and parsing
 * it with BouncyCastle, keeping only the serial number and the revocation date.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.x509.Time;

import java.math.BigInteger;
import java.util.Date;

/**
 * CRL中的一条撤销记录：被撤销证书的序列号和撤销时间
 */
public class CertRevokeEntry {

	private BigInteger serialNumber;

	private Date revocationDate;

	/**
	 * 构造函数
	 * 
	 * @param entry
	 *            撤销记录 SEQUENCE { userCertificate INTEGER, revocationDate Time, crlEntryExtensions OPTIONAL }
	 * @throws PKIException
	 *             记录格式错误
	 */
	public CertRevokeEntry(ASN1Sequence entry) throws PKIException {
		try {
			// Any failure, including a missing element or a wrong type at index 0 or 1, is
			// reported as PKIException 8167; extensions after index 1 are ignored.
			org.bouncycastle.asn1.ASN1Sequence seq = org.bouncycastle.asn1.ASN1Sequence
					.getInstance(Parser.writeDERObj2Bytes(entry));
			serialNumber = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
			revocationDate = Time.getInstance(seq.getObjectAt(1)).getDate();
		} catch (Exception e) {
			throw new PKIException("8167", "Initialization of CRL failed when parsing CRL", e);
		}
	}

	/**
	 * @return 被撤销证书的序列号
	 */
	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @return 撤销时间
	 */
	public Date getRevocationDate() {
		return revocationDate;
	}
}
