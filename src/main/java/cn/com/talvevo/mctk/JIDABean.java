/*
 * Serializable holder for two strings, a file's SHA-256 value and a signature, read and written
 * through plain getters and setters.
 */
package cn.com.talvevo.mctk;

import java.io.Serializable;

public class JIDABean implements Serializable{
	private String fileSha256;
	private String signature;
	
	public String getFileSha256() {
		return fileSha256;
	}
	public void setFileSha256(String fileSha256) {
		this.fileSha256 = fileSha256;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
}
