/*
 * Robolectric tests of a PnxContext obtained through PNXClientContext. They cover the device ID
 * and the Base64 device description that embeds it, settings kept per named preference file, the
 * key-value helpers, CacheUtil saving and restoring PKIConstant, and the log path when no external
 * files dir exists.
 */
package cn.com.talvevo.mctk.os.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.common.util.CacheUtil;

import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device fingerprint and ID, settings in preferences and CacheUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class PnxContextTest {

	/**
	 * Built through PNXClientContext rather than directly, afresh for each test instance.
	 */
	private final PnxContext pnx = PNXClientContext.getInstance(
			PnxContext.createPnxContext(RuntimeEnvironment.getApplication()), "0").getContext();

	@Test
	public void deviceFingerprintAndId() {
		String devId = pnx.getDevIDFilter();
		assertFalse(devId.isEmpty());
		// A second context on the same application gives the same ID, so the ID does not depend on
		// the instance.
		assertEquals(devId, PnxContext.createPnxContext(RuntimeEnvironment.getApplication()).getDevIDFilter());
		String[] lines = new String(Base64.decode(pnx.getAuthDevInfo())).split("\n");
		assertEquals(7, lines.length);
		assertTrue(lines[0].startsWith("CPU||"));
		assertEquals("HD||" + new String(Base64.encode(devId.getBytes())), lines[1]);
		assertTrue(lines[3].startsWith("OS||"));
		assertTrue(lines[6].startsWith("IP||"));
	}

	@Test
	public void settingsAreKeptPerFile() {
		pnx.setSettingsParam("opt_userid", "u1");
		pnx.setSettingsParam("appinfos", "[]", "jitapp");
		assertEquals("u1", pnx.getSettingsParam("opt_userid"));
		assertEquals("[]", pnx.getSettingsParam("appinfos", "jitapp"));
		// Without a file name the default file is read, and appinfos was written only to jitapp.
		assertNull(pnx.getSettingsParam("appinfos"));
		pnx.clearSettingsParam("jitapp");
		assertNull(pnx.getSettingsParam("appinfos", "jitapp"));
		// Clearing jitapp leaves the default file's opt_userid in place.
		assertEquals("u1", pnx.getSettingsParam("opt_userid"));
		pnx.spUtilPut("guid", "g1");
		assertEquals("g1", pnx.spUtilGet("guid", ""));
		pnx.spUtilRemove("guid");
		assertEquals("", pnx.spUtilGet("guid", ""));
	}

	@Test
	public void cacheSavesAndRestoresPkiConstant() {
		PKIConstant.setJBLUETOOTHDEVNAME("card-7");
		CacheUtil.save(pnx);
		assertEquals("card-7", pnx.getSettingsParam("JBLUETOOTHDEVNAME", CacheUtil.SP_NAME));
		PKIConstant.setJBLUETOOTHDEVNAME("");
		CacheUtil.save(pnx);
		// Saving with an empty name does not overwrite the stored "card-7"; instead save puts it
		// back into PKIConstant.
		assertEquals("card-7", PKIConstant.getJBLUETOOTHDEVNAME());
		CacheUtil.saveHardType(pnx, "JITMODEL_CO");
		assertEquals("JITMODEL_CO", CacheUtil.getHardType(pnx));
	}

	@Test
	public void logPathFallsBackWithoutExternalFilesDir() {
		PnxContext noExternal = PnxContext.createPnxContext(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public File getExternalFilesDir(String type) {
				return null;
			}

			@Override
			public ApplicationInfo getApplicationInfo() {
				// A copy is changed, so the shared application's own ApplicationInfo keeps its
				// target SDK.
				ApplicationInfo info = new ApplicationInfo(super.getApplicationInfo());
				info.targetSdkVersion = 29;
				return info;
			}
		});
		// Without an external files dir, the path given for mctk ends in the log folder.
		assertTrue(noExternal.getLocalPath("mctk").endsWith(File.separator + "log"));
	}
}
