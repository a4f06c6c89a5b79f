/*
 * Supplies English text for error codes: getMsg hands the code to the nested MessageDec enum,
 * whose constants are named after the codes and each carry one fixed message. Lookup is by exact
 * constant name through the enum's valueOf, so a code string resolves only if it is spelled
 * exactly like a constant here. LocalUtil creates this provider when the default locale's language
 * contains "en" and then keeps it in its cache. The block comments group the codes by prefix
 * range, and some texts repeat across different codes.
 */
package cn.com.talvevo.mctk.internationalization;

/**
 * Holds no state of its own, so any instance gives the same answers; LocalUtil keeps one instance
 * per language key.
 */
public class EnProvider implements ILanguageProvider {

	/**
	 * Nothing is caught here, so any exception from the enum lookup, such as for an unknown code,
	 * goes straight to the caller, including LocalUtil.getDec.
	 */
	@Override
	public String getMsg(String errorCode) {
		return MessageDec.getDec(errorCode);
	}

	/**
	 * Each constant name doubles as the error code and its constructor argument is the English
	 * text. To add a code, add a constant whose name equals the exact code string. For example,
	 * C0200032 is the same string the envelope encryption path passes to PNXCryptoException.
	 */
	public enum MessageDec {
		/**
		 * 证书管理器错误
		 */
		C0000000("Error in initializing the certificate manager!"),
		/**
		 * Same text as C0100001, so only the code tells the two cases apart, not the message.
		 */
		C0000001("Error loading the certificate!"),
		C0000003("Initialization key type mismatch!"),
		C0000010("Custom error, enter the error description manually"),
		C0000100("Required parameter not set"),
		C0000116("No SD storage, failed to set path"),
		C0000117("Failed to set path for hard key"),
		C0000118("Failed to use this function with soft key"),
		C0000119("Exception in getting card number"),
		C0000201("Failed to create the authentication credential!"),
		C0000202("Password error."),
		C0000203("Not initialized yet."),
		C0000501("Failed to log out!"),
		C0000503("No token to log out!"),
		/**
		 * 加载/存储证书错误
		 */
		C0100001("Error loading the certificate!"),
		C0100002("Failure loading the certificate!"),
		C0100003("Null certificate."),
		C0100004("No matching certificate!"),
		/**
		 * 申请证书/生成请求数据错误
		 */
		C0100101("The certificate password is null."),
		C0100102("The authorization code of the certificate is null"),
		C0100103("Failed to apply for the certificate!"),
		C0100104("Failed to generate request data!"),
		C0100105("Unable to obtain the data of certificate production!"),
		C0100106("Failed to generate pfx certificate！"),
		C0100107("Error in generating SM2 P10 application data!"),
		C0100108("Error in generating P10 application data!"),
		C0100109("Failed to generate digest value!"),
		C0100110("Failed to parse P12 certificate, which might be caused by incorrect password!"),
		C0100111("Failed to import the certificate!"),
		C0100112("Failed to import certificate. the imported certificate does not match P10!"),
		C0100113("Certificate public key does not match!"),
		C0100114("Certificate type mismatch!"),
		C0100115("Error in applying for the certificate!"),
		C0100118("Failed to obtain the authorization code of the application certificate"),
		C0100119("Failed to get the certificate serial number!"),
		C0100120(
				"Error in importing Pfx file, which might be caused by incorrect password!"),
		C0100121("Error in imported file type!"),
		C0100122("Sm2 file missing!"),
		C0100123("Failed to read sm2 file!"),
		/**
		 * Several constants share a line from here on. Each one is still its own code and is
		 * looked up by its own name.
		 */
		C0100124("Incomplete parameters!"), C0100125("Please enter the device type!"), C0100126(
				"Please enter the unique code!"), C0100127(
				"Failed to initiate the application for the certificate!"), C0100128(
				"Please enter the device ID!"), C0100129(
				"Failed to generate message content!"), C0100130(
				"Error in certificate status update"), C0100133(
				"Response message is null."), C0100134(
				"Exception in message format"), C0100135(
				"Exception in obtaining signature data"), C0100136(
				"Error in obtaining certificate key length"), C0100137(
				"Password generation error."), C0100138(
				"Error in obtaining organization information."), C0100139(
				"Error in obtaining application information."), C0100140(
				"Error in obtaining unlock information."), C0100141(
				"Application submitted successfully"), C0100142(
				"Application for certificate renewal is under review"), C0100143(
				"Application for certificate renewal is rejected!"), C0100144(
				"Please provide additional information!"), C0100145(
				"xml content is null!"), C0100146(
				"Failed to format the CA xml content!"), C0100147(
				"Error encoding format！"), C0100148("Error in reading data！"), C0100149(
				"Incorrect XML format of CA server!"), C0100150(
				"Decryption of the secret key failed!"), C0100151(
				"P7b parsing failed!"), C0100152(
				"Failed to import RSA Double Certificate!"), C0100153(
				"Failed to import RSA certificate!"), C0100154(
				"Failed to import SM2 Double Certificate!"), C0100155(
				"Failed to import SM2 certificate!"), C0100156(
				"Certificate alias is null!"), C0100157("Password is null!"), C0100158(
				"p7b is null!"), C0100159("Error in importing the certificate!"),

