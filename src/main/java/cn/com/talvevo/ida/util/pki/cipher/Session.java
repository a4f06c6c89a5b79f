package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.param.EnvkeyParam;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/*
 * <p>会话接口</p>
 */
public interface Session {
    
	//加解密
 
    public long encrypt(Mechanism mech, JKey key, InputStream inStream, OutputStream outStream)throws PKIException;
    
    public byte[] encrypt(Mechanism mech, JKey key, InputStream inStream) throws PKIException;
    
    public byte[] encrypt(Mechanism mech, JKey key, byte[] plainText) throws PKIException;
    
    public long decrypt(Mechanism mech, JKey key, InputStream inStream, OutputStream outStream) throws PKIException;

    
    public byte[] decrypt(Mechanism mech, JKey key, InputStream inStream) throws PKIException;
    
    public byte[] decrypt(Mechanism mech, JKey key, byte[] cipheredText) throws PKIException;
    
    //签名验签
    
    public byte[] sign(Mechanism mech, JKey key, InputStream inStream) throws PKIException;

    /**
     * signHash takes a digest that has already been computed, while this form takes the data
     * itself.
     */
    public byte[] sign(Mechanism mech, JKey key, byte[] dataBlock) throws PKIException;
    
    public boolean verifySign(Mechanism mech,JKey key,InputStream inStream,byte[] sigBytes)throws PKIException;
    
    public boolean verifySign(Mechanism mech,JKey key,byte[] dataBlock,byte[] sigBytes)throws PKIException;
    
    //MAC
    
    public byte[] mac(Mechanism mech,JKey key,InputStream inStream) throws PKIException;

    public byte[] mac(Mechanism mech,JKey key,byte[] dataBlock) throws PKIException;
    
    public boolean verifyMac(Mechanism mech,JKey key,InputStream inStream,byte[] macBytes)throws PKIException;
    
    /**
     * macBytes is compared with the value that mac gives for the same mech, key and data.
     */
    public boolean verifyMac(Mechanism mech,JKey key,byte[] dataBlock,byte[] macBytes) throws PKIException;
    
    //摘要
    
    public byte[] digest(Mechanism mech,InputStream inStream)throws PKIException;
    
    public byte[] digest(Mechanism mech,byte[] dataBlock)throws PKIException;
    
    //生成密钥
    
    public byte[] generateRandom(Mechanism mech,int length)throws PKIException;
    
    public JKey generateKey(Mechanism mech,int keyLength) throws PKIException;
    
    public JKeyPair generateKeyPair(Mechanism mech,int keySize)throws PKIException;
    
    public EnvkeyParam generateKeyPair_ex(JKey cacode , Mechanism mech , int keySize, String recoverType, String md5)throws PKIException;

    public JKey deriveKey(JKey mkey,Mechanism derivemech,int keyLength)throws PKIException;
    
    //密钥协商
    
    public byte[] keyAgreement(Mechanism mech,JKey myprivkey,JKey peerpubkey,int keyLength)throws PKIException;
    
    /**
     * Certificate objects are looked up by certDigest. The digest given to createCertObject is the
     * one getCertObject and destroyCertObject need.
     */
    public boolean destroyCertObject(byte[] certDigest,byte[] signedData)throws PKIException;;
    
    public boolean createCertObject(byte[] certDigest,byte[] signedData,byte[] cert)throws PKIException;
    
    public byte[] getCertObject(byte[] certDigest)throws PKIException;
    /**
	 * 将encData 中加密的密钥用priKey解出
	 * @param priKey 私钥
	 * @param encData 加密数据
	 * @return
	 * @throws PKIException
	 */
    public JKey decryptPrvEnv(JKey priKey,byte[] encData) throws PKIException;

    /**
	 * 包装加密密钥
	 * @param purKey 公钥
	 * @param priKey 私钥
	 * @param mech 密钥算法
	 * @param symAlg 对称密钥算法
	 * @param ID 标识
	 * @return
	 * @throws PKIException
	 */
    public List WrapKeyEnc(JKey  purKey,JKey priKey,Mechanism mech,Mechanism symAlg,byte[] ID)throws PKIException;
    
    /**
     * The six-argument WrapPriKey below also takes auk. The two overloads differ only in that key.
     */
    public byte[] WrapPriKey(JKey  purKey,JKey newpurKey,Mechanism mech,Mechanism symAlg,JKey priKey)throws PKIException;
    
