/*
 * Round-trips INI text through ProFile. It loads from a stream, reads values by section and key,
 * changes one entry and adds a new section, writes to a temp file, loads that file again and
 * clears it. A second test checks the marker the Messages bundle returns for a key it lacks.
 */
package cn.com.talvevo.ida.util.ini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

public class ProFileTest {

	@Test
	public void iniIsLoadedReadChangedWrittenAndLoadedAgain() throws Exception {
		ProFile ini = new ProFile();
		// The input mixes a ; comment line, spaces around =, a blank line and a value containing
		// '>'. The Path check shows the '>' is dropped on load: a>b reads back as ab.
		ini.load(new ByteArrayInputStream("; settings\n[PUBLIC]\nSupportStream = true\n\n[PKITOOL]\nJNIUse=JNI2\nPath=a>b\n"
				.getBytes("UTF-8")));
		assertEquals("true", ini.getValue("PUBLIC", "SupportStream"));
		assertEquals("ab", ini.getValue("PKITOOL", "Path"));
		assertNull(ini.getValue("PKITOOL", "missing"));

		ini.storeValue("PKITOOL", "JNIUse", "JNI8");
		ini.storeValue("NEW", "key", "value");
		File f = File.createTempFile("pkitool", ".ini");
		f.deleteOnExit();
		ini.writeToFile(f.getPath());

		ProFile again = new ProFile();
		assertTrue(again.load(f.getPath()));
		assertEquals("JNI8", again.getValue("PKITOOL", "JNIUse"));
		assertEquals("value", again.getValue("NEW", "key"));
		assertEquals("true", again.getValue("PUBLIC", "SupportStream"));
		again.clear();
		// After clear, getSections gives null rather than an empty collection.
		assertNull(again.getSections());
	}

	@Test
	public void messagesBundleLoadsAndMarksAMissingKey() {
		assertEquals("!no.such.key!", cn.com.talvevo.ida.Messages.getString("no.such.key"));
	}
}
