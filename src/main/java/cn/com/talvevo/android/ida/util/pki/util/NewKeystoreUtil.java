/*
 * The same BKS key store helper as KeyStoreUtil, except that load and store serialize on a private
 * lock object instead of the class. Because the locks differ, a call here does not wait for a call
 * in KeyStoreUtil. load always closes its input and deletes the key file when loading hits end of
 * file. store closes its output on both success and failure.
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
public class NewKeystoreUtil {

	/**
	 * 存储文件的类型
	 */
	private static String sType = "BKS";
	
	/**
	 * Shared by load and store so a save cannot run during a load; never reassigned.
	 */
	private static Object lock = new Object();
	
	/**
	 * 返回keystore实例
	 * @return keystore实例，失败时返回null
	 */
	public static  KeyStore getKs(){
		try {
			KeyStore keyStore = KeyStore.getInstance(sType);
			MLog.i("jitdev", "NewKeystore getKs keystore=>"+keyStore);
			return keyStore;
		} catch (KeyStoreException e) {
			MLog.e("jitdev", "getKs", e);
		}
		return null;
	}
	
	/**
	 * 导入证书时增加同步锁
	 * */
	public static void load(KeyStore keyStore,InputStream input,char[] ct,File keyFile) throws Exception{
		synchronized (lock) {
			MLog.i("jitdev", "NewKeystore loadstore start=>"+keyStore);
			try {
				keyStore.load(input, ct);
				MLog.i("jitdev", "-->load success.");
			} catch (Exception e) {
				MLog.e("jitdev", "load", e);
				if(e instanceof EOFException){
					del(keyFile);
				}
				throw e;
			}finally{
				if(input != null){
					input.close();
				}
			}
			// Reached only when loading succeeded, since the catch rethrows.
			MLog.i("jitdev", "NewKeystore loadstore end=>"+keyStore);
		}
		
	}
	
	public static void store(KeyStore keyStore,OutputStream output,char[] ct) throws Exception{
		synchronized (lock) {
			MLog.e("jitdev", "NewKeystore savestore start=>"+keyStore);
			try {
				keyStore.store(output, ct);
				MLog.e("jitdev", "store success.");
				output.flush();
				output.close();
			}catch (Exception e) {
				MLog.e("jitdev", "store", e);
				if(output != null){
					output.close();
				}
				throw e;
			}
			// Logged only after a successful store, since the catch rethrows.
			MLog.e("jitdev", "NewKeystore savestore end=>"+keyStore);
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
