/*
 * Log file locations, default or by file name, and log setup.
 */
package cn.com.talvevo.mctk.os.bussiness;

/**
 * 日志所需的存储路径
 */
public interface ILog {

	String getLocalPath();

	String getLocalPath(String fileName);

	void initLog();
}
