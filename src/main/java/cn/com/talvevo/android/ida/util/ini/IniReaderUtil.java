/*
 * Opens a named asset file from the app's Resources as an InputStream for config readers such as
 * ProReader. The constant flag picks one of two IContent strategies. Content returns the raw asset
 * stream. DecContent reads the whole asset into memory, decrypts it with the static key through a
 * session from the JCrypto library, and wraps the result in a byte stream. The library is
 * initialized again before each session is opened.
 */
package cn.com.talvevo.android.ida.util.ini;

import android.content.res.Resources;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 属性文件读取工具类
 */

public class IniReaderUtil {

	private static final String TAG = "iniRead";
	
	/**
	 * Key that DecContent.decrypt passes to the session; it is built once when the class loads.
	 */
	private final static JKey SYS_KEY = new JKey("DESede", "SYS_KEY_PLACEHOLDER".getBytes());	
	/**
	 * Compile-time switch read by getPkiToolIni; while it is false, every call returns the plain
	 * asset stream.
	 */
	public static final boolean IS_ENC_CONFIG_FILE = false;
	
	
	/**
	 * Chooses a strategy on each call; the caller owns the returned stream and must close it, and
	 * a missing asset surfaces as IOException.
	 */
	public static InputStream getPkiToolIni(Resources res, String fileName) throws PKIException, IOException {
		IContent content;
		if(IS_ENC_CONFIG_FILE) {
			content = new DecContent();
		} else {
			content = new Content();
		}
		return content.getPkitoolIni(res, fileName);
	}
	

	static interface IContent {
		InputStream getPkitoolIni(Resources res, String fileName) throws IOException, PKIException;
	}
	
	static class Content implements IContent {

		@Override
		public InputStream getPkitoolIni(Resources res, String fileName) throws IOException, PKIException {
			// AssetManager.open throws IOException when no asset has this name; the stream is
			// returned still open.
			return res.getAssets().open(fileName);
		}
	}
	
	static class DecContent implements IContent {

		@Override
		public InputStream getPkitoolIni(Resources res, String fileName) throws IOException, PKIException {
			InputStream fis = null;
			InputStream is = null;
			try {
				// The asset stream is read to the end and closed in the finally block; the
				// returned stream is in memory, so closing the asset stream does not affect it.
				fis = res.getAssets().open(fileName);
				is = byte2Input(decrypt(toByteArray(fis)));
				return is;
			} finally {
				if(null != fis) {
					fis.close(); 
				}
			}
		}
		
		private InputStream byte2Input(byte[] bytes) {
			try {
				// A decoding failure here only prints a stack trace, and the stream is still
				// returned.
				MLog.i(TAG, "byte2Input:\n" + new String(bytes, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return new ByteArrayInputStream(bytes);
		}
		
		private byte[] toByteArray(InputStream is) throws IOException {
	        ByteArrayOutputStream bos = null;
	        try {
	            bos = new ByteArrayOutputStream();
	            // Copies in 1024-byte chunks until read returns -1, so a 2500-byte asset takes
	            // reads of 1024, 1024 and 452 bytes.
	            byte[] b = new byte[1024];
	            int n;
	            while ((n = is.read(b)) != -1) {
	                bos.write(b, 0, n);
	            }
	            return bos.toByteArray();
	        } finally {
	            if(null != bos) {
	            	bos.close();
	            }
	        }
	    }
		
		public byte[] decrypt(byte[] data) throws PKIException {
			// Each call opens a new session rather than reusing one.
			Mechanism mechanism = new Mechanism("DES/ECB/PKCS7Padding");
			return openSession().decrypt(mechanism, SYS_KEY, data);
		}

	}
	
	
	/**
	 * 打开会话
	 * @return {@link Session}
	 * @throws PKIException
	 */
	private static Session openSession() throws PKIException {
		// Any Throwable, including Errors, is rethrown as PKIException with the original as its
		// cause.
		try {
			JCrypto crypto = JCrypto.getInstance();
			crypto.initialize("JSOFT_LIB", null);
			return crypto.openSession("JSOFT_LIB");
		} catch (Throwable e) {
			e.printStackTrace();
			throw new PKIException(e.getMessage(), e);
		}
	}

}
