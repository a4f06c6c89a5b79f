/*
 * Checked exception that carries only a message and, optionally, a cause; it keeps no error code
 * of its own.
 */
package cn.com.talvevo.exception;

/**
 * 密码库(cryptolib)异常
 */
public class PKIToolException extends Exception {

	private static final long serialVersionUID = 4623187719850324471L;

	public PKIToolException(String message) {
		super(message);
	}

	public PKIToolException(String message, Throwable cause) {
		super(message, cause);
	}
}