    /**
     * 更新密钥对
     * @param mech 密钥算法
     * @param oldKey 旧密钥
     * @param newKey 新密钥
     * @param type 类型
     * @return
     * @throws PKIException
     */
    public boolean updateKeyPair(Mechanism mech,JKey oldKey,JKey newKey,int type)throws  PKIException;
    /**
     * 包装私钥
     * @param purKey  中心签名公钥
     * @param purPubKey 中心公钥
     * @param mech 中心密钥算法
     * @param symAlg  对称密钥算法
     * @param auk   密钥
     * @param priKey 私钥
     * @return
     */
    public byte[] WrapPriKey(JKey  purKey,JKey purPubKey,Mechanism mech,Mechanism symAlg,JKey auk, JKey priKey)throws PKIException;
   
    /**
     * 解密存储类型 (对称密钥)
     */
    public byte[] decryptFinal(JHandle handle,Mechanism mech,byte[] encData) throws PKIException;
	/**
	 * 解密初始化 (对称密钥)
	 */
    public JHandle decryptInit(Mechanism mech,JKey key)throws PKIException;
	/** 解密过程 (对称密钥)*/
    public byte[] decryptUpdate(JHandle session,Mechanism mech, byte[] encData) throws PKIException;
    
    /**
     * 加密存储类型 (对称密钥)
     */
    public byte[] encryptFinal(JHandle handle,Mechanism mech,byte[] plainText) throws PKIException;
    
	/**
	 * 加密初始化 (对称密钥)
	 */
    public JHandle encryptInit(Mechanism mech,JKey key)throws PKIException;
	/** 加密过程 (对称密钥)*/
    public byte[] encryptUpdate(JHandle session,Mechanism mech, byte[] encData) throws PKIException;
    
	/** 摘要初始化*/
	public JHandle DigestInit(Mechanism mech)throws PKIException ;
	
    /**
     * 摘要更新
     * 
     * @param handle
     * @param dataBlock
     */
	public void DigestUpdate(JHandle handle, byte[] dataBlock) throws PKIException ;
	
    /**
     * 摘要完成
     * 
     * @param handle
     * @return
     */
	public byte[] DigestFinal(JHandle handle)throws PKIException ;
	
	/**
	 * 签名初始化
	 * @param mech
	 * @param key
	 * @return
	 * @throws PKIException
	 */
    public JHandle SignInit(Mechanism mech,JKey key) throws PKIException;
    /**
     * 签名更新
     * @param handle
     * @param dataBlock
     * @throws PKIException
     */
    public void SignUpdate(JHandle handle,byte[] dataBlock) throws PKIException ;

    /**
     * 签名完成
     * @param handle
     * @return
     * @throws PKIException
     */
    public byte[] SignFinal(JHandle handle) throws PKIException ;
    
    /**
     * 签名完成
     * @param handle
     * @param withRecover 签名方式
     * @return
     * @throws PKIException
     */
    public byte[] SignFinal(JHandle handle, int withRecover) throws PKIException ;
    /**
     * 验签初始化
     * @param mech
     * @param key
     * @return
     * @throws PKIException
     */
    public JHandle VerifyInit(Mechanism mech,JKey key)throws PKIException ;
    /**
     * 验签更新
     * @param handle
     * @param dataBlock
     * @throws PKIException
     */
    public void VerifyUpdate(JHandle handle,byte[] dataBlock) throws PKIException ;
    /**
     * 验签完成
     * @param handle
     * @param sign
     * @return
     * @throws PKIException
     */
    public boolean VerifyFinal(JHandle handle,byte[] sign)throws PKIException ;
    
   
    
    /**
     * 删除密钥对
     *
     * @param mech
     * @return
     * @throws PKIException
     */
	public boolean DestroyKeyPair(Mechanism mech) throws PKIException;
	/**
	 * 导出对称密钥
	 * @param key 用于保护导出密钥的对称密钥
	 * @param DK  待导出的密钥
	 * @return
	 * @throws PKIException
	 */
	public byte[] exportSymmetricKey(JKey key,JKey DK) throws PKIException ;
    /**
     * 签名验签
     */
    public byte[] signHash(Mechanism mech, JKey key, byte[] hash) throws PKIException;
    /**
     * Checks sigBytes against a digest passed in, so hash must be computed the same way as the
     * value that was passed to signHash.
     */
    public boolean verifySignHash(Mechanism mech,JKey key,byte[] hash,byte[] sigBytes) throws PKIException;
    
    //配置文件的相关方法
    public PKIToolConfig getCfgTag() throws PKIException;

    /**
     * getCfgTag and getCfgTagName report the configuration set here.
     */
    public void setCfgTag(PKIToolConfig tag) throws PKIException;
    public String getCfgTagName()throws PKIException;
    //生成基于口令的密钥
    public JKey generatePBEKey(Mechanism pbeMech , char[] password)throws PKIException;
    
}
