package cn.com.talvevo.mctk.os.bussiness;

import java.io.File;

/**
 * 授权（lic）所需的配置与存储
 */
public interface ILic {

	/**
	 * @return lic文件所在目录
	 */
	File getAnsiFile();

	byte[] getLicData();

	String getLicIP();

	String getLicPort();

	String getLicvalidDate();

	String getLicSignure();

	/**
	 * @return true while the licence still has to be checked
	 */
	boolean licISL();
}
