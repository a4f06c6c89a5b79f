package cn.com.talvevo.ida.util.pki.extension;

/**
 * 标准扩展项的基类，保存OID和紧限值
 */
public abstract class AbstractStandardExtension implements Extension {

	/**
	 * 扩展项OID
	 */
	protected String OID = null;

	/**
	 * 扩展项紧限值
	 */
	protected boolean critical = false;
}