		/**
		 * 删除证书 /更改口令失败
		 */
		C0100202("Certificate password incorrect!"),
		/*
		 * 删除证书 /更改口令失败
		 */
		C0100301("Failed in deleting the certificate."),
		/**
		 * 生成证书数据错误
		 */
		C0100401("Errors occurred in generating certificate data!"),
		/**
		 * 修改证书口令失败
		 */
		C0100402(
				"Failed to modify the password, which might be caused by incorrect password!"),
		/**
		 * 设置手势口令
		 */
		C0100701("Pin code error!"),
		/*
		 * 口令字节不能少于4字节
		 */
		C0100702("The length of the pin code shall not be less than 4 characters!"),
		/*
		 * 解析公钥证书错误！
		 */
		C0100703("Error in parsing public key certificate"),
		/**
		 * 用户证书不存在!
		 */
		C0100704("Certificate does not exist"),
		/*
		 * 读取证书有效性错误！
		 */
		C0100705("Error in verifying certificate validity"),
		/*
		 * 根证书不能为空
		 */
		C0100706("Root certificate is null"),
		/*
		 * 暂时不支持双证书模板
		 */
		C0100707("Double certificate templates are not supported"),
		/*
		 * 导入的数据为空
		 */
		C0100708("The imported data is null"),
		/*
		 * encode为空
		 */
		C0100709("Encode is empty"),
		/*
		 * 解锁码校验失败
		 */
		C0100801("The unlock code failed its check."),

		/**
		 * 签名错误
		 */
		C0200201("Errors occurred in generating signature data!"),
		/**
		 * 证书口令错误
		 */
		C0200202("Certificate password incorrect!"),
		/**
		 * 签名算法与证书类型不匹配
		 */
		C0200203("Signature algorithm and certificate type do not match!"),
		/**
		 * 拓展字段 ,签名算法不可为空
		 */
		C0200204("The signature algorithm cannot be null!"),

		/**
		 * Declared after C0200204 rather than in numeric order. Order only affects ordinal() and
		 * values(), never getDec, which matches by name. C0200026 and C0200030 further down both
		 * read "Decryption failed".
		 */
		C0200001("Failed to parse P7 structure"),
		C0200002(
				"Failed to read the certificate object from the mobile phone based on the certificate alias and password!"),
		C0200003("Failed to traverse objects from mobile phone"),
		C0200004("No certificate for business"),
		C0200005("Error in getting soft algorithm"),
		C0200006("Failed to do P7 signature business "),
		C0200007("Failed to load P7 object"),
		C0200008("Failed to get P7 object parameters during signature verification"),
		/**
		 * 验证P7失败
		 */
		C0200009("P7 signature verification failed"),
		C0200010("Signature result is not Detach structure, Detach signature verification failed"),
		C0200011("Signature result is not Attach structure, Attach signature verification failed"),
		C0200012("P1 signature failure"),
		C0200013("Original text cannot be null"),
		C0200014("Summary algorithm cannot be null"),
		C0200015("Signature result cannot be null when checking signature"),
		/**
		 * 验证P1失败
		 */
		C0200016("P1 signature verification failed"),
		C0200017("Digest algorithm not supported"),

