/*
 * Holds one extension's OID and value bytes as passed in. The array is stored, not copied, and
 * critical is never assigned, so isCritical returns false.
 */
package cn.com.talvevo.mctk.cert.util;

/**
 * 证书扩展项：OID 与扩展值的原始字节
 */
public class Extension {

    private String oid;
    private byte[] value;
    private boolean critical;

    public Extension(String oid, byte[] value) {
        this.oid = oid;
        this.value = value;
    }

    public String getOid() {
        return oid;
    }

    public byte[] getValue() {
        return value;
    }

    public boolean isCritical() {
        return critical;
    }
}
