/*
 * Checks small helpers: CommonUtil builds and verifies a 19-character value, hashes PINs and reads
 * a CN; CheckDataUtil rejects empty required parameters; LocalUtil maps error codes to English or
 * Chinese messages by the default Locale.
 */
package cn.com.talvevo.mctk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.common.init.PNXClientContextTest;
import cn.com.talvevo.mctk.internationalization.LocalUtil;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CommonUtil, CheckDataUtil and LocalUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

	/**
	 * The JVM default locale is captured before tests change it, and restoreLocale puts it back so
	 * other test classes still get their expected messages.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void originalIsVerified() {
		String original = CommonUtil.genOriginal();
		assertEquals(19, original.length());
		assertTrue(CommonUtil.verifyOriginal(original));
		// Dropping the first character or replacing the last with 9 must fail verification, as
		// must null.
		assertFalse(CommonUtil.verifyOriginal(original.substring(1)));
		assertFalse(CommonUtil.verifyOriginal(original.substring(0, 18) + "9"));
		assertFalse(CommonUtil.verifyOriginal(null));
	}

	@Test
	public void passwordIsBase64OfSha1() throws Exception {
		PnxContext pnx = PNXClientContext.getInstance(
				PnxContext.createPnxContext(RuntimeEnvironment.getApplication()), "0").getContext();
		assertEquals(sha1("111111"), CommonUtil.genPassWord(pnx, "111111", "0"));
		// With bind 0 the password is the Base64 SHA-1 of the PIN alone; with bind 1 the device id
		// filter is appended first, so 111111 is hashed together with that id.
		assertEquals(sha1("111111" + pnx.getDevIDFilter()), CommonUtil.genPassWord(pnx, "111111", "1"));
	}

	private static String sha1(String s) throws Exception {
		return Base64.getEncoder().encodeToString(
				MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void commonNameAndRequiredParameters() throws Exception {
		assertEquals("Zhang San", CommonUtil.extractCN("C=CN,O=Org,CN=Zhang San"));
		// extractCN returns the CN value without the CN= prefix, and null when the DN has none.
		assertNull(CommonUtil.extractCN("C=CN,O=Org"));
		assertTrue(CheckDataUtil.verificationMustParam("a", "b"));
		// An empty value among the required parameters is refused with C0000100.
		PNXClientContextTest.assertCode("C0000100", () -> CheckDataUtil.verificationMustParam("a", ""));
	}

	@Test
	public void messagesInEnglishAndChinese() {
		Locale.setDefault(Locale.ENGLISH);
		assertEquals("Not initialized yet.", LocalUtil.getDec("C0000203"));
		assertEquals("Required parameter not set", LocalUtil.getDec("C0000100"));
		Locale.setDefault(Locale.CHINA);
		assertEquals("暂未进行初始化", LocalUtil.getDec("C0000203"));
		assertEquals("请在子线程中运行！", LocalUtil.getDec("C0400015"));
		// An unknown code comes back unchanged, while NE002 has its own message.
		assertEquals("C9999999", LocalUtil.getDec("C9999999"));
		assertNotEquals(LocalUtil.getDec("NE002"), "NE002");
	}
}
