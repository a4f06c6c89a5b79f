/*
 * Sets and looks up certificate file locations, per module, package name or type; any call may
 * throw PNXOSException.
 */
package cn.com.talvevo.mctk.os.bussiness;

import cn.com.talvevo.mctk.os.exception.PNXOSException;

/**
 * 证书存储路径
 */
public interface ICert {

	void setModuleCertFilePath(String certPath) throws PNXOSException;

	String getModuleCertFilePathByPkg(String pkgName) throws PNXOSException;

	void setCertFilePath(String type, String filePath) throws PNXOSException;
}
