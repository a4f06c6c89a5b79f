/*
 * Writes a temporary pkitool.ini, points the PKIToolConfig system property at it, and opens a soft
 * session as a reference before any test runs. One test reads the DEVTEST option through
 * PKIToolConfig. The other opens JSJY05B_LIB under DEVTEST, runs SM2 signing, SM4 CBC and
 * multi-part AES CBC on it, compares each result with the soft session, and then finalizes the
 * library. After all tests the property is cleared and the file deleted.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSDFLib;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.util.ArraysUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * pkitool.ini selects the session: HardUse=SDF under the option name gives the SDF device session
 * (JSDFLib, here over the in-memory device stand-in), whose results the soft session accepts.
 */
public class DeviceSessionTest {

	private static File ini;

	private static Session soft;

	private static final byte[] DATA = "device data".getBytes();

	@BeforeClass
	public static void writeIni() throws Exception {
		ini = File.createTempFile("pkitool", ".ini");
		// The DEVTEST section names SDFDEV as JNIUse, and the SDFDEV section holds the library
		// path that getSdfLibraryPath returns.
		Files.write(ini.toPath(), ("[DEVTEST]\nHardUse=SDF\nJNIUse=SDFDEV\nVerifyP10Signature=true\n"
				+ "[SDFDEV]\nSDFLibraryPath=/opt/sdf/libsdf.so\nSDFConfigFile=/opt/sdf/sdf.conf\n").getBytes());
		// Set before any config is loaded, so the PKIToolConfig built in iniIsRead reads this
		// file.
		System.setProperty("PKIToolConfig", ini.getPath());
		JCrypto.getInstance().initialize("JSOFT_LIB", null);
		soft = JCrypto.getInstance().openSession("JSOFT_LIB");
	}

	@AfterClass
	public static void dropIni() {
		// Cleared so that later tests in the same JVM do not read a file that is about to be
		// deleted.
		System.clearProperty("PKIToolConfig");
		ini.delete();
	}

	@Test
	public void iniIsRead() throws Exception {
		PKIToolConfig cfg = new PKIToolConfig();
		cfg.LoadOpt("DEVTEST");
		assertEquals("SDF", cfg.getHardUse());
		assertEquals("/opt/sdf/libsdf.so", cfg.getSdfLibraryPath());
		assertTrue(cfg.isVerifyP10Signature());
	}

	@Test
	public void sdfDeviceSession() throws Exception {
		// The second argument names the ini section; openSession and finalize below take the same
		// library and section pair.
		JCrypto.getInstance().initialize("JSJY05B_LIB", "DEVTEST");
		Session dev = JCrypto.getInstance().openSession("JSJY05B_LIB", "DEVTEST");
		assertTrue(dev instanceof JSDFLib);

		// SM2 key pair and hash signature on the device, verified by the soft session
		JKeyPair kp = dev.generateKeyPair(Mechanisms.SM2, 256);
		// The public key is attached to the SM3 mechanism, so the soft digest gives the same hash
		// that verifySign computes from DATA with that key.
		Mechanism z = new Mechanism("SM3", kp.getPublicKey());
		byte[] sig = dev.signHash(Mechanisms.SM3_SM2, kp.getPrivateKey(), soft.digest(z, DATA));
		assertTrue(soft.verifySign(Mechanisms.SM3_SM2, kp.getPublicKey(), DATA, sig));

		// SM4 CBC on the device gives the soft result
		CBCParam iv = new CBCParam();
		// 16 bytes is one block for both SM4 and AES, and the same parameter object serves both
		// ciphers below.
		iv.setIv(new byte[16]);
		Mechanism cbc = new Mechanism("SM4_CBC", iv);
		JKey key = dev.generateKey(Mechanisms.SM4, 16);
		byte[] enc = dev.encrypt(cbc, key, DATA);
		// Device and soft ciphertexts must match byte for byte; the device then decrypts its own
		// output back to DATA.
		assertArrayEquals(soft.encrypt(cbc, key, DATA), enc);
		assertArrayEquals(DATA, dev.decrypt(cbc, key, enc));

		// AES CBC without padding, in parts on the device, gives the soft one-shot result
		Mechanism nopad = new Mechanism("AES/CBC/NoPadding", iv);
		JKey aes = new JKey("AES", new byte[16]);
		// Exactly 32 bytes, two AES blocks, because NoPadding accepts only whole blocks.
		byte[] blocks = "thirty-two bytes of plain text..".getBytes();
		JHandle h = dev.encryptInit(nopad, aes);
		byte[] first = dev.encryptUpdate(h, nopad, Arrays.copyOf(blocks, 16));
		// Update gets the first 16-byte block and final gets the second; joined together they must
		// equal the soft single-call result.
		byte[] rest = dev.encryptFinal(h, nopad, Arrays.copyOfRange(blocks, 16, 32));
		assertArrayEquals(soft.encrypt(nopad, aes, blocks), ArraysUtil.concat(first, rest));

		// After finalize, opening a session on the same library and section throws PKIException
		// with code 8102.
		assertTrue(JCrypto.getInstance().finalize("JSJY05B_LIB", "DEVTEST"));
		try {
			JCrypto.getInstance().openSession("JSJY05B_LIB", "DEVTEST");
			// Reached only if a session still opens after finalize, which fails the test.
			fail();
		} catch (PKIException e) {
			assertEquals("8102", e.getErrorCode());
		}
	}
}
