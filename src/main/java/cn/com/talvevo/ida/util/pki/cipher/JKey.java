/*
 * Describes a cryptographic key for Session operations as a type name plus either raw key bytes or
 * a numeric key ID, with string constants naming the supported algorithm and key types. The
 * byte-array constructor sets the ID to -1, and the ID constructor sets the bytes to null, so
 * callers tell the two forms apart by those values. isSymmKey, isPublicKey and isPrivateKey
 * classify a key only by comparing keyType against fixed subsets of these constants, and each
 * needs keyType set first. clone copies every field into a new object but shares the key array.
 */
package cn.com.talvevo.ida.util.pki.cipher;

public class JKey {
   
	/**
	 * 转发服务器密钥
	 * */
	public static final String  JIT_COMM_KEY               = "JIT_COMM_KEY";
    /**
     * 主密钥
     */
    public static final String  MASTER_KEY               = "MASTERKEY";

    /**
     * 对称密钥
     */
    public static final String  SYMMETRY_KEY             = "SYMMETRY";

    /**
     * SM1密钥算法
     */
    public static final String  SCB2_KEY                 = "SCB2";

    /**
     * AES密钥算法,采用的是Rijndael算法
     */
    public static final String  AES_KEY                  = "AES";

    /**
     * CAST5密钥
     */
    public static final String  CAST5_KEY                = "CAST5";

    /**
     * IDEA密钥
     */
    public static final String  IDEA_KEY                 = "IDEA";

    /**
     * 由RSA开发的密钥
     */
    public static final String  RC2_KEY                  = "RC2";

    /**
     * 由RSA开发的密钥
     */
    public static final String  RC4_KEY                  = "RC4";

    /**
     * DES密钥
     */
    public static final String  DES_KEY                  = "DES";

    /**
     * 3DES密钥
     */
    public static final String  DES3_KEY                 = "DESede";

    /**
     * ssf33密钥
     */
    public static final String  SSF33_KEY                = "SF33";

    /**
     * 基于口令的密钥
     */
    public static final String  PBE_KEY                  = "PBEWithMD5AndDES";

    /**
     * 基于口令的2密钥
     */
    public static final String  PBE_2KEY                 = "PBEWITHSHAAND2-KEYTRIPLEDES-CBC";

    /**
     * 基于口令的3密钥
     */
    public static final String  PBE_3KEY                 = "PBEWITHSHAAND3-KEYTRIPLEDES-CBC";

    /**
     * 基于口令的SM4密钥
     */
    public static final String  PBE_SM4_KEY              = "PBEWITHSM3ANDSM4-CBC";

    /** 使用 key 的名称 */
    private String              keyType;

    /**
     * 密钥的字节数组
     */
    private byte[]              key;

    /**
     * 密钥的ID
     */
    private long                keyID                    = -1;

    /**
     * ECDSA的类型
     */
    private String              ecdsaType;

    /**
     * 国密SM4密钥
     */
    public static final String  SM4                      = "SM4";
    /**
     * 基于椭圆曲线密码标准的密钥
     */
    public static final String  ECIES_PRV_KEY            = "ECIES_Private";

    /**
     * Neither isPublicKey nor isPrivateKey lists any of the names ending in ID, so a key with such
     * a type counts as neither public nor private.
     */
    public static final String  ECIES_PRV_KEY_ID         = "EC_PrivateID";

    public static final String  ECIES_PUB_KEY            = "ECIES_Public";

    public static final String  ECIES_PUB_KEY_ID         = "EC_PublicID";

    /**
     * 椭圆曲线数字签名算法密钥
     */
    public static final String  ECDSA_PRV_KEY            = "ECDSA_Private";

    public static final String  ECDSA_PRV_KEY_ID         = "ECDSA_PrivateID";

    public static final String  ECDSA_PUB_KEY_ID         = "ECDSA_PublicID";

    public static final String  ECDSA_PUB_KEY            = "ECDSA_Public";

    /**
     * SM2算法密钥
     */
    public static final String  SM2_PRV_KEY              = "SM2_Private";

    /**
     * No classification method lists the SM2 names, so an SM2 key of either kind gives false from
     * isSymmKey, isPublicKey and isPrivateKey alike.
     */
    public static final String  SM2_PRV_KEY_ID           = "SM2_PrivateID";

    public static final String  SM2_PUB_KEY              = "SM2_Public";

    public static final String  SM2_PUB_KEY_ID           = "SM2_PublicID";
    
    /**
     * SECP 椭圆曲线数字签名算法密钥
     */
    public static final String  ECDSA_SECP_PRV_KEY            = "ECDSA_SECP_Private";

    public static final String  ECDSA_SECP_PRV_KEY_ID         = "ECDSA_SECP_PrivateID";

