/*
 * Defines the string error codes the crypto layer raises, one public constant per code, each value
 * equal to its constant's name. A code such as C0200013 is passed to PNXCryptoException, which
 * builds its message from the code's description. The description text sits in the
 * CryptoExceptionCodeDec enum under a constant of the same name, so a value here can be handed
 * straight to that enum's valueOf. The block comment below lists the 2000xx codes by their
 * six-digit number, without the C0 prefix.
 */
package cn.com.talvevo.mctk.crypto.constant;

/**
 * Holds only static final String fields, so it is used through the class name and needs no
 * instance. A new code needs both a constant here and an enum constant of the identical name in
 * CryptoExceptionCodeDec, or CryptoExceptionCodeDec.getDec for it throws IllegalArgumentException.
 */
public class CryptoExceptionCode {
	/*	200001		解析P7结构失败                                           */
	/*	200002		从手机根据证书别名和密码读取证书对象失败                 */
	/*	200003		从手机遍历对象失败                                       */
	/*	200004		没有可做业务的证书                                       */
	/*	200005		获取软库出错                                             */
	/*	200006		做P7签名业务失败                                         */
	/*	200007		加载P7对象失败                                           */
	/*	200008		验签名时获取P7对象参数失败                               */
	/*	200009		P7验签名失败                                             */
	/*	200010		签名结果不是Detach结构，Detach验签失败                   */
	/*	200011		签名结果不是Attach结构，Attach验签失败                   */
	/*	200012		P1签名失败                                               */
	/*	200013		原文不能为空                                             */
	/*	200014		摘要算法不能为空                                         */
	/*	200015		做验签名时签名结果不能为空                               */
	/*	200016		P1验签失败                                               */
	/*	200017		摘要算法不支持                                           */
	/*	200018		申请证书失败                                             */
	/*	200019		从软库中读取证书失败                                     */
	/*	200020		获取软库存储对象失败                                     */
	/*	200021		获取硬库存储对象失败                                     */
	/*	200022		验证APK签名失败                                          */
	/*	200023		APK签名验证根证书失败                                    */
	/*	200024		验证APK签名构造证书失败                                  */
	/*	200025		签名证书信息为空，请先验证APK签名                        */
	/*	200026		解密失败                                                 */
	/*	200027		cbc算法需要设置向量                                      */
	/*	200028		cbc算法向量长度非16位                                    */
	/*	200029		加密失敗                                                */
	/*	200030		解密失敗                                                 */
	/*	200031		生成对称密钥和算法错误                                   */
	/*	200032		制作信封错误                                             */
	/*	200033		解信封错误                                               */
	
	/*	200040		制做信封证书不能为空											*/
	/*	200041		解信封信封数据不能为空											*/
	
	public static final String C0200001 = "C0200001";
	/**
	 * Each value is "C0" followed by the six-digit number from the table; for example, 200002
	 * becomes "C0200002", the code for failing to read a certificate from the phone by alias and
	 * password.
	 */
	public static final String C0200002 = "C0200002";
	public static final String C0200003 = "C0200003";
	public static final String C0200004 = "C0200004";
	public static final String C0200005 = "C0200005";
	public static final String C0200006 = "C0200006";
	public static final String C0200007 = "C0200007";
	public static final String C0200008 = "C0200008";
	public static final String C0200009 = "C0200009";
	public static final String C0200010 = "C0200010";
	public static final String C0200011 = "C0200011";
	public static final String C0200012 = "C0200012";
	public static final String C0200013 = "C0200013";
	public static final String C0200014 = "C0200014";
	public static final String C0200015 = "C0200015";
	public static final String C0200016 = "C0200016";
	public static final String C0200017 = "C0200017";
	public static final String C0200018 = "C0200018";
	public static final String C0200019 = "C0200019";
	public static final String C0200020 = "C0200020";
	public static final String C0200021 = "C0200021";
	public static final String C0200022 = "C0200022";
	public static final String C0200023 = "C0200023";
	public static final String C0200024 = "C0200024";
	public static final String C0200025 = "C0200025";
	public static final String C0200026 = "C0200026";
	public static final String C0200027 = "C0200027";
	public static final String C0200028 = "C0200028";
	public static final String C0200029 = "C0200029";
	public static final String C0200030 = "C0200030";
	public static final String C0200031 = "C0200031";
	public static final String C0200032 = "C0200032";
	public static final String C0200033 = "C0200033";
	/**
	 * Codes C0200034 through C0200039 are described only in CryptoExceptionCodeDec: unsupported
	 * symmetric algorithm, empty public key, MAC error, MOF sign and verify errors, and empty
	 * encryption algorithm.
	 */
	public static final String C0200034 = "C0200034";
	public static final String C0200035 = "C0200035";
	public static final String C0200036 = "C0200036";
	public static final String C0200037 = "C0200037";
	public static final String C0200038 = "C0200038";
	public static final String C0200039 = "C0200039";
	/**
	 * C0200040 and C0200041 are the empty-input checks for envelopes: the certificate used to make
	 * one and the data used to open one.
	 */
	public static final String C0200040 = "C0200040";
	public static final String C0200041 = "C0200041";

	/**
	 * The 2002xx group covers signing: generation failure, wrong certificate password, an
	 * algorithm that does not match the certificate type, and an empty signature algorithm, with
	 * their texts in CryptoExceptionCodeDec.
	 */
	public static final String C0200201 = "C0200201";
	public static final String C0200202 = "C0200202";
	public static final String C0200203 = "C0200203";
	public static final String C0200204 = "C0200204";
}
