package cn.com.talvevo.android.ida.util.path;

/**
 * 拦截器  
 * 
 */
public interface IDevPathChain {

	/**
	 * 获取路径
	 * 
	 * @return String
	 */
	public String getDevIDPath();
}
