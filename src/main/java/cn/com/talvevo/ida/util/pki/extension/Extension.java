package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * 证书或CRL扩展项
 */
public interface Extension {

	/**
	 * 获取扩展项OID
	 * 
	 * @return OID字串
	 */
	public String getOID();

	/**
	 * 获取扩展项紧限值
	 * 
	 * @return 是否关键
	 */
	public boolean getCritical();

	/**
	 * 将扩展具体内容编码
	 * 
	 * @return 扩展值（extnValue的内容）的DER编码
	 * @throws PKIException
	 */
	public byte[] encode() throws PKIException;
}
