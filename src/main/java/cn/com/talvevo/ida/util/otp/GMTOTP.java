/*
 * Base for one-time password generators. It packs an optional time-step index, counter and
 * challenge into a message, hands the message and the secret key to the subclass's process method,
 * and reduces the 16- or 32-byte result to a fixed number of decimal digits. The constructor
 * checks the key length and opens a JSOFT_LIB session when none is passed. Step and digit count
 * can be changed between calls through the setters.
 */
package cn.com.talvevo.ida.util.otp;

import cn.com.talvevo.ida.exception.PKI30ExceptionMessage;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.util.Date;

/**
 * 一次口令(OTP)的生成
 *
 */
public abstract class GMTOTP
{
	// 时间步长，默认为60000毫秒（60秒）
	private long step = 60000;
	// 口令位数，默认为8位
	private int digits = 8;
	// 对称密钥
	private byte[] secretKey;
	// JSOFT session句柄
	private Session session;

	/**
	 * 构造GMTOTP对象
	 * @param secretKey 共享密钥串，至少16字节
	 * @param session JSOFT session句柄，为<code>null</code>时自动打开
	 * @exception PKIException 密钥长度小于16字节时抛出
	 */
	protected GMTOTP(byte[] secretKey, Session session) throws PKIException
	{
		// A null key throws NullPointerException here, before any session is opened.
		if (secretKey.length < 16)
		{
			throw new PKIException(PKI30ExceptionMessage.PK30E0200);
		}
		this.secretKey = secretKey;

		if(session==null){
			JCrypto.getInstance().initialize("JSOFT_LIB", null);
			this.session = JCrypto.getInstance().openSession("JSOFT_LIB");
		} else {
			this.session = session;
		}
	}

	/**
	 * 生成GMTOTP
	 * @param time 当前时间戳，可以为<code>null</code>，<code>null</code> 表示不使用时间因子
	 * @param counter 动态口令计数器，不能小于0，为0表示不使用计数器
	 * @param challenge 动态口令随机因子，可以为<code>null</code>，否则长度至少为4
	 * @param timeDrift 时间漂移
	 * @return 返回digits位的口令数字 
	 * @throws PKIException
	 */
	protected String generateGMTOTP(Date time, int counter, byte[] challenge, int timeDrift) throws PKIException
	{
		if (challenge != null && challenge.length < 4)
		{
			throw new PKIException(PKI30ExceptionMessage.PK30E0204);
		}
		if (counter < 0)
		{
			throw new PKIException(PKI30ExceptionMessage.PK30E0205);
		}

		// Message layout: an 8-byte time index, then a 4-byte counter, then the challenge, each
		// only when present, zero-padded to at least 16 bytes. With only a time, it is the 8 index
		// bytes followed by 8 zeros.
		int p = 0;
		int messageLen = 0;
		if (time != null)
		{
			messageLen += 8;
		}
		if (counter > 0)
		{
			messageLen += 4;
		}
		if (challenge != null)
		{
			messageLen += challenge.length;
		}
		
		if (messageLen < 16)
		{
			messageLen = 16;
		}
		byte[] message = new byte[messageLen];

		if (time != null)
		{
			// Counts whole steps since the epoch and shifts the result by the drift: 125000 ms
			// with a 60000 ms step gives 2, and a drift of -1 makes it 1. A step of 0 throws
			// ArithmeticException.
			long t = (time.getTime() / step) + timeDrift;
			byte[] T = convertT(t);
			System.arraycopy(T, 0, message, p, 8);
			p += 8;
		}

		if (counter > 0)
		{
			byte[] C = convertC(counter);
			System.arraycopy(C, 0, message, p, 4);
			p += 4;
		}

		if (challenge != null)
		{
			System.arraycopy(challenge, 0, message, p, challenge.length);
		}

		// Zero-pads to at least digits characters and keeps the rightmost digits. With 8 digits, a
		// truncated value of 4294967295 gives "94967295" and 42 gives "00000042".
		String otp = String.format("%0" + digits + "d", truncate(process(secretKey, message, session)));
		return otp.substring(otp.length() - digits);
	}

	// 将64位长的时间值转换成64位二进制数
	private byte[] convertT(long t)
	{
		byte[] value = new byte[8];
		int j;
		for (int i = 0; i < 8; i++)
		{
			j = 7 - i;
			value[j] = (byte) ((t >> (i * 8)) & 0xFF);
		}

		return value;
	}

	// 将动态口令计数器转换为二进制数
	private byte[] convertC(int C)
	{
		byte[] value = new byte[4];
		int j;
		for (int i = 0; i < 4; i++)
		{
			j = 3 - i;
			value[j] = (byte) ((C >> (i * 8))&0xff );
		}

		return value;
	}

	// 对杂凑运算结果做动态截断
	private long truncate(byte[] digest) throws PKIException
	{
		if (digest == null)
		{
			throw new PKIException(PKI30ExceptionMessage.PK30E0201);
		}
		if (digest.length != 16 && digest.length != 32)
		{
			throw new PKIException(PKI30ExceptionMessage.PK30E0202);
		}
		// Adds the result's big-endian 32-bit words together and keeps the low 32 bits, so carries
		// out of the top are dropped and the value fits an unsigned int.
		long digestInt = 0;
		for (int i = 0; i < digest.length / 4; i++)
		{
			digestInt += ((long) (digest[i * 4] & 0xff)) << 24;
			digestInt += ((long) (digest[i * 4 + 1] & 0xff)) << 16;
			digestInt += ((long) (digest[i * 4 + 2] & 0xff)) << 8;
			digestInt += ((long) (digest[i * 4 + 3] & 0xff));
		}

		return (digestInt & 0xFFFFFFFFL);
	}

	public void setStep(long step)
	{
		this.step = step;
	}

	public void setDigits(int digits)
	{
		this.digits = digits;
	}

	/**
	 * Native entry points; none of the Java methods above calls them.
	 */
	public synchronized native boolean saveSeed(String userID,byte[] seed);
	public synchronized native boolean initialize(String libPath);

	public synchronized native String generateGMTOTP(String alg,String key,byte[] data);

	protected abstract byte[] process(byte[] secretKey2, byte[] message, Session session)throws PKIException;

}
