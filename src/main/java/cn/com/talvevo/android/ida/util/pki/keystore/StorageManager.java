package cn.com.talvevo.android.ida.util.pki.keystore;

/**
 * 设备上的密钥存储（如外部安全卡），由 key存储模式的 handler 持有。
 */
public abstract class StorageManager {

}
