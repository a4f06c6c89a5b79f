/*
 * Responder side of SM2 key agreement; it sets the initiator flag to false.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

/**
 * 
 * @description B
 */
public class SM2KeyAgreementB extends SM2KeyAgreement {
	protected SM2KeyAgreementB() {
		super(false);
	}
}
