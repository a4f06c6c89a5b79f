/*
 * Holds a process-wide mutable mode value, default 1, through static accessors.
 */
package cn.com.talvevo.mctk.cert.util;

/**
 * 单双向模式配置类
 */
public class SSLModel {
	
	public static int MODEL = 1;
	
	public static int getMODEL() {
		return MODEL;
	}
	
	public static void setMODEL(int model) {
		MODEL = model;
	}

}
