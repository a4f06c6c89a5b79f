/*
 * Initiator side of SM2 key agreement; it sets the initiator flag to true.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

/**
 * 
 * @description A
 */
public class SM2KeyAgreementA extends SM2KeyAgreement {
	public SM2KeyAgreementA() {
		super(true);
	}
}
