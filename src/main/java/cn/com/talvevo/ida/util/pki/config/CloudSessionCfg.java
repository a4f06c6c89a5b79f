package cn.com.talvevo.ida.util.pki.config;

/**
 * 云密码机会话配置 for JCrypto.initialize(JCLOUD_LIB, cfg): the session tag, the kind of cloud
 * crypto machine (JCrypto loads cipher.lib.JSoftCloud + type name + Lib) and the pool settings.
 */
public class CloudSessionCfg {

	/**
	 * 云密码机类型
	 */
	public static class Type {

		private final String name;

		public Type(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private String cfgName;

	private Type type;

	private String cfg;

	public CloudSessionCfg(String cfgName, Type type, String cfg) {
		this.cfgName = cfgName;
		this.type = type;
		this.cfg = cfg;
	}

	public String getCfgName() {
		return cfgName;
	}

	public Type getType() {
		return type;
	}

	/**
	 * @return 连接池配置
	 */
	public String getCfg() {
		return cfg;
	}
}
