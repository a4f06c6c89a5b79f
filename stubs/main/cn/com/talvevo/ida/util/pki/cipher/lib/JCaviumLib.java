package cn.com.talvevo.ida.util.pki.cipher.lib;

/**
 * STAND-IN for the session over the Cavium crypto accelerator (JCrypto type JSJY05B_LIB with
 * JNIUse=JNI8). No such accelerator exists on this machine: every operation is the soft
 * library's (JSoftLib) and finalize() has nothing to release.
 */
public class JCaviumLib extends JSoftLib {

	public JCaviumLib() {
		tag = "JSJY05B_LIB";
	}

	/**
	 * 释放加速卡资源
	 */
	public void finalize() {
	}
}
