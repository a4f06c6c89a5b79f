/*
 * Loads key/value pairs from a properties file in the app's assets, or lists the files under the
 * assets jitcert folder, depending on which constructor builds it. The one-argument constructor
 * defaults the file name to keyalg.properties. The two-argument constructor first checks that the
 * file sits in the assets root through setIsRead, then fills the shared map, and records the
 * outcome in isReader. get, add and getSuffixMap then read or extend that map. getFiles returns
 * the list filled by the three-argument constructor.
 */
package cn.com.talvevo.mctk.net.utils;

import android.content.res.Resources;

import cn.com.talvevo.mctk.log.config.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ResourceUtils {
	public static final String JIT_CERT = "jitcert";
	/**
	 * Stays null when built with the three-argument constructor, so get and add only work on
	 * objects built by the other two.
	 */
	private Map<String, String> map = null;
	private boolean isReader = false;
	private String[] files = null;//assets/jitcert目录下的文件列表
	/**
	 * 构造方法读取空路径，读取assert/包下 keyalg.properties
	 * 
	 * @param resources
	 */
	public ResourceUtils(Resources resources) {
		this(resources, "keyalg.properties");
	}

	/**
	 * 只列出assets/jitcert目录下的文件，不读取properties文件
	 * 
	 * @param resources
	 * @param ext 未使用
	 * @param listFile 是否调用list方法
	 */
	public ResourceUtils(Resources resources, String ext,boolean listFile) {
		// With listFile false, files holds the single name "proName" and nothing is read from
		// assets.
		if(listFile){//当只读取assert/下的某个证书目录的时候，在本构造方法里将只调用list方法
			try {
				files = resources.getAssets().list(JIT_CERT);
			} catch (IOException e) {
				// If listing fails, files stays null.
				e.printStackTrace();
			}
		}else{
			files = new String[1];
			files[0] = "proName";
		}
	}

	/**
	 * 主要使用这里创建对象
	 * @param resources
	 * @param ext
	 */
	public ResourceUtils(Resources resources, String ext) {
		// 判断assets根目录下是否有指定文件，有则读取，无则只初始化map而不赋值
		map = new HashMap<String, String>();

		InputStream inS = null;
		try {
			// The existence check runs first, so a missing file leaves the map empty instead of
			// making open throw.
			setIsRead(resources, ext);

			if (isReader) {
				// 如果文件存在，则开始读取数据

				Properties props = new Properties();
				inS = resources.getAssets().open(ext);
				BufferedReader bf = new BufferedReader(
						new InputStreamReader(inS));
				props.load(bf);

				for (Object key : props.keySet()) {
					map.put((String) key, (String) props.get(key));
				}
			}
		} catch (IOException e) {
			MLog.e("ProReader", "strut method =>" + e.toString());
			isReader = false;
		} finally {
			// The status line is printed before the stream is closed, so it reflects the catch
			// above.
			printReader(ext);
			if (inS != null) {
				try {
					inS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void printReader(String pro) {
		if (isReader) {
			System.out.println("file:" + pro + " is exist and read....");
		} else {
			System.out.println("file:" + pro + " is not exist and read....");
		}
	}

	/**
	 * Only looks at names directly in the assets root and only ever sets the flag to true, never
	 * back to false.
	 */
	public void setIsRead(Resources resources, String pro) throws IOException {
		// 获取当前目录下的所有文件
		String[] result = resources.getAssets().list("");
		for (String fileName : result) {
			if (fileName.equals(pro)) {
				isReader = true;
				break;
			}
		}
	}

	public Object get(String key) {
		return map.get(key);
	}
	public void add(String key ,String value){
		map.put(key, value);
	}

	/**
	 * @param siteID
	 * @param kind
	 * 
	 * @return 键中含有"siteID.kind."的项去掉该前缀后组成的map，参数为null时返回null
	 */
	public Map<String, String> getSuffixMap(final String siteID,
			final String kind) {
		if (null == siteID || null == kind) {
			return null;
		}
		// A null siteID or kind gives null, while a null map gives an empty map, so callers must
		// handle both.
		final Map<String, String> rstMap = new HashMap<String, String>();
		final String head = new StringBuffer().append(siteID).append(".")
				.append(kind).append(".").toString();
		if (null == map) {
			return rstMap;
		}
		for (final Map.Entry<String, String> entry : map.entrySet()) {
			// The prefix may sit anywhere in the key, and replace removes every copy of it, e.g.
			// head "s1.cert." turns "s1.cert.alg" into "alg" and "x.s1.cert.alg" into "x.alg".
			if (entry.getKey().indexOf(head) != -1) {
				rstMap.put(entry.getKey().replace(head, ""), entry.getValue());
			}
		}

		return rstMap;
	}

	/**
	 * 
	 * @return 获取文件是否读到标志
	 */
	public boolean isReader() {
		return isReader;
	}

	
	public String[] getFiles() {
		return files;
	}

	public InputStream getDataByFileName(Resources resources,String fileName) throws IOException{
		MLog.e("getDataByFileName", "getDataByFileName filename = > "+fileName);
		// The caller owns the returned stream and must close it.
		return resources.getAssets().open(fileName);
	
		
	}
	
	
}
