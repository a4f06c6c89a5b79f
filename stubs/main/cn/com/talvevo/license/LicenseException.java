package cn.com.talvevo.license;

/**
 * STAND-IN for the exception of the external licence-file library (cn.com.talvevo.license), which
 * this machine lacks: thrown when licence data cannot be read or is refused.
 */
public class LicenseException extends Exception {

	public LicenseException(String message) {
		super(message);
	}
}
