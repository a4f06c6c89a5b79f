/*
 * Fixed host and port values for the CO, MCS, VPN and GW endpoints, kept as String constants, with
 * the ports stored as text rather than integers.
 */
package cn.com.talvevo.mctk;

public class MCTKConstant {
    
	public static final String CO_IP = "172.16.22.159";
	public static final String CO_PORT = "64438";
	public static final String MCS_IP = "172.16.22.159";
	public static final String MCS_PORT = "50625";
	public static final String VPN_PORT = "30443";          //vpn端口
	public static final String VPN_IP = "172.16.22.250";    //vpn ip
	
	public static final String GW_IP = "172.16.22.250";
	public static final String GW_PORT = "443";
}
