/*
 * Holds a symmetric key with its cipher mechanism, including the CBC IV when there is one, plus
 * optional envelope bytes; createMechanism2Key fills only the key and the mechanism.
 */
package cn.com.talvevo.mctk.crypto.pojo;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

/**
 * 对称密钥、算法及其数字信封（或拆信封后的数据）
 */
public class Mechanism2Key {

	private JKey jKey;

	private Mechanism mech;

	private byte[] enevlopeData;

	public JKey getjKey() {
		return jKey;
	}

	public void setjKey(JKey jKey) {
		this.jKey = jKey;
	}

	public Mechanism getMech() {
		return mech;
	}

	public void setMech(Mechanism mech) {
		this.mech = mech;
	}

	public byte[] getEnevlopeData() {
		return enevlopeData;
	}

	public void setEnevlopeData(byte[] enevlopeData) {
		this.enevlopeData = enevlopeData;
	}
}