    public static final String  ECDSA_SECP_PUB_KEY_ID         = "ECDSA_SECP_PublicID";

    public static final String  ECDSA_SECP_PUB_KEY            = "ECDSA_SECP_Public";
    
    
    /**
	 * 椭圆曲线数字签名算法密钥(云盾)
	 */
	public static final String  CLOUD_ECDSA_PRI               = "ECC_Private_CLOUD_KEY";

	/**
	 * The cloud key names are likewise absent from every classification method.
	 */
	public static final String  CLOUD_ECDSA_PRI_ID            = "ECC_Private_CLOUD_KEY_ID";

	/**
	 * SM2算法密钥
	 */
	public static final String  CLOUD_SM2_PRI                 = "SM2_Private_CLOUD_KEY";

	public static final String  CLOUD_SM2_PRI_ID              = "SM2_Private_CLOUD_KEY_ID";
	
	/**
	 * RSA私钥
	 */
	public static final String  CLOUD_RSA_PRI                 = "RSA_Private_CLOUD_KEY";

	public static final String  CLOUD_RSA_PRI_ID              = "RSA_Private_CLOUD_KEY_ID";
    
    /**
     * RSA签名算法密钥
     */
    public static final String  RSA_PRV_KEY              = "RSA_Private";

    public static final String  RSA_PRV_KEY_ID           = "RSA_PrivateID";
    
    public static final String  RSA_PUB_KEY              = "RSA_Public";

    public static final String  RSA_PUB_KEY_ID           = "RSA_PublicID";
    /**
     * DSA签名算法密钥
     */
    public static final String  DSA_PRV_KEY              = "DSA_Private";

    public static final String  DSA_PRV_KEY_ID           = "DSA_PrivateID";
    
    public static final String  DSA_PUB_KEY              = "DSA_Public";

    public static final String  DSA_PUB_KEY_ID           = "DSA_PublicID";
    
    /**
     * CAMELLIA(山茶属)密钥算法
     */
    public static final String  CAMELLIA_KEY              = "CAMELLIA";
    
    /**
     * Edwards 签名算法密钥Ed25519
     */
    public static final String  ED25519_PRV_KEY         = "ED25519_Private";
    
    public static final String  ED25519_PRV_KEY_ID      = "ED25519_PrivateID";
    
    public static final String  ED25519_PUB_KEY         = "ED25519_Public";

    public static final String  ED25519_PUB_KEY_ID      = "ED25519_PublicID";
    
    /**
     * Edwards 签名算法密钥Ed448
     */
    public static final String  ED448_PRV_KEY         = "ED448_Private";
    
    public static final String  ED448_PRV_KEY_ID      = "ED448_PrivateID";
    
    public static final String  ED448_PUB_KEY         = "ED448_Public";

    public static final String  ED448_PUB_KEY_ID      = "ED448_PublicID";
    
    /**
     * 
     * Montgomery 椭圆曲线协议密钥X25519
     */
    public static final String  X25519_PRV_KEY         = "X25519_Private";
    
    public static final String  X25519_PRV_KEY_ID      = "X25519_PrivateID";
    
    public static final String  X25519_PUB_KEY         = "X25519_Public";

    public static final String  X25519_PUB_KEY_ID      = "X25519_PublicID";
    
    /**
     * 
     * Montgomery 椭圆曲线协议密钥X448
     */
    public static final String  X448_PRV_KEY         = "X448_Private";
    
    public static final String  X448_PRV_KEY_ID      = "X448_PrivateID";
    
    public static final String  X448_PUB_KEY         = "X448_Public";

    public static final String  X448_PUB_KEY_ID      = "X448_PublicID";
    
    /** 判断是否为对称密钥 */
    public boolean isSymmKey() {
        // The match ignores case, so "aes" or "desede" counts as symmetric. SCB2, SF33 and the SM4
        // password-based name are not listed and give false, while plain SM4 gives true. A null
        // keyType throws NullPointerException.
        return  keyType.equalsIgnoreCase(JKey.DES_KEY)
                || keyType.equalsIgnoreCase(JKey.DES3_KEY)
                || keyType.equalsIgnoreCase(JKey.RC2_KEY)
                || keyType.equalsIgnoreCase(JKey.RC4_KEY)
                || keyType.equalsIgnoreCase(JKey.CAST5_KEY)
                || keyType.equalsIgnoreCase(JKey.IDEA_KEY)
                || keyType.equalsIgnoreCase(JKey.PBE_KEY)
                || keyType.equalsIgnoreCase(JKey.PBE_2KEY)
                || keyType.equalsIgnoreCase(JKey.PBE_3KEY)
                || keyType.equalsIgnoreCase(JKey.AES_KEY)
                || keyType.equalsIgnoreCase(JKey.CAMELLIA_KEY)
                || keyType.equalsIgnoreCase(JKey.SM4);
    }
    
