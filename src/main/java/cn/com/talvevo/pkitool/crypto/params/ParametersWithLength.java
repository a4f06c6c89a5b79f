package cn.com.talvevo.pkitool.crypto.params;

/**
 * 带长度的密钥参数 for the KEM ciphers: the key and the length in bytes of the shared secret the
 * data is encrypted under (32 unless given).
 */
public class ParametersWithLength {

	private final KeyParameter parameters;

	private final int length;

	public ParametersWithLength(KeyParameter parameters) {
		this(parameters, 32);
	}

	public ParametersWithLength(KeyParameter parameters, int length) {
		this.parameters = parameters;
		this.length = length;
	}

	public KeyParameter getParameters() {
		return parameters;
	}

	public int getLength() {
		return length;
	}
}
