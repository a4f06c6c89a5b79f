/*
 * Exercises two key-file helpers in a per-test temporary folder. SmSplitFile writes one key as
 * three numbered files, none equal to the key, and parseSm2SplitFile needs all three to rebuild
 * it. KeyStoreUtil and NewKeystoreUtil read and write the same key store file: one writes a secret
 * key entry and the other reads it back. An empty file makes load throw EOFException and remove
 * the file.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Key files. The three split files join back to the key file; a BKS key store
 * written and read back keeps its entry, and a truncated one is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyFilesTest {

	/**
	 * TemporaryFolder creates a fresh root before each test and deletes it afterwards, so split
	 * files and key stores never carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void splitFilesJoinBackToTheKeyFile() throws Exception {
		byte[] key = new byte[300];
		new SecureRandom().nextBytes(key);
		String name = new File(tmp.getRoot(), "alias.jit").getPath();
		SmSplitFile.genAllSm2File(key, name);
		byte[][] parts = new byte[3][];
		for (int i = 0; i < 3; i++) {
			// For the base name alias.jit, the parts are alias_1.jit, alias_2.jit and alias_3.jit
			// in the same folder.
			parts[i] = Files.readAllBytes(new File(tmp.getRoot(), "alias_" + (i + 1) + ".jit").toPath());
			assertFalse(Arrays.equals(key, parts[i]));
			// Even after genFileSm is run on it with its own index, 1 to 3, a single part still
			// differs from the key, so one part alone does not give the key back.
			assertFalse(Arrays.equals(key, SmSplitFile.genFileSm(parts[i], (byte) (i + 1))));
		}
		assertArrayEquals(key, SmSplitFile.parseSm2SplitFile(parts[0], parts[1], parts[2]));
	}

	@Test
	public void keyStoreKeepsItsEntry() throws Exception {
		// Security.getProvider returns null when BC is not installed, so the provider is
		// registered at most once per JVM before KeyStoreUtil.getKs is used.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		char[] pwd = "111111".toCharArray();
		File file = tmp.newFile("client.bks");
		KeyStore ks = KeyStoreUtil.getKs();
		// A null stream lets the key store start empty, and the entry is then added to it in
		// memory.
		KeyStoreUtil.load(ks, null, pwd, file);
		byte[] secret = "0123456789abcdef".getBytes();
		ks.setEntry("k1", new KeyStore.SecretKeyEntry(new SecretKeySpec(secret, "AES")),
				new KeyStore.PasswordProtection(pwd));
		KeyStoreUtil.store(ks, new FileOutputStream(file), pwd);

		KeyStore back = NewKeystoreUtil.getKs();
		NewKeystoreUtil.load(back, new FileInputStream(file), pwd, file);
		assertArrayEquals(secret, back.getKey("k1", pwd).getEncoded());

		// a truncated key store file is deleted
		new FileOutputStream(file).close();
		try {
			KeyStoreUtil.load(KeyStoreUtil.getKs(), new FileInputStream(file), pwd, file);
			// Reached only if load returns normally on the empty file, which fails the test.
			fail();
		} catch (EOFException e) {
			assertFalse(file.exists());
		}
	}
}