    /** 判断是否为公钥 */
    public boolean isPublicKey() {
        // Unlike isSymmKey, this uses exact-case equals, so "rsa_public" gives false. The SM2,
        // Dilithium and Kyber public names and every ID-suffixed name are absent and give false. A
        // null keyType throws NullPointerException.
        return keyType.equals(JKey.RSA_PUB_KEY) || keyType.equals(JKey.DSA_PUB_KEY)
        		|| keyType.equals(JKey.ED25519_PUB_KEY) || keyType.equals(JKey.ED448_PUB_KEY)
        		|| keyType.equals(JKey.X25519_PUB_KEY) || keyType.equals(JKey.X448_PUB_KEY)
        		|| keyType.equals(JKey.XMSS_PUB_KEY)
                || keyType.equals(JKey.ECIES_PUB_KEY) || keyType.equals(JKey.ECDSA_PUB_KEY)
                || keyType.equals(JKey.ECDSA_SECP_PUB_KEY)
                ;
    }

    /** 判断是否为私钥 */
    public boolean isPrivateKey() {
    	// Exact-case match. SM2, cloud, Dilithium and Kyber names give false. A null keyType throws
    	// NullPointerException.
    	return keyType.equals(JKey.RSA_PRV_KEY) || keyType.equals(JKey.DSA_PRV_KEY)
    			|| keyType.equals(JKey.ED25519_PRV_KEY) || keyType.equals(JKey.ED448_PRV_KEY)
    			|| keyType.equals(JKey.X25519_PRV_KEY) || keyType.equals(JKey.X448_PRV_KEY)
    			|| keyType.equals(JKey.XMSS_PRI_KEY)
    			|| keyType.equals(JKey.ECIES_PRV_KEY) || keyType.equals(JKey.ECDSA_PRV_KEY)
                || keyType.equals(JKey.ECDSA_SECP_PRV_KEY)
                ;
    }

    /**
     * Leaves keyType null and keyID at the field default of -1, so setKeyType must be called
     * before any of the is...Key methods.
     */
    public JKey() {
    }

    public JKey(String keyType, long keyID) {
        this.keyType = keyType;
        this.keyID = keyID;
        // The explicit null marks a key held only by its ID, and getKey then returns null.
        this.key = null;
    }

    /** 构造 */
    public JKey(String keyType, byte[] key) {
        this.keyType = keyType;
        // Stores the caller's array itself, so later writes to that array change this key.
        this.key = key;
        // -1 marks a key carried as bytes, the same value as the field default.
        this.keyID = -1;
    }

    // getter/setter
    public byte[] getKey() {
        // Returns the stored array itself, so writing into it changes this key and any clone that
        // shares it.
        return key;
    }

    public long getKeyID() {
        // Gives -1 when the key was built from bytes or with the no-arg constructor, unless
        // setKeyID changed it.
        return keyID;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setKeyID(long keyID) {
        this.keyID = keyID;
    }

    /**
     * 获得ECDSA的类型
     * 
     * @return
     */
    public String getEcdsaType() {
        return this.ecdsaType;
    }

    /**
     * 设置ECDSA的类型
     * 
     * @param ecdsaType
     */
    public void setEcdsaType(String ecdsaType) {
        // Only this setter and clone write ecdsaType. No constructor or classification method
        // reads it.
        this.ecdsaType = ecdsaType;
    }
    /**
     * Builds a fresh object through the no-arg constructor rather than super.clone, so JKey does
     * not need to implement Cloneable.
     */
    @Override
    public JKey clone(){
        JKey jKey = new JKey();
        jKey.ecdsaType = this.ecdsaType;
        // Copies the array reference, not its contents, so both objects share one byte array.
        jKey.key= this.key;
        jKey.keyID=this.keyID;
        jKey.keyType=this.keyType;
        return jKey;
    }
    /** Dilithium密钥  */
    public static final String  Dilithium_PRI_KEY         = "Dilithium_Private";
    public static final String  Dilithium_PUB_KEY         = "Dilithium_Public";
    /**后量子XMSS签名密钥算法*/
    public static final String  XMSS_PRI_KEY         = "XMSS_Private";
    /**
     * Declared after isPublicKey and isPrivateKey use the XMSS names; static constant references
     * work regardless of declaration order. XMSS is the only post-quantum family those methods
     * recognise.
     */
    public static final String  XMSS_PUB_KEY         = "XMSS_Public";
    /** Kyber密钥  */
    public static final String  Kyber_PRI_KEY         = "Kyber_Private";
    /**
     * The Kyber and Dilithium names appear in no classification method, so keys of these types
     * count as neither public nor private.
     */
    public static final String  Kyber_PUB_KEY         = "Kyber_Public";
    
}
