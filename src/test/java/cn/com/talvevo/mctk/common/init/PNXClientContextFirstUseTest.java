package cn.com.talvevo.mctk.common.init;

import static cn.com.talvevo.mctk.common.init.PNXClientContextTest.assertCode;
import static org.junit.Assert.assertEquals;

import cn.com.talvevo.mctk.common.support.PnxKeySupport;
import cn.com.talvevo.mctk.os.context.PnxContext;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Before any key store is opened, the handler type is asked for in vain (C0000203); observers are
 * reset by each key store opened until the client clears them. Its own sandbox (another
 * instrumentation config) gives it a fresh process-wide PNXClientContext.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.com.talvevo.mctk.common.init")
public class PNXClientContextFirstUseTest {

	@Test
	public void handlerTypeBeforeAnyKeyStoreAndObservers() throws Exception {
		PNXClientContext client = PNXClientContext.getInstance(
				PnxContext.createPnxContext(RuntimeEnvironment.getApplication()), "0");
		assertCode("C0000203", () -> client.getHandlerType());
		assertCode("C0000203", () -> PnxKeySupport.getInstance(client));

		AtomicInteger resets = new AtomicInteger();
		client.addObserver(new IObserver() {
			public void reset() {
				resets.incrementAndGet();
			}

			public void clearHandler() {
			}

			public void clearSupport() {
			}
		});
		client.initKeyStore("STORAGEAREA", "");
		assertEquals(1, resets.get());
		client.clearSupport();
		client.initKeyStore("STORAGEAREA", "");
		assertEquals(1, resets.get());
	}
}
