/*
 * Loads a native library from the working directory and exposes one key-pair update call that
 * forwards to a native method. getInstance builds the single instance on first use, and the
 * constructor runs System.load, so the library file must exist before that first call. A non-zero
 * native return code becomes a PKIException. main runs one update with fixed arguments.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;

public class JMRTDLib {
	
	private static JMRTDLib Instance;
	
	private static String pkiSessionDll = System.getProperty("user.dir") + "/updatekeypair.dll";
	private static String sjyLibPath = System.getProperty("user.dir") + "/lib/native/updatekey/pkilib.dll";
	
	private JMRTDLib() {
		System.out.println("call load before");
		// System.load takes an absolute path and throws UnsatisfiedLinkError if the file cannot be
		// loaded, so getInstance fails too.
		System.load(pkiSessionDll);
		System.out.println("call load after");
	}
	
	public static JMRTDLib getInstance() {
		if(Instance == null) {
			Instance = new JMRTDLib();
		}
		return Instance;
	}
	
	/**
     * 更新密钥对
     * 
     * @param iKeyNo 更新密钥索引
     * @param ipublicRsaKeyBit 更新密钥索引对应RSA公钥模数位数
     * @param iPrivateRsaKeyBit 更新密钥索引对应RSA私钥模数位数
     * @exception PKIException 更新密钥对异常
     */
    public boolean updateKeyPair(int iKeyNo, int ipublicRsaKeyBit, int iPrivateRsaKeyBit) throws PKIException {
    	System.out.println("updateKeyPair: iKeyNo:" + iKeyNo + " keyLen:" + iPrivateRsaKeyBit + " sjyLibPath" + sjyLibPath);
        // The second library path is passed to the native code as a string; Java does not load it.
        int iReturn = updateKeyPair(iKeyNo, ipublicRsaKeyBit, iPrivateRsaKeyBit, sjyLibPath);
        System.out.println("return value:" + iReturn);
        // Only zero counts as success, so this method returns true or throws and never returns
        // false.
        if (0 != iReturn) {
        	throw new PKIException("PKIERRORNO", "Error updating key pair");
        }
        return true;
    }
    
    public static void main(String [] args) {
    	try {
			getInstance().updateKeyPair(1, 1024, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private native int updateKeyPair(int iKeyNo, int ipublicRsaKeyBit,
            int iPrivateRsaKeyBit, String libpath);
}
