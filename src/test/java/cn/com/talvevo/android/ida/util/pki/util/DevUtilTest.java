/*
 * Checks how DevUtil.getDeviceId picks its value. A generated ID is non-empty, repeats on later
 * calls and matches what PropertiesUtil reads back. An ID set on the ExternalParamDevFilter
 * singleton is returned while it is set. An ID written through PropertiesUtil is returned by the
 * next call.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;

import cn.com.talvevo.android.ida.util.pki.filter.ExternalParamDevFilter;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device ID through DevUtil's filter chain, kept in dev.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class DevUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void clearInjected() {
		// The filter instance outlives each test, so the injected ID is reset after every test,
		// even one that fails partway through.
		ExternalParamDevFilter.getInstance().setDevID("");
	}

	@Test
	public void deviceIdIsStableAndAnInjectedOneWins() {
		String id = DevUtil.getDeviceId(context);
		assertFalse(id.isEmpty());
		assertEquals(id, DevUtil.getDeviceId(context));
		assertEquals(id, new PropertiesUtil().getDeviceID());

		ExternalParamDevFilter.getInstance().setDevID("injected-dev-1");
		assertEquals("injected-dev-1", DevUtil.getDeviceId(context));
		// the stored ID is not replaced by the injected one
		ExternalParamDevFilter.getInstance().setDevID("");
		// Once the injection is cleared, the first ID comes back, so injecting never overwrote
		// what PropertiesUtil holds.
		assertEquals(id, DevUtil.getDeviceId(context));
	}

	@Test
	public void theStoredIdIsUsed() {
		// The jit folder under external storage is created before setDeviceID runs, so the stored
		// ID has its folder in place.
		new File(Environment.getExternalStorageDirectory(), "jit").mkdirs();
		new PropertiesUtil().setDeviceID("stored-dev-2");
		assertEquals("stored-dev-2", DevUtil.getDeviceId(context));
	}
}
