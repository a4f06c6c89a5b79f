/*
 * Creates BKS key stores and loads or saves them under a lock on the class, so only one load or
 * store runs at a time across threads. load closes the input stream in every case and deletes the
 * key file when loading hits end of file. store flushes and closes the output stream on success
 * and closes it on failure.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import cn.com.talvevo.mctk.log.config.MLog;

import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;

/**
 * 
 * 描述: 得到keystore的实例
 * 
 */
public class KeyStoreUtil {

	/**
	 * 存储文件的类型
	 */
	private static String sType = "BKS";
	
	/**
	 * 返回keystore实例
	 * @return keystore实例，失败时返回null
	 */
	public static  KeyStore getKs(){
		try {
			KeyStore keyStore = KeyStore.getInstance(sType);
			MLog.i("jitdev", "getKs keystore=>"+keyStore);
			return keyStore;
		} catch (KeyStoreException e) {
			MLog.e("jitdev", "getKs", e);
		}
		return null;
	}
	
	/**
	 * 导入证书时增加同步锁
	 * */
	public static synchronized void load(KeyStore keyStore,InputStream input,char[] ct,File keyFile) throws Exception{
		try {
			MLog.i("jitdev", "load store=>"+keyStore);
			keyStore.load(input, ct);
			MLog.i("jitdev", "-->load success.");
		} catch (Exception e) {
			MLog.e("jitdev", "load", e);
			// EOFException means the stream ended early, e.g. a zero-length key file; deleting the
			// file lets the next run start without it, while the exception is still rethrown.
			if(e instanceof EOFException){
				del(keyFile);
			}
			throw e;
		}finally{
			if(input != null){
				input.close();
			}
		}
	}
	
	/**
	 * 保存证书时增加同步锁
	 * */
	public static synchronized void store(KeyStore keyStore,OutputStream output,char[] ct) throws Exception{
		try {
			MLog.e("jitdev", "store store=>"+keyStore);
			keyStore.store(output, ct);
			MLog.e("jitdev", "store");
			output.flush();
			output.close();
		}catch (Exception e) {
			MLog.e("jitdev", "store", e);
			if(output != null){
				output.close();
			}
			throw e;
		}
	}
	
	/**
	 * 删除证书文件
	 * @param keyFile 证书文件
	 */
	private static void del(File keyFile){
		try {
			if (keyFile != null && keyFile.exists()) {
				keyFile.delete();
				MLog.e("jitdev", keyFile.getAbsolutePath() + " del suceess.");
			}
		}catch (Throwable t) {
			MLog.e("jitdev", "del", t);
		}
	}
	
	
}
