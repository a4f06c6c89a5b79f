/*
 * Lists error codes with English descriptions for the ExceptionMsg interface. The constant name
 * encodes the code: getErrorCode drops its first five characters, so PK23E8100 reports "8100",
 * while getErrorDesc returns the text passed when the constant was declared.
 */
package cn.com.talvevo.ida.exception;

import cn.com.talvevo.ida.ExceptionMsg;

/**
 * Exception Messages
 */
public enum PKI23ExceptionMessage implements ExceptionMsg {


	PK23E8100("Initialized encryption device failed"),

	PK23E8101("Uninstalling encryption device failed"),

	PK23E8102("Encrypted session was not initialized"),

	PK23E8110("A symmetric key operation failed"),

	PK23E8111("An asymmetric key pair failed"),

	PK23E8112("Failed to generate PBE key"),

	PK23E8113("Failed to generate random number"),

	PK23E8120("encryption operation failed"),

	PK23E8121("decryption operation failed"),

	PK23E8122("digest operation failed"),

	PK23E8123("mac operation failed"),

	PK23E8124("verify mac operation failed"),

	PK23E8125("signature operation failed"),

	PK23E8126("verify signature failed operation"),

	PK23E8127("decryption operation failed,hash value not equal"),

	PK23E8128("This operation does not support this type of mechanism"),

	PK23E9999("unknown error");

	private String errorDesc;

	private PKI23ExceptionMessage(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	@Override
	public String getErrorCode() {

		// Relies on every constant name starting with the five characters "PK23E", which holds for
		// each one listed; a name shorter than five characters would make substring throw.
		return this.name().substring(5);
	}

	@Override
	public String getErrorDesc() {
		return this.errorDesc;
	}

}
