/*
 * Checks that a PKIException built from a message constant exposes its parts. A PK23 constant
 * gives a numeric error code and an English description, even with a cause attached. A PK30
 * constant gives its full name through getErrCode.
 */
package cn.com.talvevo.ida.util.pki;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cn.com.talvevo.ida.exception.PKI23ExceptionMessage;
import cn.com.talvevo.ida.exception.PKI30ExceptionMessage;

public class PKIExceptionTest {

	@Test
	public void exceptionMessagesKeepTheirCodeAndDescription() {
		PKIException e = new PKIException(PKI23ExceptionMessage.PK23E8120, new RuntimeException("x"));
		assertEquals("8120", e.getErrorCode());
		assertEquals("encryption operation failed", e.getErrorDesc());
		assertEquals("PK30E0601", new PKIException(PKI30ExceptionMessage.PK30E0601).getErrCode());
	}
}
