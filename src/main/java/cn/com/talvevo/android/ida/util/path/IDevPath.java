/*
 * Path source contract: direct lookup, or lookup falling back to a chain.
 */
package cn.com.talvevo.android.ida.util.path;

public interface IDevPath {
	public String getDevIDPath(IDevPathChain chain);

	public String getDevIDPath();
}
