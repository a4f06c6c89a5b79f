package cn.com.talvevo.platform.pki;

/**
 * STAND-IN: the result of an SDF device call (see PKIToolkits): the output data, a public key or
 * certificate where the call gives one, a session handle for multi-part calls, and the GM/T 0018
 * error code (0 is success).
 */
public class HandleResult {

	public byte[] resultData;

	public long handle;

	int errorCode = 0;

	byte[] cert;

	public boolean isSuccess() {
		return errorCode == 0;
	}

	public String hexErrorCode() {
		return String.format("0x%08X", errorCode);
	}

	public byte[] getResultData() {
		return resultData;
	}

	public byte[] getCert() {
		return cert;
	}
}
