/*
 * Turns an array of certificate extensions into the PKCS#9 extensionRequest attribute of a PKCS#10
 * request. Each entry becomes an X.509 Extension sequence, and all of them are wrapped in one
 * sequence inside a set.
 */
package cn.com.talvevo.mctk.cert.util;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;

public class P10Util {

    /**
     * 封装扩展属性
     * @param exts
     *            扩展属性
     * @return util包内的Attribute，exts为null时返回null
     */
    public static Attribute encodeExtension(Extension exts[]) {
        // A null array yields no attribute. An empty array still yields the attribute, holding an
        // empty sequence.
        if (exts == null)
            return null;

        ASN1EncodableVector extV = new ASN1EncodableVector();
        for (int i = 0; i < exts.length; i++) {
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new DERObjectIdentifier(exts[i].getOid()));
            // The critical flag is written only when true, since DER leaves out a BOOLEAN equal to
            // its FALSE default; one critical and one plain extension give inner sequences of
            // three and two elements.
            if (exts[i].isCritical())
                v.add(new DERBoolean(true));
            v.add(new DEROctetString(exts[i].getValue()));
            extV.add(new DERSequence(v));
        }

        return new Attribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, new DERSet(new DERSequence(extV)));
    }

}
