/*
 * Holds a process-wide mutable SSL mode number, 1 until changed through setMODEL or the public
 * field.
 */
package cn.com.talvevo.mctk.auth.utils;

/**
 * 双向认证时SSL连接模式
 */
public class SSLModel {
    /**
     * 当前SSL连接模式，默认为1
     */
    public static int MODEL = 1;

    public static int getMODEL() {
        return MODEL;
    }

    public static void setMODEL(int MODEL) {
        SSLModel.MODEL = MODEL;
    }
}