		/**
		 * 申请证书失败
		 */
		C0200018("Failure in applying for certificate"),

		/**
		 * 软实现读取证书失败
		 */
		C0200019("Failed to read the certificate from the soft algorithm"),
		/**
		 * 软实现获取存储对象失败
		 */
		C0200020("Failed to get soft algorithm library storage object"),
		/**
		 * 硬件实现获取存储对象失败
		 */
		C0200021("Failed to get hard algorithm library storage object"),
		/**
		 * 验证apk签名失败
		 */
		C0200022("Failed to verify APK signature"),
		/**
		 * 验证apk签名根失败
		 */
		C0200023("Apk signature verification root certificate failed"),
		/**
		 * 验证apk签名构造证书失败
		 */
		C0200024("Failed to verify APK signature construction certificate"),
		/**
		 * 需要先验证apk签名
		 */
		C0200025(
				"The signature certificate information is empty. Please verify the APK signature first"),

		/**
		 * 对称算法解密失败
		 */
		C0200026("Decryption failed"),

		/**
		 * cbc类型算法需要设置向量
		 */
		C0200027("Set vector for the cbc algorithm"),

		/**
		 * cbc类型算法向量长度不正确
		 */
		C0200028("The vector length of the cbs algorithm is incorrect"),
		/**
		 * 对称算法加密失败
		 */
		C0200029("Encryption failed"),
		/**
		 * 对称算法解密失败
		 */
		C0200030("Decryption failed"),
		/**
		 * 生成对称密钥和算法失败
		 */
		C0200031("Error in generating symmetric key and algorithm"),
		/**
		 * 制作信封错误
		 */
		C0200032("Error in producing envelop"),
		/**
		 * 拆信封错误
		 */
		C0200033("Error in unpacking envelop"),
		/**
		 * 不支持此对称算法
		 */
		C0200034("This symmetry algorithm is not supported"),
		/**
		 * 公钥为空
		 */
		C0200035("Public key is null"),
		/**
		 * mac值计算错误
		 */
		C0200036("Mac calculation error"),
		/**
		 * MOF签名异常
		 */
		C0200037("Exception when signing with MOF"),
		/**
		 * MOF验签异常
		 */
		C0200038("Exception in MOF verification signature"),
		/**
		 * 加密算法不可为空
		 */
		C0200039("Encryption algorithm cannot be null"),
		/**
		 * 制作信封的证书不可为空
		 */
		C0200040("Production of the envelope certificate cannot be null"),/**
		 * 拆信封数据不可为空
		 */
		C0200041("Unpacking envelope data cannot be null"),/**
		 * 通信错误
		 */
		C0200501("Failed to connect to the gateway!"), C0200502(
				"Connection timed out!  "), C0200503(
				"Identity authentication failed or expired! "),
		/**
		 * 其他错误
		 */
		C0200601("Agent service is not enabled or closed!"), C0200602(
				"No qualified App found!"), C0200603(
				"Failed to create proxy service!"),
		/**
		 * Sits among the 06xx and 07xx codes despite its number; its position changes nothing for
		 * lookup.
		 */
		C0200129(
				"Exception in generating the scanning content of Shenhua QR code!"),

		/**
		 * C0200703 and C0200706 differ only by the trailing exclamation mark, and C0200706 has the
		 * same text as C0100202 and C0200202.
		 */
		C0200701("Pin code error！"), C0200703("Certificate password incorrect"), C0200704(
				"Error in reading certificate"), C0200705("Signature operation error!"), C0200706(
				"Certificate password incorrect!"),

		/**
		 * Another code declared out of numeric order; getDec finds it by name wherever it appears
		 * in the list.
		 */
		C0200000("Incorrect format of the QR code"),

		C0200707("Error in generating off-line token"),

