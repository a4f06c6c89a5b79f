/*
 * Checks DNTool. DNConvert trims a DN with extra spaces and keeps CN first. getDNInfo then reads
 * from that converted DN and returns every value of a repeated attribute, here both OU entries.
 * dnCheck accepts a simple DN, and equals ignores spaces after commas but not a different CN.
 */
package cn.com.talvevo.ida.util.pki.cert.dn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class DNToolTest {

	@Test
	public void dnIsConvertedQueriedAndCompared() throws Exception {
		DNTool tool = new DNTool();
		String dn = tool.DNConvert(" CN=Alice, OU=Dev, OU=Ops, O=Test, C=CN ");
		assertTrue(dn, dn.startsWith("CN=Alice"));
		assertEquals(new HashSet<Object>(Arrays.asList("Dev", "Ops")), new HashSet<Object>(tool.getDNInfo("OU")));
		assertTrue(tool.dnCheck("CN=Bob,C=CN"));

		assertTrue(new DNTool("CN=Alice,O=Test,C=CN").equals(new DNTool("CN=Alice, O=Test, C=CN")));
		assertFalse(new DNTool("CN=Alice,O=Test,C=CN").equals(new DNTool("CN=Bob,O=Test,C=CN")));
	}
}
