package cn.com.talvevo.ida.util.otp;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.util.Date;

/**
 * 基于SM3的一次口令(OTP)：ID = SM3(K ‖ S)
 *
 */
public class SM3TOTP extends GMTOTP
{
	/**
	 * 构造SM3TOTP对象，自动打开JSOFT session
	 * @param secretKey 共享密钥串，至少16字节
	 * @exception PKIException 密钥长度小于16字节时抛出
	 */
	public SM3TOTP(byte[] secretKey) throws PKIException
	{
		super(secretKey, null);
	}

	/**
	 * 构造SM3TOTP对象
	 * @param secretKey 共享密钥串，至少16字节
	 * @param session JSOFT session句柄，为<code>null</code>时自动打开
	 * @exception PKIException 密钥长度小于16字节时抛出
	 */
	public SM3TOTP(byte[] secretKey, Session session) throws PKIException
	{
		super(secretKey, session);
	}

	/**
	 * 生成SM3TOTP，不使用随机因子和时间漂移
	 * @param time 当前时间，可以为<code>null</code>
	 * @param counter 动态口令计数器，为0表示不使用计数器
	 * @return 返回digits位的口令数字
	 * @throws PKIException
	 */
	public String generateSM3TOTP(Date time, int counter) throws PKIException
	{
		return generateGMTOTP(time, counter, null, 0);
	}

	protected byte[] process(byte[] secretKey, byte[] message, Session session) throws PKIException
	{
		byte[] data = new byte[secretKey.length + message.length];
		System.arraycopy(secretKey, 0, data, 0, secretKey.length);
		System.arraycopy(message, 0, data, secretKey.length, message.length);
		return session.digest(new Mechanism("SM3"), data);
	}
}
