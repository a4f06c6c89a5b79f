/*
 * Platform services shared across modules: package name, storage paths, context setup and a device
 * identifier.
 */
package cn.com.talvevo.mctk.os.bussiness;

/**
 * 公共的系统能力：包名、存储路径、设备ID
 */
public interface ICommon {

	String getAppPackage();

	String getExternalFilPath();

	/**
	 * @param certStorage 已设置的存储路径；为空时返回默认路径
	 */
	String assignStore(String certStorage);

	void setAndroidContext();

	String getDevIDFilter();
}
