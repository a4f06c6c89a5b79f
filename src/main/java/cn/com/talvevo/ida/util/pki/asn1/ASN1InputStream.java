package cn.com.talvevo.ida.util.pki.asn1;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads BER/DER objects one after another, giving the objects of this package.
 */
public class ASN1InputStream extends FilterInputStream {

	private final org.bouncycastle.asn1.ASN1InputStream in;

	public ASN1InputStream(InputStream is) {
		this(new org.bouncycastle.asn1.ASN1InputStream(is));
	}

	public ASN1InputStream(byte[] input) {
		this(new org.bouncycastle.asn1.ASN1InputStream(new ByteArrayInputStream(input), input.length));
	}

	private ASN1InputStream(org.bouncycastle.asn1.ASN1InputStream in) {
		super(in);
		this.in = in;
	}

	/**
	 * @return the next object, null at the end of the input
	 * @throws IOException when the input is no valid encoding
	 */
	public DERObject readObject() throws IOException {
		try {
			return DERObject.fromBC(in.readObject());
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
