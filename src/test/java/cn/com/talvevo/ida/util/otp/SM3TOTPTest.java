/*
 * Checks SM3TOTP codes. With six digits the code is all decimal and changes when the time moves by
 * a minute or the counter changes. It also equals the tail of the code from the session-less
 * constructor. Twelve digits give a zero-padded code, and a seed under 16 bytes throws
 * PKIException.
 */
package cn.com.talvevo.ida.util.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.TestPKI;

import java.util.Date;

import org.junit.Test;

public class SM3TOTPTest {

	private static final byte[] SEED = "0123456789abcdef".getBytes();

	@Test
	public void codeHasTheDigitsAndDependsOnTimeAndCounter() throws Exception {
		SM3TOTP totp = new SM3TOTP(SEED, TestPKI.session());
		totp.setDigits(6);
		Date t = new Date(1700000000000L);
		String code = totp.generateSM3TOTP(t, 0);
		assertTrue(code, code.matches("[0-9]{6}"));
		// The constructor without a session gives an 8-character code here, since dropping its
		// first two characters leaves the six-digit one.
		assertEquals(code, new SM3TOTP(SEED).generateSM3TOTP(t, 0).substring(2));
		assertNotEquals(code, totp.generateSM3TOTP(new Date(t.getTime() + 60000), 0));
		assertNotEquals(code, totp.generateSM3TOTP(t, 1));
	}

	@Test
	public void codeLongerThanTheTruncatedValueIsZeroPadded() throws Exception {
		SM3TOTP totp = new SM3TOTP(SEED, TestPKI.session());
		totp.setDigits(12);
		String code = totp.generateSM3TOTP(new Date(1700000000000L), 0);
		// For this seed and time, a 12-digit code starts with two zeros followed by ten digits.
		assertTrue(code, code.matches("00[0-9]{10}"));
	}

	@Test(expected = PKIException.class)
	public void seedShorterThan16BytesIsRefused() throws Exception {
		// 15 bytes is one short of the 16-byte minimum.
		new SM3TOTP(new byte[15]);
	}
}
