package cn.com.talvevo.mctk.common.init;

/**
 * Registered with PNXClientContext.addObserver; the client's reset() reaches every observer.
 */
public interface IObserver {

	/**
	 * 重置：释放处理器与接口对象
	 */
	void reset();

	void clearHandler();

	void clearSupport();
}
