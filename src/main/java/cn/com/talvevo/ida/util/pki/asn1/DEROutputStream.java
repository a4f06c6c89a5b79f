package cn.com.talvevo.ida.util.pki.asn1;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes objects in DER.
 */
public class DEROutputStream extends FilterOutputStream {

	public DEROutputStream(OutputStream os) {
		super(os);
	}

	/**
	 * @param obj a DEREncodable (or BouncyCastle encodable); null is written as NULL
	 */
	public void writeObject(Object obj) throws IOException {
		if (obj == null) {
			obj = DERNull.instance;
		}
		if (!(obj instanceof org.bouncycastle.asn1.ASN1Encodable)) {
			throw new IOException("object not DEREncodable");
		}
		out.write(((org.bouncycastle.asn1.ASN1Encodable) obj).toASN1Primitive().getEncoded(
				org.bouncycastle.asn1.ASN1Encoding.DER));
	}
}