		C0200708("Failed to connect to the multi-factor server"),
		C0200709("Parsing message error!"),

		C0200710("Message coding error!"),

		C0200711("Please bind the device first!"),
		C0200712("The parameters are inconsistent with the binding information"),
		C0200713("Src is empty!"),
		C0200714("Time is empty!"),

		C0200715("Notify server scan failure"),
		C0200716("QR code scanning authorization failed"),
		C0200717("Logout - Identity authentication failed"),

		/**
		 * 通信错误
		 */
		NE000("Unknown exception in accessing server!"), NE001(
				"Failed to recognize URL!"), NE002("Server access denied!"), NE003(
				"Failed to bind socket object with specified IP address or port!"), NE004(
				"Server connection timeout!"), NE005("Server request timeout!"), NE006(
				"URL protocol, format or path error!p7b is empty!"), NE007(
				"Unsupported encoding type!"), NE008(
				"Exception in creating HTTPCLIENT!"), NE009(
				"Exception parsing XML"), NE010("Exception in creating SOCKET!"), NE011(
				"Unsupported format type!"), NE012("Exception parsing JSON"), NE013(
				"Exception in server response!"), NE014("Exception in IO response!"), NE015(
				"Please import the root certificate!"), NE016(
				"Error in creating sslfactory!"), NE017("This service is not supported yet"),

		/**
		 * The C04 range has no group comment. Its texts cover the server address and response,
		 * signature and hash values, hardware fingerprints, and LIC file checks.
		 */
		C0400000("Server address error!"),
		C0400001("Server port error!"),
		C0400002("The response message is null!"),
		C0400003("The response message format error!"),
		C0400004("Exception in the server return!"),
		C0400005("Failed to verify signature!"),
		C0400006("Exception in initializing soft algorithm!"),
		C0400007("The signature value is null"),
		C0400008("Null certificate."),
		C0400009("Hardware fingerprint is null!"),
		C0400010("The hash value is null!"),
		C0400011("Hardware fingerprint mismatch!"),
		C0400012("Exception in certificate conversion!"),
		C0400013("LIC file does not exist!"),
		C0400014("Exception in parsing local LIC file!"),
		C0400015("Please run in the sub thread!"),
		C0400016("Please call the register interface first!"),
		C0400017("Failed to verify LIC signature!"),
		C0400018("Lic has expired already, please contact business!"),
		C0400019("The lic signature value configuration is null!"),
		C0400020("The lic validity period configuration is null!"),
		C0400021("Illegal lic file!"), C0400022("Exception in getting lic attribute!"), C0400023(
				"Exception in lic type!"),
		/**
		 * 设备错误
		 */
		/**
		 * PIN码错误
		 */
		A000005("PIN incorrect"),
		
		/**
		 * 非法的PIN码
		 */
		A000006("Illegal input of the PIN code"),
		
		/**
		 * PIN码已锁
		 */
		A000025("PIN locked"),
		
		/**
		 * 连续验证失败超过3次，1分钟内不能进行验证
		 */
		A000040("No authentication can be performed within one minute if the PIN code is incorrect for more than 3 times"),
		
		/**
		 * 连续验证失败超过6次，1小时内不能进行验证
		 */
		A000046("No authentication can be performed within one hour if the PIN code is incorrect for more than 6 times"),
		/**
		 * This semicolon ends the constant list. It is required because the field, constructor and
		 * method follow.
		 */
		;
		
		/**
		 * Set once per constant by the constructor and read only by getDec. It is not final, but
		 * nothing in this enum reassigns it.
		 */
		private String DEC;

		/**
		 * Enum constructors run once for each constant when the enum class is initialised. The DES
		 * argument becomes that constant's DEC.
		 */
		private MessageDec(String DES) {
			this.DEC = DES;
		}

		/**
		 * valueOf is case-sensitive and needs an exact match. getDec("C0200032") returns "Error in
		 * producing envelop", getDec("c0200032") throws IllegalArgumentException, and getDec(null)
		 * throws NullPointerException.
		 */
		public static String getDec(String errorCode) {
			return valueOf(errorCode).DEC;
		}
	}

}
