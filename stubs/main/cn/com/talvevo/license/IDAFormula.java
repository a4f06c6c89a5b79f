package cn.com.talvevo.license;

/**
 * STAND-IN for the external licence-file library, which this machine lacks. It REFUSES EVERY
 * LICENCE: getInstance throws LicenseException for any data, so no licence data ever passes the
 * SDK's licence filters (SystemFilter/LocalTypeFilter answer C0400022). It reads nothing and holds
 * no key.
 */
public class IDAFormula {

	static final String REFUSED = "licence library stand-in: every licence is refused";

	private IDAFormula() {
	}

	/**
	 * @throws LicenseException always
	 */
	public static IDAFormula getInstance(byte[] licData) throws LicenseException {
		throw new LicenseException(REFUSED);
	}

	/** Product name of the licence; never reached, getInstance refuses first. */
	public String getSystemValue1() throws LicenseException {
		throw new LicenseException(REFUSED);
	}

	/** Expiry (seconds since 1970, or "null"); never reached, getInstance refuses first. */
	public String getSystemValue3() throws LicenseException {
		throw new LicenseException(REFUSED);
	}

	/** A custom field of the licence; never reached, getInstance refuses first. */
	public String getCustomValue(String key) throws LicenseException {
		throw new LicenseException(REFUSED);
	}
}
