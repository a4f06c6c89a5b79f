package cn.com.talvevo.ida.util.pki.efi;

/**
 * 对编码后的签名属性做 P1 签名，返回签名值
 */
public interface P1SignCallBack {
    /**
     * data is the DER-encoded signed attribute set; the returned raw signature is stored as the
     * SignerInfo signature value.
     */
    byte[] p1Sign(boolean isGM, byte[] data);
}
