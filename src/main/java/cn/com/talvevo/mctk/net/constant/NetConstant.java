/*
 * Fixed names and values for network configuration: the mode key with its HTTP and HTTPS numbers,
 * and algorithm names for RSA and GM connections. Only MODEL_SSL can be reassigned.
 */
package cn.com.talvevo.mctk.net.constant;

public final class NetConstant {

	/** {网络配置文件节点名称} **/
	public final static String MODE_NAME = "mode";
	/** {http模式下使用} **/
	public final static int MODE_HTTP = 0;
	/** {https模式下使用:RSA} **/
	public  static  String MODEL_SSL = "rsa_hclient";
	/** {https模式下使用:RSA} **/
	public final static int MODE_HTTPS = 1;
	
	/** {hconnect算法} **/
	public static final String RSA_HCONNECT = "rsa_hconnect";
	/** {hclient算法} **/
	public static final String RSA_HCLIENT = "rsa_hclient";
	/** {hconnect算法} **/
	public static final String GM_HCONNECT = "gm_hconnect";
}
