/*
 * Robolectric tests that read the app's INI and properties assets through InIReader and ProReader,
 * checking found values, null for an absent key or file, and isReader false when the properties
 * file is missing.
 */
package cn.com.talvevo.android.ida.util.ini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * INI and properties files read from the shipped assets.
 */
@RunWith(RobolectricTestRunner.class)
public class InIReaderTest {

	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	@Test
	public void iniAssetsAreRead() {
		assertEquals("true", new InIReader(res, "SafeModelConfig.ini").get("CO", "jni"));
		// The one-argument constructor reads a default INI asset that has a JITMODEL section.
		assertEquals("libJITSafeModel.so", new InIReader(res).get("JITMODEL", "SoFile"));
		assertNull(new InIReader(res).get("JITMODEL", "none"));
		assertNull(new InIReader(res, "absent.ini").get("CO", "jni"));
	}

	@Test
	public void propertiesAssetIsRead() {
		ProReader reader = new ProReader(res);
		assertTrue(reader.isReader());
		assertEquals("SM3withSM2Encryption", reader.get("SM2.sign.alg"));
		// getSuffixMap with SM2 and sign keys the map by what follows "SM2.sign.", so SM2.sign.alg
		// becomes alg.
		assertEquals(Collections.singletonMap("alg", "SM3withSM2Encryption"), reader.getSuffixMap("SM2", "sign"));
		assertFalse(new ProReader(res, "absent.properties").isReader());
	}
}
