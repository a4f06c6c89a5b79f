package cn.com.talvevo.mctk.os.context;

/**
 * Identifies the runtime platform; PnxContext always answers "Android".
 */
public interface IPnxContext {
    /**
     * 返回操作系统的类型
     * @return 操作系统类型：Android
     */
    public String getOS();

}
