package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * STAND-IN for the session over the SJY05B PCI crypto card (JCrypto type JSJY05B_LIB, used when
 * pkitool.ini names neither SDF nor JNI8). No such card exists on this machine: Initialize and
 * Finalize only record the open state and every operation is the soft library's (JSoftLib).
 */
public class JHARDLib extends JSoftLib {

	private String optName;

	public JHARDLib() {
		tag = "JSJY05B_LIB";
	}

	/**
	 * 打开设备会话
	 * @param optName pkitool.ini中的配置节名
	 */
	public void Initialize(String optName) throws PKIException {
		this.optName = optName;
	}

	/**
	 * 关闭设备会话
	 */
	public void Finalize() throws PKIException {
		if (optName == null)
			throw new PKIException("8101", "JHARDLib is not initialized");
		optName = null;
	}
}
