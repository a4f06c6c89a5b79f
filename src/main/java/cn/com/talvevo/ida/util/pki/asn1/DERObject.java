package cn.com.talvevo.ida.util.pki.asn1;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1IA5String;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1PrintableString;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1UTF8String;

/**
 * Base of the universal ASN.1 types. Each one holds the BouncyCastle primitive it stands for;
 * fromBC gives the object of this package for any BouncyCastle primitive, so parsed input has the
 * types the callers cast to. Where asn1Ext has the same type, its subclass is given, which serves
 * both packages.
 */
public abstract class DERObject extends ASN1Encodable implements cn.com.talvevo.ida.util.pki.asn1Ext.DERObject {

	protected final ASN1Primitive primitive;

	protected DERObject(ASN1Primitive primitive) {
		this.primitive = primitive;
	}

	public DERObject toASN1Object() {
		return this;
	}

	public ASN1Primitive toASN1Primitive() {
		return primitive;
	}

	public String toString() {
		return primitive.toString();
	}

	/**
	 * @param obj a BouncyCastle object, or one of this package
	 * @return the object of this package standing for it, null for null
	 */
	public static DERObject fromBC(org.bouncycastle.asn1.ASN1Encodable obj) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof DERObject) {
			return (DERObject) obj;
		}
		ASN1Primitive p = obj.toASN1Primitive();
		if (p instanceof org.bouncycastle.asn1.BERSequence) {
			return new BERSequence((org.bouncycastle.asn1.ASN1Sequence) p);
		}
		if (p instanceof org.bouncycastle.asn1.ASN1Sequence) {
			return new cn.com.talvevo.ida.util.pki.asn1Ext.DERSequence((org.bouncycastle.asn1.ASN1Sequence) p);
		}
		if (p instanceof org.bouncycastle.asn1.ASN1Set) {
			return new DERSet((org.bouncycastle.asn1.ASN1Set) p);
		}
		if (p instanceof ASN1Integer) {
			return new cn.com.talvevo.ida.util.pki.asn1Ext.DERInteger((ASN1Integer) p);
		}
		if (p instanceof ASN1ObjectIdentifier) {
			return new cn.com.talvevo.ida.util.pki.asn1Ext.DERObjectIdentifier((ASN1ObjectIdentifier) p);
		}
		if (p instanceof ASN1OctetString) {
			return new cn.com.talvevo.ida.util.pki.asn1Ext.DEROctetString((ASN1OctetString) p);
		}
		if (p instanceof ASN1BitString) {
			return new cn.com.talvevo.ida.util.pki.asn1Ext.DERBitString((ASN1BitString) p);
		}
		if (p instanceof ASN1Null) {
			return DERNull.instance;
		}
		if (p instanceof ASN1Boolean) {
			return new DERBoolean((ASN1Boolean) p);
		}
		if (p instanceof org.bouncycastle.asn1.ASN1TaggedObject) {
			return new DERTaggedObject((org.bouncycastle.asn1.ASN1TaggedObject) p);
		}
		if (p instanceof ASN1GeneralizedTime) {
			return new DERGeneralizedTime((ASN1GeneralizedTime) p);
		}
		if (p instanceof ASN1PrintableString) {
			return new DERPrintableString((ASN1PrintableString) p);
		}
		if (p instanceof ASN1UTF8String) {
			return new DERUTF8String((ASN1UTF8String) p);
		}
		if (p instanceof ASN1IA5String) {
			return new DERIA5String((ASN1IA5String) p);
		}
		if (p instanceof ASN1String) {
			return new DERGenericString(p);
		}
		return new DERUnknownTag(p);
	}
}
