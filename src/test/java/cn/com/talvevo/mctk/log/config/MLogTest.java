/*
 * Robolectric tests of MLog's level filtering and where it writes. Each test points MLog at a log
 * directory, initialises it with an application context, and logs at two levels. It then checks
 * the logcat entries ShadowLog captured and the text of the mctk file. The tests expect error to
 * pass and warn to be dropped by default, expect a debug marker file to let debug through, and
 * expect LogConfig.fileSwitch = false to stop file output.
 */
package cn.com.talvevo.mctk.log.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import cn.com.talvevo.mctk.log.LogConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * MLog writes to logcat and its log file "&lt;log dir&gt;/mctk"; the level rises to
 * debug when "&lt;log dir&gt;/debug" exists.
 */
@RunWith(RobolectricTestRunner.class)
public class MLogTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void switchBack() {
		// LogConfig.fileSwitch is static and errorLevelReachesLogcatAndFile clears it, so without
		// this reset a later test would find no file output.
		LogConfig.fileSwitch = true;
	}

	private boolean inLogcat(int priority, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// startsWith rather than equals, so an entry still matches when text follows the
			// message; only entries tagged "tag" at the given priority count.
			if (item.type == priority && "tag".equals(item.tag) && item.msg.startsWith(msg)) {
				return true;
			}
		}
		return false;
	}

	private String logFile() throws Exception {
		// Reads the whole file again on each call, so it reflects every write so far; it throws if
		// MLog never created the file.
		return new String(Files.readAllBytes(new File(dir.getRoot(), "mctk").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void errorLevelReachesLogcatAndFile() throws Exception {
		MLog.setLogPath(dir.getRoot().getPath());
		MLog.init(RuntimeEnvironment.getApplication());
		MLog.e("tag", "error one", new IllegalStateException("cause one"));
		MLog.w("tag", "warning one");
		assertTrue(inLogcat(Log.ERROR, "error one"));
		assertFalse(inLogcat(Log.WARN, "warning one"));
		String file = logFile();
		assertTrue(file.contains("ERROR"));
		assertTrue(file.contains("tag error one"));
		assertTrue(file.contains("IllegalStateException: cause one"));
		assertFalse(file.contains("warning one"));

		// With the switch off, errors still reach logcat, but the file keeps only what was written
		// before.
		LogConfig.fileSwitch = false;
		MLog.e("tag", "error two");
		assertTrue(inLogcat(Log.ERROR, "error two"));
		assertFalse(logFile().contains("error two"));
	}

	@Test
	public void withoutExternalStorageTheLogGoesToTheAppFiles() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With targetSdkVersion 29, an empty log path and a null external files dir, the log is
		// expected under the app's internal files/log/mctk.
		app.getApplicationInfo().targetSdkVersion = 29;
		MLog.setLogPath("");
		MLog.init(new ContextWrapper(app) {
			@Override
			public File getExternalFilesDir(String type) {
				return null;
			}
		});
		MLog.e("tag", "no external storage");
		File log = new File(app.getFilesDir(), "log" + File.separator + "mctk");
		assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("tag no external storage"));
	}

	@Test
	public void debugFileRaisesTheLevel() throws Exception {
		assertTrue(new File(dir.getRoot(), "debug").createNewFile());
		MLog.setLogPath(dir.getRoot().getPath());
		MLog.init(RuntimeEnvironment.getApplication());
		MLog.d("tag", "debug one");
		// The marker lets debug through but not verbose: the debug line reaches logcat and the
		// file, while the verbose line appears in neither.
		MLog.v("tag", "verbose one");
		assertTrue(inLogcat(Log.DEBUG, "debug one"));
		assertTrue(logFile().contains("DEBUG"));
		assertTrue(logFile().contains("tag debug one"));
		assertFalse(logFile().contains("verbose one"));
	}
}
