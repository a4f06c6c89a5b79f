/*
 * A Robolectric test that gives PKIConstant the application context, runs the key store's init,
 * and checks three results: a library file with content in the app data directory's assets folder,
 * a certificate whose subject names the key, and a key reported by the LoginKeyInfo singleton.
 */
package cn.com.talvevo.android.ida.util.pki.keystore;

import static org.junit.Assert.assertTrue;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.cipher.param.LoginKeyInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The HaiDun key: init copies the key's libraries out of the assets, then reads the key's certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class HaiDunKeyStoreTest {

	@Test
	public void initCopiesTheLibrariesAndReadsTheKeyCertificate() throws Exception {
		PKIConstant.setAndroidContext(RuntimeEnvironment.getApplication());
		HaiDunKeyStore store = new HaiDunKeyStore();
		store.init();
		String appPath = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/assets";
		// File.length() returns 0 for a file that does not exist, so this check fails unless init
		// actually wrote the library.
		assertTrue(new File(appPath, "libUAI.so").length() > 0);
		assertTrue(store.getCert().getSubjectX500Principal().getName().contains("CN=HaiDun Key"));
		assertTrue(LoginKeyInfo.getInstance().hasKey());
	}
}
