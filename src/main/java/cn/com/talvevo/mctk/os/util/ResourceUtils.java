/*
 * Reads a properties file from the app assets into a string map, or lists the file names under the
 * "jitcert" assets folder. The two modes are separate. The properties constructors fill map and
 * isReader. The folder constructor only fills files and leaves map null, so get and add need an
 * instance built from a properties file. getSuffixMap filters the loaded keys by a dotted prefix
 * and strips that prefix.
 */
package cn.com.talvevo.mctk.os.util;

import android.content.res.Resources;

import cn.com.talvevo.mctk.log.config.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 资源管理类
 * 
 */
public class ResourceUtils {
	/**
	 * 证书所在的assets目录名
	 */
	public static final String JIT_CERT = "jitcert";
	
	/**
	 * Keys and values copied from the loaded properties. The map stays empty when the file is
	 * absent.
	 */
	private Map<String, String> map = null;
	
	private boolean isReader = false;
	
	private String[] files = null;

	
	/**
	 * Checks the root asset listing before opening the file. An IOException sets isReader back to
	 * false but keeps any entries already copied. printReader runs in every case.
	 */
	public ResourceUtils(Resources resources, String fileName){
		map = new HashMap<String, String>();
		try {
			setIsRead(resources, fileName); // 判断是否存在
			if(isReader){
				Properties properties = new Properties();
				final InputStream ins = resources.getAssets().open(fileName);
				try {
					// InputStreamReader decodes the file with the platform default charset.
					properties.load(new BufferedReader(new InputStreamReader(ins)));	
				} finally {
					ins.close();
				}
				Object keyTemp = null;
				for(Object key : properties.keySet()){
					keyTemp = key;
					map.put((String)keyTemp, (String)properties.get(keyTemp));
				}
			}
		} catch (IOException e) {
			MLog.e("ProReader", "strut method =>" + e.toString());
			isReader = false;
		}finally{
			printReader(fileName);
		}
	}

	public ResourceUtils(Resources resources, String proName,
			boolean isFolder) {
		// In folder mode proName is ignored. If listing fails, files stays null.
		if (isFolder) {
			try {
				files = resources.getAssets().list(JIT_CERT);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			files = new String[1];
			files[0] = proName;
		}
	}
 
	public ResourceUtils(Resources resources){
		// Uses "keyalg.properties" as the default asset name.
		this(resources, "keyalg.properties");
	}
	
	/**
	 * 判断属性文件是否存在，并是否已读取
	 * @param fileName
	 */
	private void printReader(String fileName){
		if(isReader){
			System.out.println("file:" + fileName + " is exist and read....");
		}else{
			System.out.println("file:" + fileName + " is not exist and read....");
		}
	}
	
	/**
	 * 设置是否已经可以读去文件
	 * @param fileName
	 * @throws IOException 
	 */
	public void setIsRead(Resources resources, String fileName) throws IOException{
		// Compares exact names at the assets root only, so a name with a folder path never
		// matches.
		String[] list = resources.getAssets().list("");
		for (String k : list) {
			if (k.equals(fileName)) {
				isReader = true;
				return;
			}
		}
	}
	
	public Object get(String key){
		return map.get(key);
	}
	
	public void add(String key, String value){
		map.put(key, value);
	}
	
	/**
	 * 根据key获得后缀子文件的
	 * @param target
	 * @return
	 */
	public Map<String, String> getSuffixMap(String target, String key){
		// Null arguments give null.
		if(target == null || key  == null) return null; 
		Map<String, String> nMap = new HashMap<String, String>();
		String realKey = new StringBuffer().append(target).append(".").append(key).append(".").toString();
		if(map != null){
			for (Map.Entry<String, String> kv : map.entrySet()) {
				// A key matches when it contains "target.key." anywhere, and replace removes every
				// occurrence. For example, target "rsa" and key "alg" turn "rsa.alg.len"=2048 into
				// "len"=2048.
				if(kv.getKey().indexOf(realKey) != -1){
					nMap.put(kv.getKey().replace(realKey, ""), kv.getValue());
				}
			}
		}
		return nMap;
	}
	
	/**
	 * properties是否存在、并是否可读取
	 * @return
	 */
	public boolean isReader(){
		return isReader;
	}
	
	/**
	 * 获取解析文件的名称
	 * @return
	 */
	public String[] getFiles(){
		return this.files;
	}
	
	/**
	 * 获取属性文件的stream
	 * @param pro
	 */
	public InputStream getDataByFileName(Resources resources, String pro) throws IOException{
		// Logs at error level, although the call is only informational.
		MLog.e("getDataByFileName", "getDataByFileName filename = > " + pro);
		return resources.getAssets().open(pro);
	}

}
