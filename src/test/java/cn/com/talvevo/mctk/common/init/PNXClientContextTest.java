/*
 * Exercises PNXClientContext as a process-wide singleton: start fetches it and clears any kept key
 * with removeDefaultKey, so every test starts without one. initKeyStore and findKeyType choose
 * between the soft store (STORAGEAREA) and the card (SDKEY with a card type), which getHandlerType
 * and PnxKeySupport then report. assertCode is shared with the other test classes: it runs a call
 * and checks the PNXClientException code it ends in.
 */
package cn.com.talvevo.mctk.common.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import cn.com.talvevo.android.ida.util.pki.cipher.param.LoginKeyInfo;
import cn.com.talvevo.mctk.common.constant.PNXConfigConstant;
import cn.com.talvevo.mctk.common.exception.PNXClientException;
import cn.com.talvevo.mctk.common.handler.HandlerTypeEnum;
import cn.com.talvevo.mctk.common.handler.HardHandler;
import cn.com.talvevo.mctk.common.support.PnxKeySupport;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.io.File;
import java.security.Security;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start the SDK and open a key store as an app does (MCTKModel.init).
 */
@RunWith(RobolectricTestRunner.class)
public class PNXClientContextTest {

	private Context app;
	private PNXClientContext client;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		client = PNXClientContext.getInstance(PnxContext.createPnxContext(app), "0");
		client.removeDefaultKey();
	}

	@Test
	public void startHoldsContextAndSetsUpOnce() {
		PnxContext second = PnxContext.createPnxContext(app);
		// A second getInstance returns the same object yet replaces its context and bind, so the
		// latest caller's values win.
		assertSame(client, PNXClientContext.getInstance(second, "1"));
		assertSame(second, client.getContext());
		assertEquals("1", client.getBind());
		// Set-up registers the BouncyCastle provider as BC and creates the cache directory.
		assertNotNull(Security.getProvider("BC"));
		assertTrue(new File(PNXConfigConstant.CACHEDIR).isDirectory());
		try {
			// A null context is refused with NullPointerException rather than a coded error.
			PNXClientContext.getInstance(null, "0");
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void storageAreaOpensTheSoftKeyStore() throws Exception {
		client.initKeyStore("STORAGEAREA", "");
		assertEquals(HandlerTypeEnum.SOFT, client.getHandlerType());
		PnxKeySupport keySupport = PnxKeySupport.getInstance(client);
		assertFalse(keySupport.isHardCard());
		// The soft store has no card number and answers C0000118.
		assertCode("C0000118", () -> keySupport.getCardDeviceNo());
	}

	@Test
	public void sdKeyOpensTheCardAndGivesItsNumber() throws Exception {
		client.initKeyStore("SDKEY", "JITMODEL_CO");
		assertEquals(HandlerTypeEnum.HADR, client.getHandlerType());
		PnxKeySupport keySupport = PnxKeySupport.getInstance(client);
		assertTrue(keySupport.isHardCard());
		// the card number is the SD card's serial (/sys/block/mmcblk*): this machine has none
		assertCode("C0000119", () -> keySupport.getCardDeviceNo());
		client.finalizes();
	}

	@Test
	public void theCardHandlerGivesBackItsContext() {
		HardHandler handler = new HardHandler();
		handler.setContext(client.getContext());
		assertSame(client.getContext(), handler.getContext());
	}

	@Test
	public void findKeyTypeTakesTheFirstModeThatOpensAndKeepsIt() throws Exception {
		// The unknown first mode is skipped, and SDKEY, paired by position with JITMODEL_CO, is
		// the one that opens.
		LoginKeyInfo info = client.findKeyType(Arrays.asList("NO_SUCH_MODE", "SDKEY"), Arrays.asList("", "JITMODEL_CO"));
		assertEquals(HandlerTypeEnum.HADR, client.getHandlerType());
		// A second call while a key is kept returns the same LoginKeyInfo object instead of
		// opening again.
		assertSame(info, client.findKeyType(Arrays.asList("SDKEY"), Arrays.asList("JITMODEL_CO")));
		// Asking for a different mode while the card is kept is refused with C0000003.
		assertCode("C0000003", () -> client.findKeyType(Arrays.asList("STORAGEAREA"), Arrays.asList("")));
		client.removeDefaultKey();
		// Once the kept key is removed, a list with no mode that opens ends in C0000000.
		assertCode("C0000000", () -> client.findKeyType(Arrays.asList("NO_SUCH_MODE"), Arrays.asList("")));
		client.finalizes();
	}

	@Test
	public void refusedModesAndEmptyLists() {
		assertCode("C0000000", () -> client.initKeyStore("NO_SUCH_MODE", ""));
		// A card type that will not open also gives C0000000; assertCode returns the exception, so
		// its description can be checked for the validity-period text.
		PNXClientException e = assertCode("C0000000", () -> client.initKeyStore("SDKEY", "FEITIAN_USB_KEY"));
		assertTrue(e.getErrorDesc().contains("超过有效使用期限"));
		try {
			// An empty mode list or a null card-type list fails with NullPointerException, not a
			// coded error; the multi-catch lets the test assert which of the two it was.
			client.findKeyType(Collections.<String>emptyList(), Arrays.asList(""));
			fail();
		} catch (NullPointerException | PNXClientException expected) {
			assertTrue(expected instanceof NullPointerException);
		}
		try {
			client.findKeyType(Arrays.asList("STORAGEAREA"), null);
			fail();
		} catch (NullPointerException | PNXClientException expected) {
			assertTrue(expected instanceof NullPointerException);
		}
	}

	public interface Call {
		void run() throws Exception;
	}

	/**
	 * Returns the PNXClientException when its code matches; any other exception, a wrong code or
	 * no exception at all fails the test, with the cause attached for a foreign exception.
	 */
	public static PNXClientException assertCode(String code, Call call) {
		try {
			call.run();
		} catch (PNXClientException e) {
			assertEquals(code, e.getErrorCode());
			return e;
		} catch (Exception e) {
			throw new AssertionError("expected " + code, e);
		}
		throw new AssertionError("expected " + code + ", nothing thrown");
	}
}
