package cn.com.talvevo.ida;

/**
 * An error message with its code, as the exception message enums give it.
 */
public interface ExceptionMsg {

	String getErrorCode();

	String getErrorDesc();
}
